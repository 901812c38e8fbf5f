/*
 * Event posted through EventBus naming one table whose returned sync data has been processed.
 */
package com.fenrito.dbdc.library.sync;

/**
 * 当某个同步任务请求在数据库中拉去增量数据后，返回该事件后，通过该事件可以得到这次增量同步的表名称
 * 
 */
public class SyncFinishEvent
{

	private String mTable;

	public SyncFinishEvent()
	{

	}

	public SyncFinishEvent(String table)
	{
		this.mTable = table;
	}

	public String getTable()
	{
		return this.mTable;
	}

}

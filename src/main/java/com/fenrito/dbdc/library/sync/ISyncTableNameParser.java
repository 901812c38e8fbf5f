package com.fenrito.dbdc.library.sync;

/**
 * 获得增量数据的表名.
 * 
 * 
 */
public interface ISyncTableNameParser
{
	/**
	 * 获得表名.
	 * 
	 * @return
	 */
	public String getTableName();
}

/*
 * Result type for sync requests. The annotation makes xUtils parse the body with
 * SyncResponseProcessor, and the instance exposes that processor.
 */
package com.fenrito.dbdc.library.sync;

import org.xutils.http.annotation.HttpResponse;

/**
 * 数据同步的响应封装
 *
 */
@HttpResponse(parser = SyncResponseProcessor.class)
public class DataSyncResponse
{

	SyncResponseProcessor mProcessor;

	public DataSyncResponse(SyncResponseProcessor processor)
	{
		this.mProcessor = processor;
	}
	
	public SyncResponseProcessor getProcessor()
	{
		return this.mProcessor;
	}
	

}

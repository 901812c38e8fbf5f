package com.fenrito.dbdc.library.sync;

import java.io.File;

/**
 * 增量同步JSON解析对外接口.
 * 
 */
public interface ISyncJsonParser extends ISyncTableNameParser
{

	/**
	 * 解析Json文件.
	 * 
	 * @param file
	 * @return
	 */
	public boolean parseJson(File file);
}

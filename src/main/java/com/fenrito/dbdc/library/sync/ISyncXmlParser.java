package com.fenrito.dbdc.library.sync;

import java.io.File;

/**
 * 增量同步XML解析对外接口.
 * 
 */
public interface ISyncXmlParser extends ISyncTableNameParser
{
	
	/**
	 * 解析XML.
	 * 
	 * @param file    增量同步的数据文件
	 * @return
	 */
	public boolean parseXml(File file);
}

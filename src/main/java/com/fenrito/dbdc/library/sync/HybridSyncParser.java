package com.fenrito.dbdc.library.sync;

import java.io.File;

/**
 * 增量同步解析器：包装一个JSON解析器或XML解析器，按同步数据的格式调用对应的解析.
 * 
 */
public class HybridSyncParser implements ISyncJsonParser, ISyncXmlParser
{

	/**
	 * Null when built with an XML parser.
	 */
	private ISyncJsonParser mJsonParser;

	/**
	 * Null when built with a JSON parser.
	 */
	private ISyncXmlParser mXmlParser;

	public HybridSyncParser(ISyncJsonParser jsonParser)
	{
		this.mJsonParser = jsonParser;
	}

	public HybridSyncParser(ISyncXmlParser xmlParser)
	{
		this.mXmlParser = xmlParser;
	}

	/**
	 * False when this parser wraps no JSON parser.
	 */
	@Override
	public boolean parseJson(File file)
	{
		return mJsonParser != null && mJsonParser.parseJson(file);
	}

	/**
	 * False when this parser wraps no XML parser.
	 */
	@Override
	public boolean parseXml(File file)
	{
		return mXmlParser != null && mXmlParser.parseXml(file);
	}

	/**
	 * The table named by the last parsed file, or null before parsing.
	 */
	@Override
	public String getTableName()
	{
		return mJsonParser != null ? mJsonParser.getTableName()
				: mXmlParser.getTableName();
	}
}

/*
 * Pull-parses the sync file in one pass. A sync element sets the table name and creates the
 * TableDao. A row element starts a fresh JSONObject, and every other element inside a row becomes
 * a column entry holding its text. The end of a row passes the object to replaceData. The result
 * is whether a table name is set; any exception is printed and yields false.
 */
package com.fenrito.dbdc.library.sync;

import android.util.Xml;

import com.fenrito.android.platform.db.TableDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 增量同步XML解析：一个同步文件是一个表的增量数据
 * &lt;sync table="表名"&gt;&lt;row&gt;&lt;列名&gt;值&lt;/列名&gt;...&lt;/row&gt;...&lt;/sync&gt;，
 * 每行按主键插入或替换到该表.
 * 
 */
public class SyncXmlParser implements ISyncXmlParser
{

	public static final String TAG_SYNC = "sync";
	public static final String ATTR_TABLE = "table";
	public static final String TAG_ROW = "row";

	private String mTableName;

	@Override
	public boolean parseXml(File file)
	{
		// Read in the platform charset SyncResponseProcessor wrote the file with.
		try (Reader reader = new InputStreamReader(new FileInputStream(file)))
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);

			TableDao dao = null;
			JSONObject row = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				if (event == XmlPullParser.START_TAG)
				{
					String tag = parser.getName();
					if (TAG_SYNC.equals(tag))
					{
						// getAttributeValue gives null when the table attribute is absent.
						this.mTableName = parser.getAttributeValue(null,
								ATTR_TABLE);
						dao = new TableDao(mTableName);
					}
					else if (TAG_ROW.equals(tag))
					{
						// Starts a new row, discarding any unfinished one.
						row = new JSONObject();
					}
					else if (row != null)
					{
						// Each element inside a row is one column; its text is the value.
						row.put(tag, parser.nextText());
					}
				}
				else if (event == XmlPullParser.END_TAG
						&& TAG_ROW.equals(parser.getName()) && row != null)
				{
					dao.replaceData(row);
					// Resetting row means elements between rows are not taken as columns.
					row = null;
				}
				// After a column, nextText has already moved to that column's end tag, so next()
				// continues after it. For example, <row><id>1</id><name>a</name></row> yields
				// {"id":"1","name":"a"}, with every value as a string.
				event = parser.next();
			}
			return mTableName != null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public String getTableName()
	{
		return mTableName;
	}
}

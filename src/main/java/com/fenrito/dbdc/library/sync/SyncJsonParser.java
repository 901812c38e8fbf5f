/*
 * Reads the whole sync file into a string and parses it as one JSON object. The "table" name is
 * required; "data" is optional. Each element of the data array goes to TableDao.replaceData for
 * that table. Returns true when everything succeeds; any exception is printed and yields false.
 */
package com.fenrito.dbdc.library.sync;

import com.fenrito.android.platform.db.TableDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 增量同步JSON解析：一个同步文件是一个表的增量数据
 * {"table":"表名","data":[{列名:值,...},...]}，每行按主键插入或替换到该表.
 * 
 */
public class SyncJsonParser implements ISyncJsonParser
{

	public static final String KEY_TABLE = "table";
	public static final String KEY_DATA = "data";

	private String mTableName;

	@Override
	public boolean parseJson(File file)
	{
		// The file was written by SyncResponseProcessor in the platform charset, and is read back
		// in the same one.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(file))))
		{
			StringBuilder text = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				text.append(line).append('\n');
			}
			JSONObject json = new JSONObject(text.toString());
			// getString throws when "table" is missing, which makes the method return false. The
			// name is stored before any row is written, so getTableName reports it even if a later
			// row fails.
			this.mTableName = json.getString(KEY_TABLE);
			// optJSONArray gives null when "data" is absent or not an array; the loop then runs
			// zero times and the method still returns true.
			JSONArray data = json.optJSONArray(KEY_DATA);
			TableDao dao = new TableDao(mTableName);
			for (int i = 0; data != null && i < data.length(); i++)
			{
				dao.replaceData(data.optJSONObject(i));
			}
			// Rows already passed to replaceData before an exception are not rolled back here.
			return true;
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

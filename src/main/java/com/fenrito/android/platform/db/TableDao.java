/*
 * Writes JSON objects into a table named at construction, through the SQLiteDao of the default or
 * a named database. The table's column names are read on the first replaceData call and cached for
 * the object's lifetime. Later calls filter each object's keys against that list and insert with
 * replace-on-conflict.
 */
package com.fenrito.android.platform.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 按表名操作数据：把 JSON 对象（键为列名）写入指定表
 */
public class TableDao {

	private final SQLiteDao mDao;
	private final String mTableName;
	private List<String> mColumns;

	/**
	 * 操作默认数据库中的表
	 */
	public TableDao(String tableName) {
		this.mDao = DbHelper.getDao();
		this.mTableName = tableName;
	}

	/**
	 * 操作指定数据库中的表
	 */
	public TableDao(String dbName, String tableName) {
		this.mDao = DbHelper.getDao(dbName);
		this.mTableName = tableName;
	}

	public SQLiteDao getDao() {
		return mDao;
	}

	/**
	 * 插入一行（只取表中有的列），主键相同的行被替换
	 */
	public void replaceData(JSONObject data) {
		if (data == null) {
			return;
		}
		if (mColumns == null) {
			// A LIMIT 0 query returns no rows but still exposes the column names.
			// Try-with-resources closes the cursor.
			try (Cursor cursor = mDao.getDbManager().getDatabase().rawQuery("SELECT * FROM " + mTableName + " LIMIT 0", null)) {
				mColumns = Arrays.asList(cursor.getColumnNames());
			}
		}
		ContentValues values = new ContentValues();
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Keys that match no column are dropped instead of being sent to the insert. JSON null
			// becomes SQL NULL; any other value is stored as its string form.
			if (mColumns.contains(key)) {
				values.put(key, data.isNull(key) ? null : data.optString(key));
			}
		}
		// With CONFLICT_REPLACE, a row that clashes on a unique or primary key is deleted before
		// the new row is inserted.
		mDao.getDbManager().getDatabase().insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}

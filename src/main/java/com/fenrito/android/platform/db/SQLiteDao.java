/*
 * Wraps an xUtils DbManager, forwarding entity operations and adding raw-SQL helpers that return
 * org.json values. Query results go through getListValue, which turns each cursor row into a
 * JSONObject via rowToJson; getSingleValue builds on it. Table creation writes its own CREATE
 * TABLE statement from the xUtils table metadata. getDataList builds an equality-filtered
 * selector. Database errors in these helpers are printed rather than thrown, leaving empty or null
 * results.
 */
package com.fenrito.android.platform.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作对象，包装 xUtils 的 DbManager，并提供以 JSON 形式返回查询结果的方法
 */
public class SQLiteDao {

	private final DbManager mDb;

	public SQLiteDao(DbManager db) {
		this.mDb = db;
	}

	public DbManager getDbManager() {
		return mDb;
	}

	public <T> Selector<T> selector(Class<T> entityType) throws DbException {
		return mDb.selector(entityType);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return mDb.findAll(entityType);
	}

	public void save(Object entity) throws DbException {
		mDb.save(entity);
	}

	public void saveOrUpdate(Object entity) throws DbException {
		mDb.saveOrUpdate(entity);
	}

	public void delete(Class<?> entityType) throws DbException {
		mDb.delete(entityType);
	}

	public int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		return mDb.delete(entityType, whereBuilder);
	}

	public <T> TableEntity<T> getTable(Class<T> entityType) throws DbException {
		return mDb.getTable(entityType);
	}

	public boolean isTableExist(Class<?> entityType) throws DbException {
		return mDb.getTable(entityType).tableIsExist();
	}

	public void dropTable(Class<?> entityType) throws DbException {
		mDb.dropTable(entityType);
	}

	/**
	 * 创建实体对应的表（实体可以没有主键列），表已存在时不做处理；失败时只打印异常
	 */
	public void createTableIfNotExist(Class<?> entityType) {
		try {
			TableEntity<?> table = mDb.getTable(entityType);
			// SQL is built only when the table is missing, so an existing table keeps its schema
			// even if the entity's columns have changed.
			if (!table.tableIsExist()) {
				// Names are double-quoted so reserved words work as identifiers. Columns appear in
				// the column map's iteration order. For example, an auto id column "id" and a
				// plain column "name" give CREATE TABLE IF NOT EXISTS "t" ("id" <type> PRIMARY KEY
				// AUTOINCREMENT, "name" <type>).
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.getName()).append("\" (");
				String separator = "";
				for (ColumnEntity column : table.getColumnMap().values()) {
					sql.append(separator).append('"').append(column.getName()).append("\" ").append(column.getColumnDbType());
					// An id column gets only its primary key clause, and its property text is not
					// appended. Other columns append their property text when it is non-empty.
					if (column.isId()) {
						sql.append(column.isAutoId() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
					} else if (!TextUtils.isEmpty(column.getProperty())) {
						sql.append(' ').append(column.getProperty());
					}
					// The separator starts empty, so no comma comes before the first column.
					separator = ", ";
				}
				mDb.execNonQuery(sql.append(')').toString());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行查询，每行转为以列名为键的 JSONObject；查询失败时返回空数组
	 */
	public JSONArray getListValue(String sql) {
		JSONArray array = new JSONArray();
		Cursor cursor = null;
		try {
			cursor = mDb.execQuery(sql);
			// The null check covers a query that returns no cursor. Each row is converted before
			// the cursor moves on.
			while (cursor != null && cursor.moveToNext()) {
				array.put(rowToJson(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on both success and failure.
			if (cursor != null) {
				cursor.close();
			}
		}
		return array;
	}

	/**
	 * 执行查询，返回第一行；没有结果或查询失败时返回 null
	 */
	public JSONObject getSingleValue(String sql) {
		JSONArray array = getListValue(sql);
		// Every row is still read by getListValue, but only index 0 is returned.
		return array.length() > 0 ? array.optJSONObject(0) : null;
	}

	/**
	 * 按列名与值相等的条件查询实体，结果放入 list（先清空）并返回
	 */
	public <T> List<T> getDataList(List<T> list, String[] columns, String[] values, Class<T> entityType) {
		// A caller-supplied list is reused and emptied, so its earlier contents are gone even when
		// the query fails.
		if (list == null) {
			list = new ArrayList<T>();
		} else {
			list.clear();
		}
		try {
			Selector<T> selector = mDb.selector(entityType);
			// Conditions are ANDed pairwise as columns[i] = values[i], so values needs at least as
			// many entries as columns. Empty arrays select every row.
			for (int i = 0; i < columns.length; i++) {
				selector.and(columns[i], "=", values[i]);
			}
			List<T> result = selector.findAll();
			if (result != null) {
				list.addAll(result);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static JSONObject rowToJson(Cursor cursor) throws JSONException {
		JSONObject row = new JSONObject();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			// NULL columns are left out rather than stored as JSON null, so callers see a missing
			// key. Every other value is read as a string; for example, an integer 5 becomes "5".
			if (!cursor.isNull(i)) {
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
		}
		return row;
	}
}

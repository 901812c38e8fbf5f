/*
 * Keeps one database access object per database name, created on first request from a static
 * application context. initContext must run first. It stores the context and default name, clears
 * cached objects and initialises xUtils, and getDao relies on the context it stores.
 */
package com.fenrito.android.platform.db;

import android.app.Application;
import android.content.Context;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库帮助类<br>
 * 应用启动时调用 initContext(context, dbName) 设置上下文与默认数据库，之后通过 getDao() 取得数据库操作对象
 */
public class DbHelper {

	private static Context mContext;
	private static String mDefaultDbName;
	private static final Map<String, SQLiteDao> mDaos = new HashMap<String, SQLiteDao>();

	/**
	 * 设置数据库上下文与默认数据库名称，同时初始化 xUtils；数据库位于该上下文的数据库目录
	 */
	public static void initContext(Context context, String defaultDbName) {
		mContext = context.getApplicationContext();
		mDefaultDbName = defaultDbName;
		// Clearing the cache means calling initContext again reopens databases under the new
		// context.
		mDaos.clear();
		x.Ext.init((Application) mContext);
	}

	/**
	 * 获取默认数据库的操作对象
	 */
	public static SQLiteDao getDao() {
		return getDao(mDefaultDbName);
	}

	/**
	 * 获取指定数据库的操作对象
	 */
	public static synchronized SQLiteDao getDao(String dbName) {
		SQLiteDao dao = mDaos.get(dbName);
		if (dao == null) {
			// The database file lives in the context's standard database directory under dbName,
			// at schema version 1. The new object is cached, so later calls with the same name
			// reuse it.
			DbManager.DaoConfig config = new DbManager.DaoConfig()
					.setDbDir(mContext.getDatabasePath(dbName).getParentFile())
					.setDbName(dbName).setDbVersion(1);
			dao = new SQLiteDao(x.getDb(config));
			mDaos.put(dbName, dao);
		}
		return dao;
	}

	/**
	 * 在默认数据库中创建实体对应的表（表已存在时不做处理）
	 */
	public static void createTableIfNotExist(Class<?> entity) {
		getDao().createTableIfNotExist(entity);
	}
}

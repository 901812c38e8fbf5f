/*
 * Requests incremental data for local tables from the server, sending each table's newest XGSJ
 * value as its last sync time. Callers name tables directly, by entity class, or with their own
 * parameters, either on the calling thread or through an async task. Every request path first
 * checks the network and does nothing when it is off. The reply is handled by
 * SyncResponseProcessor, which calls releaseSyncingTable and clearSyncingTables to undo the
 * syncing marks that syncTables records.
 */
package com.fenrito.dbdc.library.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenrito.android.platform.UniversalAsyncTask;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.impl.IProgressChangeView;
import com.fenrito.android.platform.util.NetworkUtils;
import com.fenrito.android.platform.util.StringUtils;
import com.fenrito.dbdc.library.SystemConfig;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 实现数据的增量同步
 * 
 */
public class DataSyncManager
{
	
	public static final String KEY_UNION_TABLES = "UNION_TABLES";
	public static final String KEY_UNION_SYNC_TIMES = "UNION_SYNC_TIMES";
	public static final String KEY_PROTCOL_SUPPORT = "protcol_support";

	private DataSyncManager()
	{
	}

	private static Object mLock = new Object();
	/**
	 * volatile makes the double-checked lock in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile DataSyncManager mInstance = null;

	public static DataSyncManager getInstance()
	{

		if (mInstance == null)
		{
			synchronized (mLock)
			{
				if (mInstance == null)
				{
					mInstance = new DataSyncManager();
				}
			}
		}

		return mInstance;
	}

	public void initSyncTable()
	{

	}

	/**
	 * 异步同步表信息
	 * 
	 * @param context
	 * @param tables
	 */
	public void syncTableAsync(Context context, String... tables)
	{
		this.syncTableAsync(context, null, tables);
	}

	/**
	 * 异步同步表信息
	 * 
	 * @param context
	 * @param tables
	 */
	public void syncTableAsync(Context context,
			IProgressChangeView progress, String... tables)
	{
		this.syncTableAsync(context,progress,null,tables);
	}
	
	/**
	 * 异步同步表信息
	 * 
	 * @param context
	 * @param progress
	 * @param callback
	 * @param tables
	 */
	public void syncTableAsync(Context context,
			IProgressChangeView progress, final Runnable callback, final String... tables)
	{
		UniversalAsyncTask syncTask = new UniversalAsyncTask(context, progress)
		{

			@Override
			protected Object doInBackground(Object... params)
			{
				// Runs on the task's background thread; the callback below runs only after this
				// whole sync call returns.
				syncTable(tables);
				return null;
			}

			@Override
			protected void onPostExecute(Object result)
			{
				super.onPostExecute(result);
				if (callback != null)
				{
					callback.run();
				}
			}

		};
		// doInBackground does not read the argument passed here.
		syncTask.execute("");
	}

	/**
	 * 根据单个表名进行同步
	 * 
	 * @param tableName
	 */
	public synchronized void syncTable(String tableName)
	{
		// The synchronized request methods share the instance lock, so they run one at a time. The
		// syncing-table records use their own lock, so isTableSyncing can answer while a request
		// is running.
		if (NetworkUtils.isNetworkOpened(SystemConfig.getInstance()
				.getContext()))
		{
			InvokeParams params = new InvokeParams(
					ClientServiceType.DATASYNC_REQUEST);
			params.addQueryStringParameter("lastSyncTime",
					getLastSyncTime(tableName));
			params.addQueryStringParameter("table", tableName);
			// 进行数据同步
			HttpTask syncTask = new HttpTask(null);
			long start = System.currentTimeMillis();
			syncTask.sendRequest(params,
					DataSyncResponse.class);
			long end = System.currentTimeMillis();
			// Prints the milliseconds spent inside sendRequest.
			System.out.println("invoke_cost:" + (end - start));
		}
	}
	
	public void syncTable(String... tables)
	{
		// Varargs become a list in call order, and that order is kept in the joined names and
		// times.
		List<String> tableList = Arrays.asList(tables);
		this.syncTables(tableList);
	}

	/**
	 * 依据实体同步数据
	 * @param entitys
	 */
	public void syncTable(Class<?>... entitys)
	{
		List<String> tables = new ArrayList<String>();
		for(Class<?> entity : entitys)
		{
			try
			{
				// An entity whose table lookup fails is skipped after logging; the remaining
				// tables are still synced.
				tables.add(DbHelper.getDao().getTable(entity).getName());
			}
			catch (DbException e)
			{
				e.printStackTrace();
			}	
		}
		this.syncTables(tables);
	}

	/**
	 * 依据实体同步数据
	 * @param entitys
	 */
	public void syncTable(List<Class<?>> entitys)
	{
		List<String> tables = new ArrayList<String>();
		for(Class<?> entity : entitys)
		{
			try
			{
				tables.add(DbHelper.getDao().getTable(entity).getName());
			}
			catch (DbException e)
			{
				e.printStackTrace();
			}	
		}
		this.syncTables(tables);
	}
	
	/**
	 * 根据表名称进行同步
	 * 
	 * @param tables
	 */
	public synchronized void syncTables(List<String> tables)
	{
		if (NetworkUtils.isNetworkOpened(SystemConfig.getInstance()
				.getContext()))
		{
			InvokeParams params = new InvokeParams(
					ClientServiceType.SYNC_TABLES);
			// 表名称
			String unionTables = StringUtils.joinStringItem(tables, ",");
			List<String> syncTimeList = new ArrayList<String>();
			for (String table : tables)
			{
				syncTimeList.add(getLastSyncTime(table));
				synchronized (mSyncingTables)
				{
					// Keys are list positions. A repeated name keeps the index of its first
					// occurrence, and a later call reuses keys from 0, replacing entries at the
					// same position.
					this.mSyncingTables.put(tables.indexOf(table), table);
				}
			}
			String unionSyncTimes = StringUtils.joinStringItem(syncTimeList,
					",");

			params.addQueryStringParameter(KEY_UNION_TABLES, unionTables);
			params.addQueryStringParameter(KEY_UNION_SYNC_TIMES,
					unionSyncTimes);
			// 同步请求默认是xml格式，现在加入参数protcol_support=json后，则接口会以json格式返回同步数据
			params.addQueryStringParameter(KEY_PROTCOL_SUPPORT,
					"json");
			// 进行数据同步
			HttpTask syncTask = new HttpTask(null);
			long start = System.currentTimeMillis();
			// 响应由SyncResponseProcessor解析，解析完成后发送同步完成事件
			syncTask.sendRequest(params,
					DataSyncResponse.class);
			long end = System.currentTimeMillis();
			System.out.println("invoke_cost:" + (end - start));
		}
	}

	/**
	 * 使用自定义的请求参数进行同步
	 * 
	 * @param params
	 */
	public synchronized void syncWithParams(InvokeParams params)
	{
		if (NetworkUtils.isNetworkOpened(SystemConfig.getInstance()
				.getContext()))
		{
			// 进行数据同步
			HttpTask syncTask = new HttpTask(null);
			long start = System.currentTimeMillis();
			syncTask.sendRequest(params,
					DataSyncResponse.class);
			long end = System.currentTimeMillis();
			System.out.println("invoke_cost:" + (end - start));
		}
	}

	/**
	 * 查询某表的最近更新时间
	 * 
	 * @param tableName
	 * @return
	 */
	public String getLastSyncTime(String tableName)
	{
		return getLastSyncTime(null, tableName);
	}

	/**
	 * 查询某表的最近更新时间，dbName未使用
	 * 
	 * @param dbName
	 * @param tableName
	 * @return
	 */
	public String getLastSyncTime(String dbName, String tableName)
	{
		// Takes the newest XGSJ in the table; ifnull turns an empty table's NULL into an empty
		// string.
		String sql = "SELECT ifnull(MAX(XGSJ),'') as LASTSYNC FROM "
				+ tableName;
		JSONObject last = DbHelper.getDao()
				.getSingleValue(sql);
		String lastsync = last == null ? "" : last.optString("LASTSYNC");
		if (TextUtils.isEmpty(lastsync))
		{
			// -1 is sent for a table with no rows or when the query returns no object.
			lastsync = "-1";
		}
		return lastsync;
	}
	
	/**
	 * 记录正在同步的表
	 */
	private SparseArray<String> mSyncingTables = new SparseArray<String>();
	
	/**
	 * 根据给出的表名，判断该表是否是正在同步的表
	 * @param table
	 * @return
	 */
	public boolean isTableSyncing(String table)
	{
		boolean syncing = false;
		
		synchronized (mSyncingTables)
		{
			for(int i = 0; i < mSyncingTables.size(); i++)
			{
				// A null name never matches, so it always reports false.
				if(table != null && table.equals(mSyncingTables.valueAt(i)))
				{
					syncing = true;
					break;
				}
			}
		}
		
		return syncing;
	}
	
	/**
	 * 根据给出的表名，在正在同步数组中移除对应的记录
	 * @param table
	 */
	public void releaseSyncingTable(String table)
	{
		synchronized (mSyncingTables)
		{
			for(int i = 0; i < mSyncingTables.size(); i++)
			{
				if(table != null && table.equals(mSyncingTables.valueAt(i)))
				{
					// Only the first matching entry is removed.
					this.mSyncingTables.removeAt(i);
					break;
				}
			}
		}
	}
	
	/**
	 * 清除正在同步的列表
	 */
	public void clearSyncingTables()
	{
		synchronized (mSyncingTables)
		{
			this.mSyncingTables.clear();
		}
	}

}

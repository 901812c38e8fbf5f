/*
 * Keeps local SQLite tables in step with the server through one shared instance. syncData shows a
 * progress dialog and starts four POST requests, plus four more when GlobalConstant.IS_LOAD_YDZF
 * is set. Each success drops and recreates its table on an AsyncTask worker and writes every
 * returned row through TableDao.replaceData; then, back on the main thread, it sets its flag and
 * calls judgeDialog. judgeDialog closes the dialog and records "isSync" once every required flag
 * is set, and any onError goes to failSync. syncHbsc and syncZfGgdmz instead merge rows into the
 * existing table using getLastSyncTime, and stay outside the dialog and flags.
 */
package com.fenrito.dbdc.library.database;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.db.TableDao;
import com.fenrito.android.platform.dialog.CustomProgressDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.dbdc.library.core.GlobalConstant;
import com.fenrito.dbdc.library.entity.AddressBean;
import com.fenrito.dbdc.library.entity.ColumnType;
import com.fenrito.dbdc.library.entity.CommonBean;
import com.fenrito.dbdc.library.entity.CommonCode;
import com.fenrito.dbdc.library.entity.Department;
import com.fenrito.dbdc.library.entity.Handbook;
import com.fenrito.dbdc.library.entity.User;
import com.fenrito.dbdc.library.entity.YDDCDepart;
import com.fenrito.dbdc.library.entity.YDDCPeople;
import com.fenrito.dbdc.library.entity.ZfCommonCode;
import com.fenrito.dbdc.library.event.ContactsDeptEvent;
import com.fenrito.dbdc.library.event.HbscQueryEvent;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.http.yddc.YddcParams;
import com.fenrito.dbdc.library.utils.OALog;
import com.fenrito.dbdc.library.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 同步数据库
 */
public class SyncDatabase {

    /**
     * One DAO, fetched when the instance is built, serves every drop, create and row write below,
     * including those run on AsyncTask worker threads.
     */
    private final SQLiteDao mDao = DbHelper.getDao();
    /**
     * Each flag turns true only when its table has been rewritten. The first four are reset at the
     * start of every sync, and ydCommon, ydArea, ydPeople and ydDepart are reset whenever sync
     * starts their requests.
     */
    private boolean depSynced, userSynced, lmxxSynced, dmzSynced, ydCommon, ydArea, ydPeople, ydDepart;
    /**
     * Read by the yd request methods and by judgeDialog and failSync for their Toasts and SPUtils;
     * it stays null until syncData first runs.
     */
    private Context mContext;
    /**
     * Non-null from the start of sync until the run completes or first fails; judgeDialog and
     * failSync both set it to null after dismissing, so a later callback in the same run finds
     * nothing to close.
     */
    private CustomProgressDialog mDialog;
    /**
     * volatile so that a thread passing the unlocked null check in getSyncDatabase sees a fully
     * built instance.
     */
    private static volatile SyncDatabase syncDatabase = null;
    public static final int SYNC_MAIN = 1;

    private SyncDatabase() {
    }

    //单例模式
    public static SyncDatabase getSyncDatabase() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (syncDatabase == null) {
            synchronized (SyncDatabase.class) {
                if (syncDatabase == null) {
                    syncDatabase = new SyncDatabase();
                }
            }
        }
        return syncDatabase;
    }

    /**
     * 同步本地库
     *
     * @param context 上下文
     * @param type    同步类型
     */
    public void syncData(Context context, int type) {
        // The type argument is not read, so every type runs the same full sync.
        syncData(context);
    }

    public void syncData(Context context) {
        // The yd methods build their requests, whose progress dialogs need the activity, from
        // mContext during sync; only the application context is kept after this call returns, for
        // the Toast and SPUtils in judgeDialog.
        mContext = context;
        sync(context);
        mContext = context.getApplicationContext();
    }

    private void sync(Context context) {
        // The dialog is created before any request starts, because judgeDialog and failSync act on
        // it only while mDialog is non-null.
        mDialog = new CustomProgressDialog(context, "正在同步数据");
        mDialog.show();
        // judgeDialog tests all flags together, so the tables may finish in any order, not only
        // the order the requests are started here.
        syncGgdmz(context);
        syncDepartment(context);
        syncUser(context);
        syncLMType(context);
        if (GlobalConstant.IS_LOAD_YDZF) {
            // Reset here rather than inside the yd methods, so a true left from an earlier run
            // cannot let judgeDialog finish before these four requests return.
            ydCommon = ydArea = ydPeople = ydDepart = false;
            syncData();
            syncArea();
            syncYdzfry();
            syncYdzfbm();
        }
    }

    private void syncGgdmz(Context context) {
        // Cleared before the request so that judgeDialog waits for this table in the current run.
        dmzSynced = false;
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_COMN_GGDMZ);
        HttpTask task = new HttpTask(context);
        task.executePost(params, false, new ResponseProcessor<JSONObject>() {
            public void onSuccessTyped(JSONObject result) {
                // The drop, create and row writes run on an AsyncTask worker thread; only
                // onPostExecute touches the flags and dialog, and it runs on the main thread.
                new AsyncTask<JSONObject, Void, Void>() {
                    @Override
                    protected Void doInBackground(JSONObject... jsonObjects) {
                        JSONObject result = jsonObjects[0];
                        // Unlike the other table methods, the whole rewrite sits in one try: a
                        // DbException from dropTable skips the create and every row write, and
                        // onPostExecute still sets dmzSynced either way.
                        try {
                            // Dropping before recreating removes rows the server no longer
                            // returns; each element of the "data" array is then passed to
                            // replaceData as one row.
                            mDao.dropTable(CommonCode.class);
                            mDao.createTableIfNotExist(CommonCode.class);
                            TableDao tabledao = new TableDao("T_COMN_GGDMZ");
                            JSONArray data = result.optJSONArray("data");
                            OALog.d("SyncDatabase", data.toString());
                            for (int i = 0; i < data.length(); i++) {
                                tabledao.replaceData(data.optJSONObject(i));
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        dmzSynced = true;
                        judgeDialog();
                    }
                }.execute(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                OALog.d("SyncDatabase", "T_COMN_GGDMZ is error");
                failSync();
            }
        });
    }

    private void syncDepartment(Context context) {
        depSynced = false;
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_DEPARTMENT);
        HttpTask task = new HttpTask(context);
        task.executePost(params, false, new ResponseProcessor<JSONObject>() {
            public void onSuccessTyped(JSONObject result) {
                new AsyncTask<JSONObject, Void, Void>() {
                    @Override
                    protected Void doInBackground(JSONObject... jsonObjects) {
                        JSONObject result = jsonObjects[0];
                        try {
                            // Only the drop is guarded here; createTableIfNotExist and the row
                            // writes run even when the drop threw, so rows then go into the table
                            // that was not dropped.
                            mDao.dropTable(Department.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        mDao.createTableIfNotExist(Department.class);
                        TableDao tabledao = new TableDao("oa.db", "T_ADMIN_RMS_ZZJG");
                        // Rows come under the "data" key, as in the other ClientServiceType
                        // requests; the yd requests below receive a bare array instead.
                        JSONArray data = result.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            tabledao.replaceData(data.optJSONObject(i));
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        depSynced = true;
                        judgeDialog();
                    }
                }.execute(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                OALog.d("SyncDatabase", "T_ADMIN_RMS_ZZJG is error");
                // Every onError in the main sync goes to failSync, so one failed table ends the
                // dialog for the whole run while tables that already returned stay rewritten.
                failSync();
            }
        });
    }

    private void syncUser(Context context) {
        userSynced = false;
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_ALL_USERS);
        HttpTask task = new HttpTask(context);
        task.executePost(params, false, new ResponseProcessor<JSONObject>() {
            public void onSuccessTyped(JSONObject result) {
                new AsyncTask<JSONObject, Void, Void>() {
                    @Override
                    protected Void doInBackground(JSONObject... jsonObjects) {
                        JSONObject result = jsonObjects[0];
                        try {
                            // A DbException from dropTable also skips createTableIfNotExist in
                            // this method, but the loop below still writes every row.
                            mDao.dropTable(User.class);
                            mDao.createTableIfNotExist(User.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        TableDao tabledao = new TableDao("oa.db", "T_ADMIN_RMS_YH");
                        JSONArray data = result.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            tabledao.replaceData(data.optJSONObject(i));
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Together with depSynced this is what lets judgeDialog post
                        // ContactsDeptEvent.
                        userSynced = true;
                        judgeDialog();
                    }
                }.execute(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                OALog.d("SyncDatabase", "T_ADMIN_RMS_YH is error");
                failSync();
            }
        });
    }

    /**
     * Same drop, recreate and rewrite cycle as syncUser, applied to ColumnType rows stored in
     * T_OA_XXGL_LMXX.
     */
    private void syncLMType(Context context) {
        lmxxSynced = false;
        InvokeParams params = new InvokeParams(ClientServiceType.WDGL_LMXX_QUERY);
        HttpTask task = new HttpTask(context);
        task.executePost(params, false, new ResponseProcessor<JSONObject>() {
            public void onSuccessTyped(JSONObject result) {
                new AsyncTask<JSONObject, Void, Void>() {
                    @Override
                    protected Void doInBackground(JSONObject... jsonObjects) {
                        JSONObject result = jsonObjects[0];
                        try {
                            mDao.dropTable(ColumnType.class);
                            mDao.createTableIfNotExist(ColumnType.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        TableDao tabledao = new TableDao("oa.db", "T_OA_XXGL_LMXX");
                        JSONArray data = result.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            tabledao.replaceData(data.optJSONObject(i));
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        lmxxSynced = true;
                        judgeDialog();
                    }
                }.execute(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                OALog.d("SyncDatabase", "T_OA_XXGL_LMXX is error");
                failSync();
            }
        });
    }

    /**
     * 同步字典
     */
    private void syncData() {
        // The yd requests name a server path through YddcParams and parse the body as a JSONArray
        // whose elements are the rows themselves, with no "data" wrapper.
        YddcParams params = new YddcParams("/platform/system/commoncodecontroller/getCommonCodes");
        params.addParams();
        HttpTask task = new HttpTask(mContext, null);
        task.executePost(params, new ResponseProcessor<JSONArray>() {
            public void onSuccessTyped(JSONArray result) {
                new AsyncTask<JSONArray, Void, Void>() {
                    @Override
                    protected Void doInBackground(JSONArray... jsonObjects) {
                        JSONArray result = jsonObjects[0];
                        try {
                            mDao.dropTable(CommonBean.class);
                            mDao.createTableIfNotExist(CommonBean.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        TableDao tabledao = new TableDao("oa.db", "YDDC_COMMON");
                        for (int i = 0; i < result.length(); i++) {
                            tabledao.replaceData(result.optJSONObject(i));
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // ydCommon is set whether or not the drop threw, since the DbException is
                        // only logged.
                        ydCommon = true;
                        judgeDialog();
                    }
                }.execute(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // super.onError runs ResponseProcessor's own error handling before failSync closes
                // the dialog; the four requests above call failSync without it.
                super.onError(ex, isOnCallback);
                failSync();
            }
        });
    }

    /**
     * 同步行政区域树
     */
    private void syncArea() {
        // Rewrites T_DC_ADDRESS from the region tree response, storing each array element as one
        // AddressBean row.
        YddcParams params = new YddcParams("/business/administrativeregion/administrativeregiontreecontroller/findHblses");
        params.addParams();
        HttpTask task = new HttpTask(mContext, null);
        task.executePost(params, new ResponseProcessor<JSONArray>() {
            public void onSuccessTyped(JSONArray result) {
                new AsyncTask<JSONArray, Void, Void>() {
                    @Override
                    protected Void doInBackground(JSONArray... jsonObjects) {
                        JSONArray result = jsonObjects[0];
                        try {
                            mDao.dropTable(AddressBean.class);
                            mDao.createTableIfNotExist(AddressBean.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        TableDao tabledao = new TableDao("oa.db", "T_DC_ADDRESS");
                        for (int i = 0; i < result.length(); i++) {
                            tabledao.replaceData(result.optJSONObject(i));
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        ydArea = true;
                        judgeDialog();
                    }
                }.execute(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                failSync();
            }
        });
    }

    /**
     * 同步用户
     */
    private void syncYdzfry() {
        // Rewrites T_YDDC_RMS_YH with one YDDCPeople row per element of the returned array.
        YddcParams params = new YddcParams("/business/admin/user/businessadminusercontroller/getUsers");
        params.addParams();
        HttpTask task = new HttpTask(mContext, null);
        task.executePost(params, new ResponseProcessor<JSONArray>() {
            public void onSuccessTyped(JSONArray result) {
                new AsyncTask<JSONArray, Void, Void>() {
                    @Override
                    protected Void doInBackground(JSONArray... jsonObjects) {
                        JSONArray result = jsonObjects[0];
                        try {
                            mDao.dropTable(YDDCPeople.class);
                            mDao.createTableIfNotExist(YDDCPeople.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        TableDao tabledao = new TableDao("oa.db", "T_YDDC_RMS_YH");
                        for (int i = 0; i < result.length(); i++) {
                            tabledao.replaceData(result.optJSONObject(i));
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Only after this flag and the other three yd flags are true can
                        // judgeDialog finish a run with IS_LOAD_YDZF on.
                        ydPeople = true;
                        judgeDialog();
                    }
                }.execute(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                failSync();
            }
        });
    }

    /**
     * 同步部门
     */
    private void syncYdzfbm() {
        // Rewrites T_YDDC_RMS_ZZJG with one YDDCDepart row per element of the returned department
        // array.
        YddcParams params = new YddcParams("/platform/rms/deptcontroller/searchdept");
        params.addParams();
        HttpTask task = new HttpTask(mContext, null);
        task.executePost(params, new ResponseProcessor<JSONArray>() {
            public void onSuccessTyped(JSONArray result) {
                new AsyncTask<JSONArray, Void, Void>() {
                    @Override
                    protected Void doInBackground(JSONArray... jsonObjects) {
                        JSONArray result = jsonObjects[0];
                        try {
                            mDao.dropTable(YDDCDepart.class);
                            mDao.createTableIfNotExist(YDDCDepart.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        TableDao tabledao = new TableDao("oa.db", "T_YDDC_RMS_ZZJG");
                        for (int i = 0; i < result.length(); i++) {
                            tabledao.replaceData(result.optJSONObject(i));
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        ydDepart = true;
                        judgeDialog();
                    }
                }.execute(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                failSync();
            }
        });
    }

    /**
     * Incremental: the table is created only if absent and never dropped, and the request carries
     * the newest stored XGSJ as P_OPINION_LAST_SYNC_TIME, or "-1" when the table is empty, so
     * returned rows are merged into what is already stored.
     */
    private void syncZfGgdmz(Context context) {
        String tableName = "T_ZFPT_GGDMZ";
        // getLastSyncTime does not read dbName, so null here has no effect on the query.
        String dbName = null;
        String lastSyncTime = getLastSyncTime(dbName, tableName);
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_ZF_GGDMZ);
        params.addQueryStringParameter("P_OPINION_LAST_SYNC_TIME", lastSyncTime);
        HttpTask task = new HttpTask(context);
        task.executePost(params, false, new ResponseProcessor<JSONObject>() {
            public void onSuccessTyped(JSONObject result) {
                // This callback writes rows directly, without an AsyncTask, and neither sets a
                // flag nor calls judgeDialog, so it never affects the dialog or "isSync".
                mDao.createTableIfNotExist(ZfCommonCode.class);
                TableDao tabledao = new TableDao(tableName);
                JSONArray data = result.optJSONArray("data");
                OALog.d("SyncDatabase", data.toString());
                for (int i = 0; i < data.length(); i++) {
                    tabledao.replaceData(data.optJSONObject(i));
                }
                // After the merge the whole table is read back through the TableDao's own DAO.
                String sql = "SELECT *  FROM " + tableName;
                SQLiteDao dao = tabledao.getDao();
                JSONArray list = dao.getListValue(sql);
                list.toString();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is only logged; failSync is not called, so the main sync's dialog is
                // untouched.
                OALog.d("SyncDatabase", "T_ZFPT_GGDMZ is error");
            }
        });
    }

    /**
     * Incremental handbook sync: getLastSyncTime queries V_WDZX_HBSC on an AsyncTask worker, and
     * the request is then issued from that worker with the time it found.
     */
    public void syncHbsc(Context context) {
        final Context tContext = context;
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                String tableName = "V_WDZX_HBSC";
                String dbName = null;
                String lastSyncTime = getLastSyncTime(dbName, tableName);
                InvokeParams params2 = new InvokeParams(ClientServiceType.QUERY_HBSC);
                params2.addQueryStringParameter("P_OPINION_LAST_SYNC_TIME", lastSyncTime);
                HttpTask task = new HttpTask(tContext);
                task.executePost(params2, false, new ResponseProcessor<JSONObject>() {
                    public void onSuccessTyped(JSONObject result) {
                        // Rows are merged without dropping the table, and HbscQueryEvent is posted
                        // to EventBus only after the last row is written.
                        mDao.createTableIfNotExist(Handbook.class);
                        System.out.println("当前线程为" + Thread.currentThread());
                        TableDao tabledao = new TableDao(tableName);
                        JSONArray data = result.optJSONArray("data");
                        OALog.d("SyncDatabase", data.toString());
                        for (int i = 0; i < data.length(); i++) {
                            tabledao.replaceData(data.optJSONObject(i));
                        }
                        EventBus.getDefault().post(new HbscQueryEvent());
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors are only logged, and no event is posted, so HbscQueryEvent
                        // subscribers hear nothing on failure.
                        OALog.d("SyncDatabase", "V_WDZX_HBSC is error");
                    }
                });
                return null;
            }
        }.execute();


    }

    private void syncTable() {
        // Creates the four main-sync tables if absent, leaving any existing rows in place.
        mDao.createTableIfNotExist(CommonCode.class);
        mDao.createTableIfNotExist(User.class);
        mDao.createTableIfNotExist(Department.class);
        mDao.createTableIfNotExist(ColumnType.class);
    }

    private void deleteTable() {
        // The four drops share one try, so a DbException stops the rest: if dropping User throws,
        // Department and ColumnType are left in place.
        try {
            mDao.dropTable(CommonCode.class);
            mDao.dropTable(User.class);
            mDao.dropTable(Department.class);
            mDao.dropTable(ColumnType.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread from each onPostExecute, once per finished table. The dialog is
     * dismissed and "isSync" stored only when every required flag is true. A request that fails
     * never sets its flag, so "isSync" stays unwritten; its onError closes the dialog in failSync.
     */
    private synchronized void judgeDialog() {
        // Tested on every call, so ContactsDeptEvent can be posted more than once per run: with
        // tables finishing in the order dmz, dep, user, lmxx it is posted after user and again
        // after lmxx.
        if (depSynced && userSynced) {
            EventBus.getDefault().post(new ContactsDeptEvent());
        }

        // With IS_LOAD_YDZF off, the yd flags are not read, so values left in them from an earlier
        // run do not matter.
        if (GlobalConstant.IS_LOAD_YDZF) {
            if (dmzSynced && depSynced && userSynced && lmxxSynced && ydCommon && ydArea && ydPeople && ydDepart) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(mContext, "同步完毕", Toast.LENGTH_SHORT).show();
                SPUtils.setParam(mContext, "isSync", true);
            }
        } else {
            if (dmzSynced && depSynced && userSynced && lmxxSynced) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText(mContext, "同步完毕", Toast.LENGTH_SHORT).show();
                SPUtils.setParam(mContext, "isSync", true);
            }
        }
    }

    /**
     * Called from each sync request's onError. Only the first failure of a run finds the dialog,
     * so a server that is down gives one "同步失败", and no "同步完毕" or "isSync" follows.
     */
    private void failSync() {
        // Tables whose requests succeed before or after this failure still keep their rewritten
        // rows; only the dialog is closed here.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            Toast.makeText(mContext, "同步失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取同步最新时间
     *
     * @param dbName    数据库名称
     * @param tableName 表名
     */
    public String getLastSyncTime(String dbName, String tableName) {
        // ifnull turns the NULL that MAX gives for an empty table into '', which becomes "-1"
        // below; a table holding XGSJ values yields the greatest one by SQLite ordering.
        String sql = "SELECT ifnull(MAX(XGSJ),'') as LASTSYNC FROM " + tableName;
        JSONObject last = DbHelper.getDao().getSingleValue(sql);
        // A null result from getSingleValue is handled like an empty table and also ends as "-1".
        String s = last == null ? "" : last.optString("LASTSYNC");
        if (TextUtils.isEmpty(s)) {
            s = "-1";
        }
        return s;
    }
}

/*
 * Holds process-wide configuration through a lazily created singleton: the application context,
 * the logged-in user, the file root path, the skin index and a debug flag. initWithContext must
 * run before getSkinIndex, because that method reads default shared preferences from the stored
 * context. Context and user are kept in static fields, and the debug flag lives on the single
 * instance.
 */
package com.fenrito.dbdc.library;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.dbdc.library.entity.LoginUser;

import java.io.File;

/**
 * 系统配置类<br>
 * 用来保存静态数据、配置数据，如系统根目录等,系统初始化时进行 SystemConfig.getInstance().initWithContext(context)
 */
public class SystemConfig {

    // 初始化锁对象
    private static Object initLock = new Object();
    /**
     * volatile makes a fully constructed instance visible to threads that skip the lock in
     * getInstance.
     */
    private static volatile SystemConfig mInstance = null;
    private static Context mContext = null;
    private static final String SP_SKIN_INDEX = "skin_index";
    /**
     * 当前登陆人
     */
    private static LoginUser mLoginedUser = null;

    // 是否开启调试功能
    private boolean isDebug = false;

    private SystemConfig() {

    }

    /**
     * 获取单例对象
     */
    public static SystemConfig getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // racing threads from each creating one.
        if (mInstance == null) {
            synchronized (initLock) {
                if (mInstance == null) {
                    mInstance = new SystemConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * 方向
     */
    public enum OrientationType {
        PORTRAIT, LANDSCAPE
    }

    /**
     * 初始化配置信息<br>
     * 初始化保存系统上下文的信息
     *
     * @param context 应用上下文
     */
    public void initWithContext(Context context) {
        mContext = context;
    }

    /**
     * 初始化当前登录用户
     */
    public void initLoginedUser(LoginUser loginedUser) {
        mLoginedUser = loginedUser;
    }

    /**
     * 获取当前应用的上下文信息
     *
     * @return 应用上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取当前登陆人
     */
    public LoginUser getLoginedUser() {
        // Loads lazily from the database and caches the result. If the table is absent or the
        // query throws, the value stays null and the next call tries again.
        if (mLoginedUser == null) {
            try {
                SQLiteDao dao = DbHelper.getDao();
                if (dao.isTableExist(LoginUser.class)) {
                    mLoginedUser = dao.selector(LoginUser.class).orderBy("LOGIN_TIME", true).findFirst();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mLoginedUser;
    }

    /**
     * 获取文件根路径,并在手机上建立该根路径(sdcard)
     *
     * @return fileRootPath
     */
    public String getFileRootPath() {
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String rootpath = "oa";
        String result = sdcardPath + rootpath;
        // Example: an external storage directory of "/" gives "//oa", which becomes "/oa" and then
        // "/oa/".
        result = result.replace("//", "/");
        if (!result.endsWith("/")) {
            result += "/";
        }
        File dir = new File(result);
        // The result of mkdirs is not checked, so the path is returned whether or not creation
        // succeeded.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return result;
    }


    /**
     * 获取主题皮肤的索引
     */
    public int getSkinIndex() {
        // Returns 0 when no skin index has been stored.
        int skinIndex = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(SP_SKIN_INDEX, 0);
        return skinIndex;
    }


    /**
     * 是否开启调试信息
     *
     * @param isDebug 开启则设置为true
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * 是否开启调试信息
     *
     * @return true:表示开启调试信息, 否则没有开启
     */
    public boolean isDebug() {
        return isDebug;
    }

}

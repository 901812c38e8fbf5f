/*
 * Performs a server login for a LoginUser and keeps a record of the users who logged in
 * successfully. login stores the caller's callback and, only when the network is reported
 * connected, posts the credentials. The reply handler decides between success and failure, and
 * each of its paths ends in one callback call. On success the server's user fields are copied onto
 * the same LoginUser, which is then put in a static list shared by all instances and saved to the
 * database with a new login time. The static getters read that list, filling it from the database
 * while it is still null.
 */
package com.fenrito.dbdc.library.login;

import android.content.Context;
import android.text.TextUtils;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.CustomHttpTask;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.dbdc.library.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LoginManager {
    public Context mContext;
    private ISystemLogin mSystemLogin;
    /**
     * Forwarded as the second argument of executePost; starts true in the constructor and only
     * showMsg changes it.
     */
    private boolean showFlag;
    /**
     * Shared by every instance; null means not yet loaded or created, and once it is non-null
     * getAllLoginedUser stops reading the database.
     */
    public static List<LoginUser> mLoginUsersCache = null;

    public void showMsg(Boolean flag) {
        this.showFlag = flag;
    }

    public LoginManager(Context context) {
        this.mContext = context;
        this.showFlag = true;
    }

    /**
     * The callback is stored first so the asynchronous reply can reach it. When netConnected is
     * false only a message is shown and neither callback method is called.
     */
    public void login(LoginUser loginUser, ISystemLogin ISystemLogin, boolean netConnected, boolean isRemember, boolean isAutoLogin) {
        mSystemLogin = ISystemLogin;
        if (netConnected) {
            serverLogin(loginUser, isRemember, isAutoLogin);
        } else {
            OAUtils.showMsg(mContext, "网络未开启，请打开网络");
        }
    }

    /**
     * Sends the login id under both userid and user_login_id, sends the password as a body
     * parameter, and handles the JSON reply in the processor below.
     */
    private void serverLogin(final LoginUser loginUser, final boolean isRemember, final boolean isAutoLogin) {
        CustomHttpTask loginTask = new CustomHttpTask(mContext, "登录中...");
        InvokeParams params = new InvokeParams(ClientServiceType.SYSTEM_USER_LOGIN);
        params.add("userid", loginUser.getLoginId());
        params.add("user_login_id", loginUser.getLoginId());
        params.addBodyParameter("password", loginUser.getPassword());
        params.add("userName", loginUser.getName());
        loginTask.executePost(params, showFlag, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                if (result != null) {
                    String errorMsg = result.optString("MSG", "");
                    // Success needs an empty or absent MSG and a user entry; for example MSG ""
                    // with user present succeeds, while any non-empty MSG fails and that text is
                    // shown.
                    if (TextUtils.isEmpty(errorMsg) && result.has("user")) { //登陆成功
                        JSONObject userInfo = result.optJSONObject("user");
                        // The server's values overwrite the caller's own LoginUser, so
                        // onLoginSuccess receives the same object the caller passed in, now
                        // updated.
                        loginUser.setLoginId(userInfo.optString("YHID"));
                        loginUser.setName(userInfo.optString("YHMC"));
                        loginUser.setOrgid(userInfo.optString("ORGID"));
                        loginUser.setBmbh(userInfo.optString("BMBH"));
                        loginUser.setXb(userInfo.optString("XB"));
                        // Cache, database and both preference flags are written before the
                        // callback runs, so onLoginSuccess sees them already saved.
                        refreshLoginCache(loginUser);
                        saveLoginedUser(loginUser);
                        SPUtils.setParam(mContext, "isAutoLogin", isAutoLogin);
                        SPUtils.setParam(mContext, "isRememb", isRemember);
                        mSystemLogin.onLoginSuccess(loginUser);
                    } else {
                        OAUtils.showMsg(mContext, errorMsg);
                        mSystemLogin.onLoginFail();
                    }
                } else {
                    // A null reply is treated as a wrong user name or password.
                    OAUtils.showMsg(mContext, "用户名或密码错误");
                    mSystemLogin.onLoginFail();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error path shows a toast and reports failure through the same callback as a
                // rejected login.
                super.onError(ex, isOnCallback);
                OAUtils.toast(getContext(), "登录失败");
                mSystemLogin.onLoginFail();
            }
        });
    }

    /**
     * 刷新登录用户缓存
     *
     * @param loginUser
     */
    private void refreshLoginCache(LoginUser loginUser) {
        // Entries are matched by login id and the loop stops at the first match, so at most one
        // old entry is removed before the new object is appended; for example cache [a, b] with b
        // logging in again becomes [a, b'].
        LoginUser cacheUser = null;
        if (mLoginUsersCache != null) {
            for (LoginUser lu : mLoginUsersCache) {
                if (lu.getLoginId().equals(loginUser.getLoginId())) {
                    cacheUser = lu;
                    break;
                }
            }
            if (cacheUser != null) {
                mLoginUsersCache.remove(cacheUser);
            }
        } else {
            // A null cache starts a new list holding only this user, without reading the database.
            mLoginUsersCache = new ArrayList<LoginUser>();
        }
        mLoginUsersCache.add(loginUser);
    }

    /**
     * 保存成功登陆的用户
     *
     * @param loginedUser 成功登陆的用户
     */
    public void saveLoginedUser(LoginUser loginedUser) {
        SQLiteDao dao = DbHelper.getDao();
        try {
            // The login time is set on the object itself before saveOrUpdate; a failure is only
            // printed, so callers are not told the save failed.
            loginedUser.setLoginTime(new Date());
            dao.saveOrUpdate(loginedUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static List<LoginUser> getAllLoginedUser() {
        if (mLoginUsersCache == null) {
            SQLiteDao dao = DbHelper.getDao();
            try {
                // If findAll throws, the exception is printed and the cache stays null, so the
                // next call tries the database again.
                mLoginUsersCache = dao.findAll(LoginUser.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mLoginUsersCache;
    }

    /**
     * 获取最后一次登录的用户账号和密码
     */
    public static LoginUser getLastLoginedUser() {
        List<LoginUser> loginedUsers = getAllLoginedUser();
        LoginUser user = null;
        if (loginedUsers != null && loginedUsers.size() > 0) {
            // Sorts the shared cache in place using LoginUser's own ordering and returns the first
            // element; an empty or unavailable list gives null.
            Collections.sort(loginedUsers);
            user = loginedUsers.get(0);
        }
        return user;
    }
}

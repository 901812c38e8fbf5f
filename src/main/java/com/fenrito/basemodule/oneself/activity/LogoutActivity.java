/*
 * Gives a settings screen with two buttons: one signs the user out and the other starts a database
 * sync. Sign-out clears the remember and auto-login flags, deletes the stored LoginUser rows and
 * the cached user list, and ends the VPN session when the vpn preference is on. It then opens the
 * login screen in a fresh task and finishes this one.
 */
package com.fenrito.basemodule.oneself.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.core.GlobalConstant;
import com.fenrito.dbdc.library.database.SyncDatabase;
import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.torbezo.vpn.logic.VSGService;

import org.xutils.ex.DbException;

/**
 * 注销登录
 */
public class LogoutActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext = this;
	private Button logOutBtn, syncDatabaseBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);

		setCustomTitle("系统设置");

		initView();
	}

	/**
	 * 控件初始化，点击事件处理
	 */
	private void initView() {
		logOutBtn = (Button) findViewById(R.id.logout_btn);
		logOutBtn.setOnClickListener(this);
		
		syncDatabaseBtn = (Button) findViewById(R.id.sync_database_btn);
		syncDatabaseBtn.setOnClickListener(this);
	}

	/**
	 * 注销
	 */
	private void logout() {

		SPUtils.setParam(mContext, "isRememb", false);
		SPUtils.setParam(mContext, "isAutoLogin", false);
		try {
			// Deletes every stored LoginUser row. The in-memory cache is cleared only when the
			// delete succeeds, so a failure leaves the cache as it was, yet sign-out still
			// continues.
			DbHelper.getDao().delete(LoginUser.class);
			LoginManager.mLoginUsersCache = null;
		} catch (DbException e) {
			e.printStackTrace();
			OAUtils.toast(this, "清除账户信息失败");
		}
		
		//如果已开启sslvpn，退出时，同时注销vpn
		boolean isVpn = (Boolean) SPUtils.getParam(getApplicationContext(), "vpn", GlobalConstant.isVpn);
		if(isVpn){
			VSGService.logout(getApplicationContext(), null);
		}

		Intent intent = new Intent();
		intent.setAction("boanda.oa.Login");
		// NEW_TASK together with CLEAR_TASK clears the existing task before the login screen
		// starts, so pressing Back there cannot return to screens from the signed-in session.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.logout_btn) {
			logout();
		} else if (id == R.id.sync_database_btn) {
			SyncDatabase.getSyncDatabase().syncData(mContext);
		}

	}

}

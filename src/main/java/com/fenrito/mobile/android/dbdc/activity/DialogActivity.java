/*
 * Blocks the user with a VPN-disconnected notice. Its confirm button starts LoginActivity as a
 * fresh task and finishes this screen.
 */
package com.fenrito.mobile.android.dbdc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrito.mobile.android.dbdc.R;

/**
 * VPN会话失效（VSGService AUTH_USER_SESSION_NOT_FOUND）时的提示框：确认后回到登录界面重新登录
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		// Outside touches and the back key (see onBackPressed) do nothing, so confirm is the only
		// way out.
		setFinishOnTouchOutside(false);
		TextView message = (TextView) findViewById(R.id.dialog_message);
		message.setText("VPN已断开连接，请重新登录");
		Button confirm = (Button) findViewById(R.id.dialog_confirm);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DialogActivity.this, LoginActivity.class);
				// CLEAR_TASK together with NEW_TASK clears the whole existing task, so the login
				// screen ends up alone on the stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 必须确认后重新登录
	}
}

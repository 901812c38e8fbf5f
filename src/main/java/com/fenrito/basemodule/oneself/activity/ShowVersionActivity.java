/*
 * Shows the about screen, where a fixed platform name is followed by V and the value from
 * AppInfoHelper.getVersionCode.
 */
package com.fenrito.basemodule.oneself.activity;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.fenrito.android.platform.util.AppInfoHelper;
import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.BaseActivity;

/**
 * 描    述：显示版本相关信息
 */
public class ShowVersionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_version);
        setCustomTitle("关于");
        
        initView();
	}
	private void initView(){
		TextView versionTxt = (TextView)findViewById(R.id.guanyu_version);
		StringBuffer sb = new StringBuffer("环保部东北督查中心移动督查信息管理平台V");
		// Appends whatever getVersionCode returns. For a result of 12, the text ends in V12.
		sb.append(AppInfoHelper.getVersionCode(getApplicationContext()));
		versionTxt.setText(sb.toString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
}

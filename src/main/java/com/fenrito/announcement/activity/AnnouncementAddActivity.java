/*
 * Shows the compose layout for a new notice under its own title and does nothing else.
 */
package com.fenrito.announcement.activity;

import android.os.Bundle;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;

public class AnnouncementAddActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_activity_add);
		setCustomTitle("发公告");
}
	
}

/*
 * Shows a static screen. It inflates a fixed layout, sets the title and adds the shared main menu,
 * and loads no data of its own.
 */
package com.fenrito.basemodule.oneself.activity;

import android.os.Bundle;
import android.view.Menu;

import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.BaseActivity;

/**
 * 收藏夹
 */
public class CollectionFolderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_folder);

		setCustomTitle("收藏夹");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

}

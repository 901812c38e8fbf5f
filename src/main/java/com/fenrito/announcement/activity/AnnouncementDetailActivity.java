/*
 * Shows one notice in three swipeable tabs: content, unit reads and personal reads. Every fragment
 * gets the notice id from the GGXH extra, and the two reading tabs share one class distinguished
 * by isORG. A menu item opens a feedback popup at the bottom and dims the window; dismissing the
 * popup restores full brightness. The activity handles the popup's clicks: empty feedback is
 * refused, otherwise it is posted with the notice id, and a "true" result shows success and
 * reloads the personal-read tab if that tab exists.
 */
package com.fenrito.announcement.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.PagerSlidingTabStrip;
import com.fenrito.announcement.R;
import com.fenrito.announcement.fragment.AnnouncemeContentFragment;
import com.fenrito.announcement.fragment.AnnouncemeFragment;
import com.fenrito.announcement.view.AnnouncementFeedbackPopupWindow;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Route(path = "/announcement/AnnouncementDetailActivity")
public class AnnouncementDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	/**
	 * Set by the adapter when each tab is created and null before then; the reply handler reads
	 * fragment3.
	 */
	public Fragment fragment1;
	public Fragment fragment2;
	public Fragment fragment3;
	private String ggxh;
	private Context mContext = this;
	/**
	 * Recreated on each selection of the feedback menu item; onClick reads its text and dismisses
	 * it.
	 */
	private AnnouncementFeedbackPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_avtivity_announcement_detail);
		setCustomTitle("公告详情");
		initView();
		// Assigned after initView; getItem reads this field when it builds each fragment's
		// arguments.
		ggxh = getIntent().getStringExtra("GGXH");
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new mPagerAdapter(getFragmentManager()));
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);
		tabs.setTabTextColorSelectedResource(R.color.tab_blue);
		// Tablets get larger tab text.
		if (DimensionUtils.isTablet(mContext)) {
			tabs.setTabTextSize(20);
		} else {
			tabs.setTabTextSize(16);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.announcement_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_announcement) {
			menuWindow = new AnnouncementFeedbackPopupWindow(
					AnnouncementDetailActivity.this, this);
			menuWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						// 关闭后恢复背景亮度
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 1f;
							AnnouncementDetailActivity.this.getWindow()
									.setAttributes(lp);
						}
					});
			menuWindow.showAtLocation((View) AnnouncementDetailActivity.this
					.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// The window stays dimmed to 0.7 while the popup is open, until the dismiss listener
			// sets it back to 1.
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
		}
		return super.onOptionsItemSelected(item);
	}

	class mPagerAdapter extends FragmentPagerAdapter {
		String[] title = { "内容", "单位阅读", "个人阅读" };

		public mPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			// Every tab receives the notice id; only the reading tabs also receive isORG.
			bundle.putString("ggxh", ggxh);
			switch (position) {
			case 0:
				fragment1 = new AnnouncemeContentFragment();
				fragment1.setArguments(bundle);
				fragment = fragment1;
				break;

			case 1:
				bundle.putBoolean("isORG", true);
				fragment2 = new AnnouncemeFragment();
				fragment2.setArguments(bundle);
				fragment = fragment2;
				break;

			case 2:
				bundle.putBoolean("isORG", false);
				fragment3 = new AnnouncemeFragment();
				fragment3.setArguments(bundle);
				fragment = fragment3;
				break;

			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return title.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			viewPager.setCurrentItem(arg0);
		}

	}

	@Override
	public void onClick(View v) {
		String feedBackContent = menuWindow.getText();
		
		// Null or empty text only shows a toast, and the popup stays open.
		if (TextUtils.isEmpty(feedBackContent)) {
			Toast.makeText(mContext, "反馈内容不能为空", Toast.LENGTH_SHORT).show();

		} else {
			this.menuWindow.dismiss();
			InvokeParams params = new InvokeParams(
					ClientServiceType.TZGG_REPLY_TZGG);
			HttpTask task = new HttpTask(mContext, "正在上传反馈");
			Map<String, Object> map = new HashMap<String, Object>();
			// TZXH is sent only when the GGXH extra is present.
			if(getIntent().hasExtra("GGXH"))
				map.put("TZXH", getIntent().getStringExtra("GGXH"));
			map.put("FKNR", feedBackContent);
			// The map travels as one JSON string in the DATA body parameter.
			params.addBodyParameter("DATA",JsonUtils.parseMapToJSONObject(map)
					.toString());
			task.executePost(params, new ResponseProcessor<JSONObject>() {

				@Override
				public void onSuccessTyped(JSONObject result) {
					// Only a string value "true" or "false" shows a dialog; any other value shows
					// nothing.
					if ("true".equals(result.opt("result"))) {
						MessageDialog dialog = new MessageDialog(mContext, "回复成功");
						dialog.show();
						// The personal-read tab is reloaded only if the pager has already created
						// it.
						AnnouncemeFragment fragment = (AnnouncemeFragment) fragment3;
						if(fragment!=null)
						fragment.loadData();
					} else if ("false".equals(result.opt("result"))) {
						MessageDialog dialog = new MessageDialog(mContext, "反馈失败");
						dialog.show();
					}
				}
			});
		}
	}

}

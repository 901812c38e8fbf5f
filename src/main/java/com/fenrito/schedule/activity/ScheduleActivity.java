/*
 * Shows the schedule screen as two swipeable tabs, leader schedules and the user's own, each
 * backed by a ScheduleDefaultFragment. onCreate gives the pager its adapter and then binds the tab
 * strip to the pager, so the tab titles and count come from the adapter. Tab text is sized 20 on
 * tablets and 16 elsewhere, with the selected tab coloured tab_blue.
 */
package com.fenrito.schedule.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.view.PagerSlidingTabStrip;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.schedule.fragment.ScheduleDefaultFragment;

/**
 * 日程主页面 日程用tab的viewpager加fragment实现
 * fragment页面
 */
public class ScheduleActivity extends BaseActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	//周日程的状态标识
	public static final int THIS_WEEK = 1;
	public static final int LAST_WEEK = 2;
	public static final int NEXT_WEEK = 3;
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		setCustomTitle("日程");

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new mPagerAdapter(getFragmentManager()));

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);
        
		// 设置Tab标题文字的大小
        if(DimensionUtils.isTablet(mContext)){
            tabs.setTabTextSize(20);
        }else{
            tabs.setTabTextSize(16); 
        }
		 tabs.setTabTextColorSelectedResource ( R.color.tab_blue);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// Pager滑动监听器
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			viewPager.setCurrentItem(position);
		}

	}

	//适配器
	class mPagerAdapter extends FragmentPagerAdapter {

		// 标签内容
		String[] title = new String[] { "领导日程", "我的日程" };
		ScheduleDefaultFragment fragment1;
		ScheduleDefaultFragment fragment2;

		public mPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Positions 0 and 1 each create a new fragment whose "my" argument is false for the leader
		 * tab and true for the user's tab. Any other position returns null, and getCount keeps
		 * requests within 0 and 1.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment xx = null;
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				fragment1 = new ScheduleDefaultFragment();
				bundle.putBoolean("my", false);
				fragment1.setArguments(bundle);
				xx = fragment1;
				break;
			case 1:
				fragment2 = new ScheduleDefaultFragment();
				bundle.putBoolean("my", true);
				fragment2.setArguments(bundle);
				xx = fragment2;
				break;
			}
			return xx;
		}

		@Override
		public int getCount() {
			// The title array sets the tab count, here 2, so adding a tab needs both a title and a
			// matching case in getItem.
			return title.length;
		}

		// 设置标签标题
		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes the same array as getCount, so position 0 is labelled 领导日程 and position 1 is
			// labelled 我的日程.
			return title[position];
		}

	}
	
}

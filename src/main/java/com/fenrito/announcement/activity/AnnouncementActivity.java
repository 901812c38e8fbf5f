/*
 * Shows one notice list fragment in a frame and uses the inherited tab strip to change its type.
 * Tab 0 sets type 2, tab 1 sets type 1 and tab 2 sets type 3. Clicking a tab different from the
 * last one clicked resets and reloads the list. The add menu item opens the compose screen.
 */
package com.fenrito.announcement.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.announcement.R;
import com.fenrito.announcement.fragment.TZGGListFragment;
import com.fenrito.dbdc.library.BasePagerActivity;
import com.fenrito.dbdc.library.view.SearchEditView;
import com.fenrito.dbdc.library.view.pagerTab.PagerTabs;

/**
 * 通知公告
 */
@Route(path = "/announcement/AnnouncementActivity")
public class AnnouncementActivity extends BasePagerActivity{
	ViewPager viewPager;
	TZGGListFragment fragment1;
	TZGGListFragment fragment2;
	SearchEditView taskSearchEd;
	/**
	 * Starts at 0 to match the initial type 2 set in initView, so a first click on tab 0 triggers
	 * no reload.
	 */
	private int lastPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomTitle("通知公告");
		initView();
	}
	
	private void initView(){
		fragment1 = new TZGGListFragment();
		getFragmentManager().beginTransaction().replace(R.id.daiban_frame, fragment1).commit();
		// Type 2 corresponds to the first tab, the same as clicking tab 0.
		fragment1.setNowType(2);
		
		pagerTabs.setOnTabClickListener(new PagerTabs.OnTabClickListener() {
			
			@Override
			public void onTabClick(int arg0) {
				switch (arg0) {
				case 0:
					fragment1.setNowType(2);
					break;
				case 1:
					fragment1.setNowType(1);
					break;
				case 2:
					fragment1.setNowType(3);
					break;

				default:
					break;
				}
				// Clicking the same tab again only re-sets the same type and does not reload.
				if(lastPosition!=arg0){
					fragment1.reSet();
					fragment1.loadData();
				}
				lastPosition = arg0;
			}
		});
		pagerTabs.setTabData(new String[]{"未读","已读","我的"});
	}
	class myPagerAdapter extends FragmentPagerAdapter{
		 String[] title={"未读","已读","我的"};

	     public myPagerAdapter(FragmentManager fm) {
	         super(fm);
	     }

	     @Override
	     public Fragment getItem(int position) {
	    	 Fragment fragment = null;
				Bundle bundle = new Bundle();
				// Position maps to the TYPE argument as tab clicks do (0→2, 1→1, 2→3); any other
				// position returns null.
				switch (position) {
				case 0:
					bundle.putInt("TYPE", 2);
					fragment1 = new TZGGListFragment();
					fragment1.setArguments(bundle);
					fragment = fragment1;
					break;

				case 1:
					bundle.putInt("TYPE", 1);
					fragment2 = new TZGGListFragment();
					fragment2.setArguments(bundle);
					fragment = fragment2;
					break;
					
				case 2:
					bundle.putInt("TYPE", 3);
					fragment2 = new TZGGListFragment();
					fragment2.setArguments(bundle);
					fragment = fragment2;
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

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
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the add item starts an activity; every item is still passed to super.
		if (item.getItemId() == R.id.announcement_add) {
			Intent intent = new Intent(this,AnnouncementAddActivity.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Shows two tabs in a ViewPager, each a ReportFragment whose "isMy" argument is false at position
 * 0 and true at position 1, with a PagerSlidingTabStrip bound to the pager for the tab headers.
 * The adapter writes each fragment into fragment1 or fragment2 both when it creates one and when
 * the pager hands back an existing one, so these fields track the instances on screen. Pressing
 * search in the SearchEditView sends its text to both fragments through loadData, but only after
 * both fields have been set.
 */
package com.fenrito.mobile.android.dbdc.activity.report;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.view.PagerSlidingTabStrip;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.view.SearchEditView;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.fragment.ReportFragment;

@Route(path = "/main/ReportActivity")
public class ReportActivity extends BaseActivity {

    /**
     * Only onPageSelected does anything: it moves the pager to the position that was just reported
     * as selected.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * The page count is the length of title, so every title needs a matching case in getItem; any
     * position without a case makes getItem return null.
     */
    class mPagerAdapter extends FragmentPagerAdapter {
        String[] title = new String[] { "查看汇报", "我的汇报" };

        public mPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            // Each call builds its own Bundle, so the two fragments never share arguments and
            // differ only in the "isMy" flag.
            android.os.Bundle b = new android.os.Bundle();
            switch (i) {
            case 0: {
                b.putBoolean("isMy", false);
                fragment1 = new ReportFragment();
                fragment1.setArguments(b);
                fragment = fragment1;

                break;
            }
            case 1: {
                b.putBoolean("isMy", true);
                fragment2 = new ReportFragment();
                fragment2.setArguments(b);
                fragment = fragment2;

                break;
            }
            default:
                break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        /**
         * FragmentPagerAdapter can reuse a fragment the FragmentManager already holds, for example
         * after the activity is recreated, and then getItem is not called; taking the result here
         * keeps fragment1 and fragment2 pointing at the fragments actually shown.
         */
        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                fragment1 = (ReportFragment) item;
            } else if (position == 1) {
                fragment2 = (ReportFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // There is no bounds check, so position must be 0 or 1, which holds while the pager
            // asks only for indexes below getCount.
            return title[position];
        }

    }

    private Context mContext = this;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
   
    private SearchEditView searchEditView;
    /**
     * Each field is set when the adapter creates or restores that tab, and stays null until
     * then.
     */
    ReportFragment fragment1,fragment2;
    /**
     * Holds the most recent search text, overwritten on each search action.
     */
    protected  String seachval;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        
        setCustomTitle("汇报");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // getFragmentManager supplies framework fragments, which is the android.app.Fragment type
        // the v13 adapter works with.
        viewPager.setAdapter(new mPagerAdapter(getFragmentManager()));

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        // Tablets get 20 for the tab text size and other devices get 16.
        if (DimensionUtils.isTablet(mContext)) {
            tabs.setTabTextSize(20);
        } else {
            tabs.setTabTextSize(16);
        }
        tabs.setTabTextColorSelectedResource(R.color.tab_blue);

        searchEditView = (SearchEditView) findViewById(R.id.txt_report_edit);
        searchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action and a hardware Enter key both count; event is checked for
                // null because IME actions can arrive without a KeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                  
                    seachval=searchEditView.getText().toString();
                    // If either tab has not been created yet, the text is stored in seachval but
                    // no fragment reloads.
                    if(fragment1!=null&&fragment2!=null){
                    fragment1.loadData(seachval);
                    fragment2.loadData(seachval);
                    }
                    // Returning true consumes the action even when no reload happened.
                    return true;
                }

                return false;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

/*
 * Hosts the main screen: three tabs, each backed by a fragment, shown in a MainViewPager that a
 * TabView drives. onCreate sets the layout, registers for VPN state when GlobalConstant.isVpn is
 * on, registers the update manager when register="true", and requests location, phone-state and
 * storage permissions. The pager is built later by initView. Fragments are created on demand and
 * cached by tab position in mFragmentMap, and onDestroy undoes the VPN and update registrations
 * under the same conditions.
 */
package com.fenrito.mobile.android.dbdc.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pgyersdk.update.PgyUpdateManager;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.core.GlobalConstant;
import com.fenrito.dbdc.library.http.OaParams;
import com.fenrito.dbdc.library.utils.RouterList;
import com.fenrito.dbdc.library.view.MainViewPager;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.basemodule.oneself.fragment.OneselfFragment;
import com.fenrito.mobile.android.dbdc.view.TabView;
import com.torbezo.vpn.logic.VSGService;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements VSGService.StateListener {
    private static final String LOCAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenrito/";

    private MainViewPager mViewPager;
    private TabView mTabView;
    private Context mContext = this;
    /**
     * mTitle's length sets the tab count, and mIconSelect and mIconNormal are read at the same
     * positions, so the three arrays must keep the same length and order.
     */
    private String[] mTitle = new String[]{"主页", "通讯录", "我的"};
    private Map<Integer, Fragment> mFragmentMap;
    private int[] mIconSelect = new int[]{
            R.drawable.ic_main_menu_home_select,
            R.drawable.ic_main_menu_contacts_select,
            R.drawable.ic_main_menu_mine_select
    };

    private int[] mIconNormal = new int[]{
            R.drawable.ic_main_menu_home_normal,
            R.drawable.ic_main_menu_contacts_normal,
            R.drawable.ic_main_menu_mine_normal
    };

    private String updataUrl;
    private Handler myHandler = new Handler();

    // 请求码
    private static final int LOCATION_REQUEST = 0;
    /**
     * Used only on API 23 and above, and only its first two entries are checked.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};


    private Runnable mLoadingRunnable = new Runnable() {
        public void run() {
            initView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //注册vpn
        if (GlobalConstant.isVpn) {
            VSGService.registerListener(this);
        }

        String flag = getIntent().getStringExtra("register");
        if (flag != null && flag.equals("true")) {
            PgyUpdateManager.register(this, "com.fenrito.mobile.android.dbdc");
        }
        mFragmentMap = new HashMap<>();
        // initView is put off: the decor view's post runs once the window is attached, and it then
        // queues mLoadingRunnable on the main-thread handler. The pager and tabs are therefore
        // built after onCreate returns, not during it.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                myHandler.post(mLoadingRunnable);
            }
        });

        // 检查地理位置权限
        checkAndRequestPermissions();
    }

    // 检查和请求需要的权限
    private void checkAndRequestPermissions() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // If any of the five is missing, the whole set is requested with LOCATION_REQUEST (0).
        // Only when all are granted does the API 23 branch check the two location entries again
        // with ContextCompat, requesting them if either is not granted.
        boolean hasPermissions = EasyPermissions.hasPermissions(getApplicationContext(), perms);
        if (!hasPermissions) {
            // 没有权限时, 申请定位权限
            EasyPermissions.requestPermissions(this, "需要定位权限", LOCATION_REQUEST, perms);
        } else if (Build.VERSION.SDK_INT >= 23) {
            int ret = ContextCompat.checkSelfPermission(this, permissions[0]);
            int ret1 = ContextCompat.checkSelfPermission(this, permissions[1]);
            if (ret != PackageManager.PERMISSION_GRANTED
                    || ret1 != PackageManager.PERMISSION_GRANTED) {
                //未授权, 申请授权
                ActivityCompat.requestPermissions(this, permissions, 0);


            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 申请权限的结果回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, MainActivity.this);
    }


    @Override
    public void stateChanged(int stateCode, int extra) {
        // Only this code is acted on, by opening DialogActivity; LoginActivity treats the same
        // code as a VPN disconnect. Every other code is ignored.
        switch (stateCode) {
            case -2147483628:
                Intent intent = new Intent(MainActivity.this,DialogActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Serves both the pager and the tab view from the same position index. For example, position 1
     * gives the cached contacts fragment, the icons {contacts_select, contacts_normal} and the
     * title "通讯录".
     */
    class PageAdapter extends FragmentPagerAdapter implements TabView.OnItemIconTextSelectListener {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return getFragment(i);
        }

        @Override
        public int[] onIconSelect(int position) {
            return new int[]{mIconSelect[position], mIconNormal[position]};
        }

        @Override
        public String onTextSelect(int position) {
            return mTitle[position];
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }
    }

    private void initView() {
        mViewPager = (MainViewPager) findViewById(R.id.id_view_pager);
        mViewPager.setScroll(false);
        // With three pages, a limit of 3 keeps every loaded page alive, so switching tabs does not
        // tear fragments down.
        mViewPager.setOffscreenPageLimit(3); // 设置预加载的数量
        mViewPager.setAdapter(new PageAdapter(getFragmentManager()));
        mTabView = (TabView) findViewById(R.id.id_tab);
        mTabView.setViewPager(mViewPager);
    }

    /**
     * Creates a fragment only on first use for a position: the home page directly, which also
     * turns on ARouter debug mode, the contacts page by ARouter navigation to its route, and the
     * personal page directly. The result is written back to the map on every call.
     */
    private Fragment getFragment(int position) {
        Fragment fragment = mFragmentMap.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new HomeFragment1();
                    ARouter.openDebug();
                    break;
                case 1:
                    fragment = (Fragment) ARouter.getInstance()
                            .build(RouterList.CONTACTS_MAIN)
                            .navigation();
                    break;
                case 2:
                    fragment = new OneselfFragment();
                    break;
            }
        }
        mFragmentMap.put(position, fragment);
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (GlobalConstant.isVpn) {
            VSGService.unregisterListener(this);
        }

        String flag = getIntent().getStringExtra("register");
        if (flag != null && flag.equals("true")) {
            PgyUpdateManager.unregister();
        }
    }

    /**
     * Request parameters whose service URL is whatever updataUrl holds when getServiceUrl is
     * called.
     */
    public class updateVersionPa extends OaParams {
        @Override
        public String getServiceUrl() {
            return updataUrl;
        }
    }
}

/*
 * Base activity that locks orientation, colours the status bar and gives subclasses helpers for
 * casting views and building a centred action bar title. Home finishes the activity unless a
 * subclass handles it first. Every pause stops location requests on the shared LocationHelper
 * singleton, so each subclass inherits that behaviour without further code.
 */
package com.fenrito.dbdc.library.activitys;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.boanda.android.trace.LocationHelper;
import com.githang.statusbar.StatusBarCompat;
import com.fenrito.dbdc.library.R;

/**
 * 最基础的Activity（Activity的基类）
 */
public class ImageBaseActivity extends FragmentActivity {

    /**
     * 左边指示
     */
    private TextView indicatorLeft;
    /**
     * 右边指示
     */
    private TextView incidatorRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取当前的方向
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Sets the status bar to the white colour resource through StatusBarCompat.
        StatusBarCompat.setStatusBarColor(ImageBaseActivity.this, getResources().getColor(R.color.white),true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 描述：自动转换控件，避免调用findViewById()方法重复转了<br>
     * 注意：不可每次传递R.id.xxx(不发生变化的Id 即可)
     *
     * @param id
     * @return E
     */
    @SuppressWarnings("unchecked")
    public <E> E findViewAutoConvert(int id) {
        // The cast is unchecked: the caller's declared type decides E, a mismatch surfaces as
        // ClassCastException where the result is used, and a missing id returns null.
        View v = findViewById(id);
        if (v == null) {
            v = null;
        }
        return (E)v;
    }

    /**
     * 描述：自动转换控件，避免调用findViewById()方法重复转了
     *
     * @param id
     * @return E
     */
    @SuppressWarnings("unchecked")
    public <E> E findViewAutoConvert(View rv, int id) {
        // Same as above, but it searches only inside rv.
        View v = rv.findViewById(id);
        if (v == null) {
            v = null;
        }
        return (E)v;
    }

    /**
     * 描述：菜单响应事件
     *
     * @param item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bn = false;
        // Home closes the screen; FragmentContainerActivity first offers it to its fragments.
        if (item.getItemId() == android.R.id.home) {
            finish();
            bn = true;
        } else {
            bn = super.onOptionsItemSelected(item);
        }
        return bn;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, including a brief one, so location updates must be requested again
        // after resume.
        this.getLocationPinner().stopRequestLocation();

    }

    /**
     * 初始化Action
     *
     */
    protected void initActionBar(String title) {

        // getActionBar is null when the window has no action bar, and then nothing is configured.
        ActionBar bar = ImageBaseActivity.this.getActionBar();
        if (bar != null) {
            Drawable bg = new ColorDrawable(getResources().getColor(R.color.transparent));
            bar.setBackgroundDrawable(bg);
            bar.setIcon(R.drawable.ic_back_home_blue);
            bar.setDisplayUseLogoEnabled(false);
            bar.setHomeButtonEnabled(true);
            // The blank title keeps the standard title empty, so only the centred custom TextView
            // shows the text.
            bar.setTitle("       ");

            TextView txtTitle = new TextView(ImageBaseActivity.this);
            txtTitle.setBackgroundColor(Color.TRANSPARENT);
            txtTitle.setTextColor(Color.BLACK);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtTitle.setText(title);
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            bar.setCustomView(txtTitle, lp);
            bar.setDisplayShowCustomEnabled(true);
        }

    }

    /**
     * 右边指示器
     *
     * @param v
     */
    public void onRightClick(View v) {
    }

    /**
     * 左边指示器
     *
     * @param v
     */
    public void onLeftClick(View v) {
    }

    /**
     * 设置透明状态栏
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }

    public LocationHelper getLocationPinner() {
        // Returns the LocationHelper singleton on each call; this class keeps no reference to it.
        return LocationHelper.getInstance();
    }

}

/*
 * Base for the library's screens: it forces portrait unless landscape was requested and colours
 * the status bar. Whenever content is set on a window with an action bar, it replaces the title
 * with a centred custom TextView and a back icon. Subclasses can swap that title for a search
 * field or a two- or three-button radio group, whose clicks land in empty overridable hooks. Every
 * ACTION_DOWN passes through a 50 ms debounce that swallows rapid taps, and the home item hides
 * the keyboard before finishing. Static helpers cover hiding the keyboard, hit-testing inputs and
 * turning off action bar animations via reflection.
 */
package com.fenrito.dbdc.library;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.dbdc.library.view.SearchEditText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends Activity {
    private boolean isAdd = false;
    /** ActionBar标题 标题 */
    protected TextView mTxtTitle;
    /** ActionBar标题 搜索 */
    protected SearchEditText mEdtContent;
    /**
     * Built only in createSearchCustomTitleView and null until then.
     */
    protected ImageButton backBtn;

    // 上次点击时间
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an explicit landscape request is kept; any other requested orientation, including
        // unspecified or sensor modes, becomes portrait.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs on every create, so a subclass that wants another status bar colour must set it
        // after calling super.onCreate.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
    }

    @Override
    public void onContentChanged() {
        // Called after each setContentView, so the custom title and mTxtTitle are rebuilt every
        // time content changes; without the action bar feature nothing is built, and mTxtTitle
        // stays null if it was never set.
        super.onContentChanged();
        // ACTIONBAR 操作
        if (getWindow().hasFeature(Window.FEATURE_ACTION_BAR)) {
            // 创建自定义
            createCustomTitleView();
            // 设置返回图标
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                // The icon sits in the home slot, and a tap on it arrives as android.R.id.home in
                // onOptionsItemSelected.
                actionBar.setIcon(R.drawable.ic_back_home_blue);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    /**
     * 创建自定义标题栏
     */
    protected void createCustomTitleView() {

        // The transparent RelativeLayout fills the action bar, so CENTER_IN_PARENT centres the
        // title across its full width.
        RelativeLayout relLayout = new RelativeLayout(this);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        relLayout.setLayoutParams(layoutParams);
        relLayout.setBackgroundColor(Color.TRANSPARENT);

        mTxtTitle = new TextView(this);
        // The dimension is read in pixels, hence COMPLEX_UNIT_PX below; tablets read the pad
        // dimension instead.
        float size = getResources().getDimension(R.dimen.action_bar_title_size);
        // 平板处理
        if (DimensionUtils.isTablet(this))
            size = getResources().getDimension(R.dimen.action_bar_title_size_pad);
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mTxtTitle.setBackgroundColor(Color.TRANSPARENT);
        mTxtTitle.setTextColor(Color.BLACK);
        mTxtTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTxtTitle.setLayoutParams(titleLayoutParams);
        relLayout.addView(mTxtTitle);

        // getActionBar() must be non-null here; onContentChanged checks this through the window
        // feature, but other callers must ensure an action bar exists themselves.
        getActionBar().setCustomView(relLayout);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * 创建自定义组合
     */
    protected void createCustomRgView() {

        RelativeLayout relLayout = new RelativeLayout(this);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        relLayout.setLayoutParams(layoutParams);
        relLayout.setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater layoutInflater = LayoutInflater.from(BaseActivity.this);
        // Inflated without a parent, so the layout params of the XML root are dropped and replaced
        // by the centred params set below.
        View view = layoutInflater.inflate(R.layout.xb_actionbar_1, null);
        RadioButton rb1 = (RadioButton) view.findViewById(R.id.query_weibanjie);
        RadioButton rb2 = (RadioButton) view.findViewById(R.id.query_yibanjie);
        // Both buttons call overridable hooks, which do nothing in this class.
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWBJClick();
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYBJClick();
            }
        });
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(titleLayoutParams);
        relLayout.addView(view);

        getActionBar().setCustomView(relLayout);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * 创建自定义组合 传值
     */
    protected void createCustomRgView1(String[] title) {

        RelativeLayout relLayout = new RelativeLayout(this);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        relLayout.setLayoutParams(layoutParams);
        relLayout.setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater layoutInflater = LayoutInflater.from(BaseActivity.this);
        View view = layoutInflater.inflate(R.layout.xb_actionbar_1, null);

        RadioButton rb1 = (RadioButton) view.findViewById(R.id.query_weibanjie);
        RadioButton rb2 = (RadioButton) view.findViewById(R.id.query_yibanjie);
        // title must hold at least two non-null strings; a shorter array throws
        // ArrayIndexOutOfBoundsException and a null element throws NullPointerException.
        rb1.setText(title[0].toString());
        rb2.setText(title[1].toString());
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWBJClick();
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYBJClick();
            }
        });
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(titleLayoutParams);
        relLayout.addView(view);

        getActionBar().setCustomView(relLayout);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * 创建自定义组合 传值 三组值
     */
    protected void createCustomRgView2(String[] title) {

        RelativeLayout relLayout = new RelativeLayout(this);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        relLayout.setLayoutParams(layoutParams);
        relLayout.setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater layoutInflater = LayoutInflater.from(BaseActivity.this);
        View view = layoutInflater.inflate(R.layout.xb_actionbar_2, null);

        RadioButton a = (RadioButton) view.findViewById(R.id.query_a);
        // title needs at least three strings: indexes 0, 1 and 2 label buttons a, b and c.
        a.setText(title[0]);
        RadioButton b = (RadioButton) view.findViewById(R.id.query_b);
        b.setText(title[1]);
        RadioButton c = (RadioButton) view.findViewById(R.id.query_c);
        c.setText(title[2]);
        a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAClick();
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBClick();
            }
        });
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCClick();
            }
        });
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(titleLayoutParams);
        relLayout.addView(view);

        getActionBar().setCustomView(relLayout);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * 更改自定义标题内容
     */
    protected void setCustomTitle(String str) {
        // Null or empty text leaves the old title, so this cannot clear it; nothing happens until
        // createCustomTitleView has run.
        if (mTxtTitle != null && !TextUtils.isEmpty(str)) {
            mTxtTitle.setText(str);
        }
    }

    /**
     * 创建自定义标题栏 查询
     */
    protected void createSearchCustomTitleView() {

        RelativeLayout relLayout = new RelativeLayout(this);
        // Width is WRAP_CONTENT here, unlike the other custom views, which match the parent.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        relLayout.setLayoutParams(layoutParams);
        relLayout.setBackgroundColor(Color.TRANSPARENT);

        backBtn = new ImageButton(this);
        backBtn.setBackgroundColor(Color.TRANSPARENT);
        backBtn.setImageResource(R.drawable.ic_menu_back);
        // 8 is View.GONE, so the back button starts hidden and takes no space, and the check below
        // sees 8 and uses the full-height params with 50 px side margins.
        backBtn.setVisibility(8);

        mEdtContent = new SearchEditText(this);
        // The fixed id lets the field be found with findViewById(R.id.SEARCHID).
        mEdtContent.setId(R.id.SEARCHID);
        mEdtContent.setSingleLine();
        float size = getResources().getDimension(R.dimen.action_bar_search_size);
        // 平板处理
        if (DimensionUtils.isTablet(this))
            size = getResources().getDimension(R.dimen.action_bar_search_size_pad);
        mEdtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);// 字体大小
        mEdtContent.setBackground(getResources().getDrawable(R.drawable.bg_search_actionbar));
        mEdtContent.setTextColor(getResources().getColor(R.color.text_search_view));
        mEdtContent.setHintTextColor(getResources().getColor(R.color.text_search_view));
        mEdtContent.setHint(getResources().getString(R.string.actionbar_search_hint));

        RelativeLayout.LayoutParams titleLayoutParams;
        if (backBtn.getVisibility() == 8) {
            titleLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // 设置距离父元素距离 左，上，右，下
            titleLayoutParams.setMargins(50, 15, 50, 15);
            mEdtContent.setLayoutParams(titleLayoutParams);
        } else {
            titleLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // 设置距离父元素距离 左，上，右，下
            titleLayoutParams.setMargins(140, 15, 140, 15);
            mEdtContent.setLayoutParams(titleLayoutParams);
        }

        // backBtn
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The back button is pinned to the left edge; it is added before the search field, so the
        // field draws on top where the two overlap.
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtn.setLayoutParams(imgParams);

        relLayout.addView(backBtn);
        relLayout.addView(mEdtContent);

        getActionBar().setCustomView(relLayout);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * 更改自定义搜索内容
     */
    protected void setCustomSearch(String str) {
        // Same guard as setCustomTitle: ignored before createSearchCustomTitleView has run and for
        // empty text.
        if (mEdtContent != null && !TextUtils.isEmpty(str)) {
            mEdtContent.setText(str);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden before finish while the focused view still has a window token;
        // the item still goes to super, and super's result is returned.
        if (item.getItemId() == android.R.id.home) {
            // 关闭键盘
            hideInputMethod(this, getCurrentFocus());
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 通过反射关闭ActionBar显示/隐藏动画
     *
     * @param actionBar
     */
    public static void disableABCShowHideAnimation(ActionBar actionBar) {
        // Any missing member or access error ends the attempt silently; the steps after the one
        // that failed are skipped and nothing is reported.
        try {
            // First turns off setShowHideAnimationEnabled on the concrete class, then reaches the
            // wrapped object in the superclass field mActionBar and clears its animation flag and
            // its current show animation.
            Method method = actionBar.getClass().getDeclaredMethod(
                    "setShowHideAnimationEnabled", boolean.class);
            method.invoke(actionBar, false);
            Field mActionBarField = actionBar.getClass()
                    .getSuperclass().getDeclaredField("mActionBar");
            mActionBarField.setAccessible(true);
            Object icsActionBar = mActionBarField.get(actionBar);
            Field mShowHideAnimationEnabledField = icsActionBar.getClass()
                    .getDeclaredField("mShowHideAnimationEnabled");
            mShowHideAnimationEnabledField.setAccessible(true);
            mShowHideAnimationEnabledField.set(icsActionBar, false);
            Field mCurrentShowAnimField = icsActionBar.getClass()
                    .getDeclaredField("mCurrentShowAnim");
            mCurrentShowAnimField.setAccessible(true);
            mCurrentShowAnimField.set(icsActionBar, null);
        } catch (Exception e) {
        }
    }

    /**
     * 组合值点击
     */
    public void onWBJClick() {
    }

    /**
     * Radio hooks: onWBJClick and onYBJClick serve both two-button bars, and onAClick to onCClick
     * serve the three-button bar; all are empty here for subclasses to override.
     */
    public void onYBJClick() {
    }

    public void onAClick() {
    }

    public void onBClick() {
    }

    public void onCClick() {
    }

    @Override
    protected void onStart() {
        if (!isAdd) {
            isAdd = true;
        }
        super.onStart();
    }

    /**
     * 获取根视图
     *
     * @param context
     * @return
     */
    protected static ViewGroup getRootView(Activity context) {
        // android.R.id.content is the frame that holds the layout passed to setContentView.
        return (ViewGroup) context.findViewById(android.R.id.content);
    }

    /**
     * 设置顶部状态栏显示颜色
     *
     * @param on
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        final int bits = 0x4000000;
        if (on) {
            // OR sets this one bit and AND with its complement clears it, leaving the other window
            // flags as they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
        // Tinting is enabled with the theme blue in both branches, even when on is false.
        SystemBarTint tintManager = new SystemBarTint(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.oa_theme_blue);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is debounced; returning true consumes it so no view sees the press,
        // while later MOVE and UP events of that gesture still go to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 防止重复点击
     *
     * @return
     */
    public boolean isFastDoubleClick() {
        // Example: downs at 10000 and 10040 ms give timeD 40, which is at most 50, so the second
        // is swallowed. lastClickTime updates even on a swallowed touch, so a chain of taps each
        // within 50 ms keeps being dropped. The first touch passes because lastClickTime starts at
        // 0, and a clock step backwards gives a negative timeD, which also counts as a double
        // click.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD <= 50) {
            return true;
        }
        return false;
    }

    /**
     * 判断点击位置是否在输入框之外
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for an EditText touched outside its bounds; null or any other view
        // gives false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds come from window coordinates and the comparisons are strict, so a touch on an
            // edge counts as outside: left 100 and width 200 give right 300, and x 300 returns
            // true.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     *
     * @param v
     * @return
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false without calling the manager when v is null, as getCurrentFocus() gives
        // when nothing has focus; otherwise it returns hideSoftInputFromWindow's result.
        if (imm != null && v != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else {
            return false;
        }
    }
}

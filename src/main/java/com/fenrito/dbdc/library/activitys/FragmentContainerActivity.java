/*
 * Hosts one fragment chosen by the intent action. A static map, filled from FragmentAction
 * annotations when the class loads, links action strings to fragment classes. onCreate
 * instantiates the mapped class, passes the intent extras to it and adds it to the container, or
 * shows a tip text when no class is mapped. Fragments that implement IOnResultable receive
 * onActivityResult calls. Fragments registered through addFragment that implement
 * IBackKeyProcessor get the first chance to handle the back key and home.
 */
package com.fenrito.dbdc.library.activitys;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.android.platform.util.BeanUtil;
import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.fragmengt.FragmentAction;
import com.fenrito.dbdc.library.fragmengt.ImageShowFragment;
import com.fenrito.dbdc.library.interfaces.IBackKeyProcessor;
import com.fenrito.dbdc.library.interfaces.IFragmentHost;
import com.fenrito.dbdc.library.interfaces.IOnResultHolder;
import com.fenrito.dbdc.library.interfaces.IOnResultable;
import com.fenrito.dbdc.library.utils.OALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单片容器Activity<br>
 * 该类提供一个容器Activity来承载一片Fragment,通过实现{@link IOnResultable}与{@link IFragmentHost}来完成Fragment中
 * startActivityForResult事件回调
 */
public class FragmentContainerActivity extends ImageBaseActivity implements IOnResultHolder, IFragmentHost {

    /**
     * If two classes declare the same action, the later registration replaces the earlier one, so
     * ImageShowFragment wins over the browser fragment for a shared action.
     */
    static Map<String, Class<?>> ACTION_FRAGMENT = new HashMap<String, Class<?>>();

    private String mActionBarTitle = null;

    /**
     * Fragments added through addFragment, offered back and home presses in insertion order; it
     * stays null until the first add.
     */
    private List<Fragment> mLoadedFragment = null;

    // Fragment启动ActivityForResult事件的拦截者
    private List<IOnResultable> mActivityResultables = null;

    static {
        initActionFragment(IFragmentHost.ImageBrowserFragment.class);
        initActionFragment(ImageShowFragment.class);
    }

    /**
     * Fragment registered in onCreate, kept so onDestroy can unregister it.
     */
    private IOnResultable mOnResultable = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container_oa);

        Bundle args = getIntent().getExtras();
        // The result is null when the intent's action has no mapped class.
        Object fragInstance = findActionFragment();
        if (fragInstance != null && fragInstance instanceof Fragment) {
            ((Fragment)fragInstance).setArguments(args);
            getFragmentManager().beginTransaction().add(R.id.fragment_container, (Fragment)fragInstance)
                    .commit();

            if (fragInstance instanceof IOnResultable) {
                mOnResultable = (IOnResultable)fragInstance;
                this.registerResponseor(mOnResultable);
            }
        } else {
            // 未配置fragment界面
            showFragmentUnconfig();
        }

    }

    public static void initActionFragment(Class<?> fragClass) {
        // A class without a FragmentAction annotation yields null and registers nothing.
        String[] actions = getFragmentAction(fragClass);
        if (actions != null) {
            for (String ac : actions) {
                ACTION_FRAGMENT.put(ac, fragClass);
            }
        }

    }

    public static String[] getFragmentAction(Class<?> fragClass) {

        FragmentAction actionAnnotation = fragClass.getAnnotation(FragmentAction.class);
        return actionAnnotation != null ? actionAnnotation.action() : null;
    }

    /**
     * 查找配置动作的Fragment
     */
    private Object findActionFragment() {
        String action = getIntent().getAction();
        Object result = null;
        if (ACTION_FRAGMENT.containsKey(action)) {
            Class<?> cls = ACTION_FRAGMENT.get(action);
            // Creates the instance through BeanUtil.loadInstance; onCreate then checks that the
            // result is a Fragment.
            result = BeanUtil.loadInstance(cls);
        }
        return result;
    }

    /**
     * 显示fragment没有配置的界面
     */
    private void showFragmentUnconfig() {
        String action = getIntent().getAction();
        TextView txtTip = new TextView(this);
        txtTip.setText("未找到配置为处理动作[" + action + "]的Fragment");
        LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        txtTip.setLayoutParams(lp);

        // The tip is added to the same frame that would have held the fragment.
        FrameLayout rootView = (FrameLayout)findViewAutoConvert(R.id.fragment_container);
        rootView.addView(txtTip);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOnResultable != null) {
            // Unregistering happens only when onCreate registered, which guarantees the list has
            // been created.
            this.unregisterResponseor(mOnResultable);
        }
    }

    @Override
    public void registerResponseor(IOnResultable responseor) {
        if (this.mActivityResultables == null) {
            this.mActivityResultables = new ArrayList<IOnResultable>();
        }

        // The contains check means registering the same handler twice keeps one entry.
        if (!this.mActivityResultables.contains(responseor)) {
            this.mActivityResultables.add(responseor);
        }
    }

    @Override
    public void unregisterResponseor(IOnResultable r) {
        // Precondition: registerResponseor ran earlier, because the list is only created there.
        this.mActivityResultables.remove(r);
    }

    @Override
    public void setTitle(String title) {
        this.mActionBarTitle = title;
        // Stores the title for getHostTitle and rebuilds the custom action bar title through
        // initActionBar.
        initActionBar(title);
    }

    @Override
    public CharSequence getHostTitle() {
        return this.mActionBarTitle;
    }

    @Override
    public void addFragment(Fragment frag) {
        if (this.mLoadedFragment == null) {
            this.mLoadedFragment = new ArrayList<Fragment>();
        }

        // There is no duplicate check, so adding the same fragment twice lists it twice.
        this.mLoadedFragment.add(frag);
        OALog.print(this.mLoadedFragment);
    }

    @Override
    public void removeFragment(Fragment frag) {
        if (this.mLoadedFragment != null) {
            this.mLoadedFragment.remove(frag);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // When fragments are loaded, home goes first to IBackKeyProcessor fragments. If none
        // returns true, the superclass's default handling runs.
        if (item.getItemId() == android.R.id.home && this.mLoadedFragment != null) {
            for (Fragment frag : this.mLoadedFragment) {
                if (frag instanceof IBackKeyProcessor) {
                    result = ((IBackKeyProcessor)frag).onBackPress();
                    if (result) {
                        break;
                    }
                }
            }
            if (!result) {
                result = super.onOptionsItemSelected(item);
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Non-back keys, and back presses no fragment consumes, fall through to the superclass
        // handling.
        boolean processed = backProcess(keyCode, event);

        if (!processed) {
            processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    /**
     * 按后退键处理
     *
     * @return
     */
    protected boolean backProcess(int keyCode, KeyEvent event) {
        boolean processed = false;
        // Returns false for non-back keys or when no fragment has been added.
        if (android.view.KeyEvent.KEYCODE_BACK == keyCode && this.mLoadedFragment != null) {
            for (Fragment frag : this.mLoadedFragment) {
                if (frag instanceof IBackKeyProcessor) {
                    processed = ((IBackKeyProcessor)frag).onBackPress();
                    if (processed) {
                        break;
                    }
                }
            }
        }

        return processed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 分发ActivityResult
        if (this.mActivityResultables != null) {
            // Handlers are tried in registration order, and the first one that returns true stops
            // the dispatch.
            for (IOnResultable r : this.mActivityResultables) {
                boolean responsed = r.handleResult(requestCode, resultCode, data);
                if (responsed) {
                    break;
                }
            }
        }
    }

}

/*
 * Shows the signed-in user's profile screen: the user's name, a default avatar picked from the
 * stored gender, a settings list and a logout button. onCreateView inflates the layout once and
 * keeps it. initView then binds the widgets and makes this fragment their click listener, and
 * initOneself fills in the user data and builds the settings rows through initSetting. Settings
 * rows are matched by position to an activity or to logout(), and tapping the header opens
 * MyInfoDialog. Logout asks for confirmation, clears two stored login flags and restarts the login
 * screen in a fresh task.
 */
package com.fenrito.basemodule.oneself.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.basemodule.R;
import com.fenrito.basemodule.oneself.activity.CollectionFolderActivity;
import com.fenrito.basemodule.oneself.activity.LogoutActivity;
import com.fenrito.basemodule.oneself.activity.SettingPassWordActivity;
import com.fenrito.basemodule.oneself.activity.ShowVersionActivity;
import com.fenrito.basemodule.oneself.adapter.OneselfListAdapter;
import com.fenrito.basemodule.oneself.view.MyInfoDialog;
import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.RouteUtils;
import com.fenrito.dbdc.library.utils.RouterList;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.dbdc.library.view.CircleImageView;
import com.fenrito.dbdc.library.view.FixedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息
 */
@Route(path = "/oneself/OneselfFragment")
public class OneselfFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View view;
    private Button logOutBtn;
    private OneselfListAdapter adapter;
    private CircleImageView userHeadIv;
    private TextView userNameTxt;
    private int[] icons;
    private FixedListView settingLv;
    private String[] titles;
    private RecyclerView container;
    private String[] oneselfURL;
    private FixedListView mineLv;
    private RelativeLayout userHeadInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so initView and initOneself run only on the
        // first call and later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_oneself, container, false);
            initView();
            initOneself();
        }
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        userHeadIv = (CircleImageView) view.findViewById(R.id.user_head_civ);
        userNameTxt = (TextView) view.findViewById(R.id.user_name_txt);
        settingLv = (FixedListView) view.findViewById(R.id.setting_list);
        // Both lists share this fragment as item listener; onItemClick tells them apart by the
        // row's parent.
        settingLv.setOnItemClickListener(this);
        mineLv = (FixedListView) view.findViewById(R.id.mine_list);
        mineLv.setOnItemClickListener(this);
        logOutBtn = (Button) view.findViewById(R.id.logout_btn);
        logOutBtn.setOnClickListener(this);
        container = (RecyclerView) view.findViewById(R.id.mine_gridview_container);
        userHeadInfo = (RelativeLayout) view.findViewById(R.id.user_head_info);
        userHeadInfo.setOnClickListener(this);
    }
    /**
     * Builds one map per row with keys CONTENT and ICON, pairing titles and icons by index, so
     * both arrays must keep the same length and order. The loop runs over titles.length, so a
     * shorter icons array would throw. The row positions 0 to 3 are what onItemClick switches on.
     */
    private void initSetting(){
        titles = new String[]{"修改密码","系统设置","关于","退出登录"};
        icons = new int[]{R.drawable.ic_oneself_up_pwd,R.drawable.ic_oneself_setting,R.drawable.ic_oneself_about,R.drawable.ic_oneself_cancel};
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("CONTENT",titles[i]);
            map.put("ICON",icons[i]);
            dataList.add(map);
        }
        adapter = new OneselfListAdapter(mContext, dataList);
        settingLv.setAdapter(adapter);
    }
    /**
     * 初始化个人信息
     */
    private void initOneself() {
        LoginUser loginUser = LoginManager.getLastLoginedUser();
        if (loginUser != null) {
            userNameTxt.setText(loginUser.getName());
            String xb = loginUser.getXb();
            // Gender may arrive as a code or as text: "1" or 男 (male) selects the man image, "0"
            // or 女 (female) the woman image. Any other value, null included, keeps the image set
            // in the layout.
            if ( "1".equals(xb)|| "男".equals(xb)) {
                userHeadIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_man));
            } else if ("0".equals(xb)|| "女".equals(xb)) {
                userHeadIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_woman));
            }
        }
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_ONESELF_LIST);
        HttpTask httpTask = new HttpTask(mContext, null);
        // Runs after the user data so the settings list has its adapter before any row can be
        // clicked.
        initSetting();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's parent is the list that owns it, which is how this shared listener
        // knows which list fired.
        if (view.getParent() == settingLv) {
            switch (position) {
                case -1:
                        Intent intent = new Intent(mContext, CollectionFolderActivity.class);
                       startActivity(intent);
                        break;
                // Positions follow the titles order in initSetting: 0 修改密码 opens
                // SettingPassWordActivity, 1 系统设置 opens LogoutActivity, 2 关于 opens
                // ShowVersionActivity, and 3 退出登录 goes to the logout confirmation.
                case 0:
                    Intent intent0 = new Intent(mContext, SettingPassWordActivity.class);
                    startActivity(intent0);
                    break;
                case 1:
                    Intent intent1 = new Intent(mContext, LogoutActivity.class);
                    startActivity(intent1);
                    break;
                case 2:
                    Intent intent2 = new Intent(mContext, ShowVersionActivity.class);
                    startActivity(intent2);
                    break;
                case 3:
                    logout();
                    break;

                default:
                    break;
            }
        }
        if(view.getParent()==mineLv){
            switch (position){
                case 0:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the entries of R.menu.main to the options menu before handing it to the superclass.
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The logout button and the last settings row both end in logout(), so the confirmation
        // dialog is shown either way.
        if (id == R.id.logout_btn) {
            logout();
        } else if (id == R.id.user_head_info) {
            shouInfo();
        }
    }


    /**
     * 退出登录
     */
    public void logout() {
        // Nothing changes until the user presses the positive button; dismissing the dialog leaves
        // the session as it is.
        MessageDialog messageDialog = new MessageDialog(getActivity(), "是否退出当前登录");
        messageDialog.setPositiveButton("退出", new BaseDialog.OnDialogButtonClickListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                // Sets the stored isRememb and isAutoLogin flags to false before leaving the
                // screen.
                SPUtils.setParam(mContext, "isRememb", false);
                SPUtils.setParam(mContext, "isAutoLogin", false);
                ARouter arouter = ARouter.getInstance();
                // Only the class RouterList.LOGIN_MAIN names is used, to build an explicit intent.
                Intent intent = new Intent(getActivity(), RouteUtils.getDestinationClass(RouterList.LOGIN_MAIN));
                // NEW_TASK together with CLEAR_TASK finishes every activity in the current task,
                // so pressing back from the login screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * 展示个人信息
     */
    private void shouInfo() {
        LoginUser userInfo = LoginManager.getLastLoginedUser();
        List<Map<String, Object>> infoData = new ArrayList<>();
        MyInfoDialog myInfoDialog = new MyInfoDialog(mContext, infoData);
        // The width is set on the dialog's window in integer pixels, multiplying before dividing:
        // a 1080 px wide screen gives 1080 * 4 / 5 = 864 px. The height wraps the content.
        myInfoDialog.getWindow().setLayout(mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        myInfoDialog.show();
    }

    /**
     * 获取个人信息（或系统设置）的图标
     *
     * @param name
     * @return
     */
    private int setIcon(String name) {
        // Maps fixed menu names to drawables, and 基本资料 and 个人信息 share one icon. Any other name
        // falls back to the settings icon. name must not be null, because equals is called on it.
        if (name.equals("基本资料")) {
            return R.drawable.oneself_grxx;
        } else if (name.equals("个人信息")) {
            return R.drawable.oneself_grxx;
        } else if (name.equals("我的资产")) {
            return R.drawable.oneself_wdzc;
        } else if (name.equals("我的任务")) {
            return R.drawable.oneself_wdrw;
        } else if (name.equals("工作汇报")) {
            return R.drawable.oneself_gzhb;
        } else if (name.equals("我的文档")) {
            return R.drawable.oneself_wdwd;
        } else if (name.equals("我的工资")) {
            return R.drawable.oneself_wdgz;
        }
        return R.drawable.ic_oneself_setting;
    }

}

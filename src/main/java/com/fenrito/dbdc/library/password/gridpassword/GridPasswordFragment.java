/*
 * Shows a numeric grid password screen that either sets up a new PIN from two matching entries or
 * checks an entered PIN against the stored one, with all state kept under SPUtils keys.
 * onViewCreated records the lock type, then initView wires the toggle buttons and hands off to
 * handData. handData picks the set-up listener or the login listener depending on whether
 * "password_number" is empty. Set-up holds the first entry in "tmp_password_number" until the
 * confirmation arrives, while login counts wrong entries down in "error_count" and wipes the PIN
 * when they run out.
 */
package com.fenrito.dbdc.library.password.gridpassword;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.password.PwdMainActivity;
import com.fenrito.dbdc.library.password.finger.core.FingerprintCore;
import com.fenrito.dbdc.library.utils.RouterList;
import com.fenrito.dbdc.library.utils.SPUtils;

/**
 * 设置数字密码界面
 */

@Route(path = "/library/GridPasswordFragment")
public class GridPasswordFragment extends BaseFragment implements View.OnClickListener{
    private TextView mHintTv;
    private GridPasswordViewWithKeyboard mPwdView;//带自定义键盘的密码输入框
    /**
     * Stored PIN read once in handData; the login listener compares each finished entry against
     * this copy rather than re-reading SPUtils.
     */
    private String password;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_grid_password_layout,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the numeric grid as the current lock type on every view creation; onClick
        // overwrites the same "PWD_TYPE" key when the user switches to gesture or fingerprint.
        SPUtils.setParam(getActivity(), "PWD_TYPE", "number_password");
        initView();
    }

    /**
     * Reads its views through getView(), so it must run after onCreateView has returned the
     * inflated layout.
     */
    private void initView() {
        View view = getView();
        mHintTv = (TextView) view.findViewById(R.id.hint_tv);
        mPwdView = (GridPasswordViewWithKeyboard) view.findViewById(R.id.gpv_normal);
        View changeGesture = view.findViewById(R.id.gesture_toggle);
        changeGesture.setOnClickListener(this);
        View changeFinger = view.findViewById(R.id.finger_toggle);
        changeFinger.setOnClickListener(this);
        FingerprintCore fingerprintCore = new FingerprintCore(getActivity());
        boolean support = fingerprintCore.isSupport();
        // The fingerprint toggle is removed from layout (GONE, not just hidden) when
        // FingerprintCore reports the device has no support.
        if(!support){
            changeFinger.setVisibility(View.GONE);
        }
        handData();
    }

    private void handData() {
        password = (String) SPUtils.getParam(getActivity(), "password_number","");
        mHintTv.setText("请输入密码：");
        if (password.isEmpty()) {//初次进来，设置密码
            // Clears any leftover first entry so set-up always starts with the first of the two
            // entries.
            SPUtils.setParam(getActivity(), "tmp_password_number", "");
            mPwdView.setOnPasswordChangedListener(new PasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) {
                }

                @Override
                public void onInputFinish(String psw) {
                    String tmpPwd = (String) SPUtils.getParam(getActivity(), "tmp_password_number","");
                    // An empty temporary value means this is the first entry, so it is kept and
                    // the box cleared for the confirmation. Otherwise this entry is the
                    // confirmation and is compared with it.
                    if (tmpPwd.isEmpty()) {
                        SPUtils.setParam(getActivity(), "tmp_password_number", psw);
                        mHintTv.setText("请再次输入密码：");
                        mPwdView.clearPassword();
                    } else {
                        if (TextUtils.equals(tmpPwd, psw)) {
                            mHintTv.setText("密码设置成功！");
                            // The temporary entry is cleared before the real PIN is stored, so a
                            // later reset starts set-up from scratch.
                            SPUtils.setParam(getActivity(), "tmp_password_number", "");
                            SPUtils.setParam(getActivity(), "password_number", psw);
                            Intent intent = new Intent(getActivity(), PwdMainActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        } else {//两次密码匹配失败，清除密码，再次设置
                            mHintTv.setText("两次密码不一致，请重新输入！");
                            // On a mismatch the first entry stays in "tmp_password_number", so the
                            // next entry is again compared with it rather than starting over.
                            mPwdView.clearPassword();
                        }
                    }
                }
            });
        } else {//登录
            mPwdView.setOnPasswordChangedListener(new PasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) {
                }

                @Override
                public void onInputFinish(String psw) {
                    // Remaining tries default to 5 when nothing is stored. Starting from 5, wrong
                    // entries store 4, 3, 2 and 1. A fifth wrong entry is seen with 1 left, so
                    // count - 1 is 0 and the reset branch runs.
                    int count = (int) SPUtils.getParam(getActivity(),"error_count",5);
                    // Both conditions must hold, so a correct PIN is still accepted on the last
                    // remaining try.
                    if (count - 1 <= 0 && !password.equals(psw)) {
                        Toast.makeText(getActivity(), "请重置密码", Toast.LENGTH_SHORT).show();
                        // Empties the stored and temporary PIN and restores the counter to 5, so
                        // the next visit to this screen takes the set-up branch.
                        SPUtils.setParam(getActivity(), "password_number", "");
                        SPUtils.setParam(getActivity(), "tmp_password_number", "");
                        SPUtils.setParam(getActivity(), "error_count", 5);
                        Intent intent = new Intent(getActivity(), PwdMainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        if (password.equals(psw)) {//登录
                            mHintTv.setTextColor(0xff888888);
                            mHintTv.setText("密码输入正确,欢迎回来~");
                            // A successful login restores the counter to 5, so earlier misses do
                            // not carry over to the next session.
                            SPUtils.setParam(getActivity(), "error_count", 5);
                            Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                            ARouter.getInstance().build(RouterList.WAGES_LIST).navigation();
                            getActivity().finish();
                        } else {//登录失败

                            mHintTv.setTextColor(0xffff0000);
                            // For example, 3 remaining becomes 2, which is shown in the hint and
                            // stored. The box is then cleared for the next try.
                            count = count - 1;
                            mHintTv.setText("密码不正确,剩余尝试次数" + count + "次");
                            SPUtils.setParam(getActivity(), "error_count", count);
                            mPwdView.clearPassword();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Each toggle stores its lock type, routes to the main password screen and finishes the
        // host activity.
        if (vId == R.id.gesture_toggle) {
            SPUtils.setParam(getActivity(), "PWD_TYPE", "gesture_password");
            ARouter.getInstance().build(RouterList.LIBRARY_PWD_MAIN).navigation();
            getActivity().finish();
        } else if (vId == R.id.finger_toggle) {
            SPUtils.setParam(getActivity(), "PWD_TYPE", "finger_password");
            ARouter.getInstance().build(RouterList.LIBRARY_PWD_MAIN).navigation();
            getActivity().finish();
        }
    }
}

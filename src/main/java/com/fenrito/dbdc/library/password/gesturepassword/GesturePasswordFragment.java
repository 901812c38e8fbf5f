/*
 * Gesture password screen that either sets up a new gesture or verifies the stored one. On view
 * creation it records gesture as the chosen password mode and hides the fingerprint switch when
 * unsupported. handData then picks setup or verify by whether "password_gesture" is empty. Setup
 * needs two matching drawings, linked through "tmp_password_gesture". Verify compares against the
 * stored gesture and counts failures in "error_count". Both toggle buttons store another mode and
 * route back to the main password screen.
 */
package com.fenrito.dbdc.library.password.gesturepassword;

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
 * 手势密码界面：初次进来画两次设置手势，之后画手势验证，规则与数字密码相同。
 */
@Route(path = "/library/GesturePasswordFragment")
public class GesturePasswordFragment extends BaseFragment implements View.OnClickListener {
	private TextView mHintTv;
	private GestureLockView mGestureView;
	private String password;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_gesture_password_layout, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Stores gesture as the current mode each time this screen is shown.
		SPUtils.setParam(getActivity(), PwdMainActivity.PWD_KEY, PwdMainActivity.GESTURE_PWD);
		mHintTv = (TextView) view.findViewById(R.id.hint_tv);
		mGestureView = (GestureLockView) view.findViewById(R.id.gesture_lock_view);
		view.findViewById(R.id.grid_toggle).setOnClickListener(this);
		View changeFinger = view.findViewById(R.id.finger_toggle);
		changeFinger.setOnClickListener(this);
		// The switch to fingerprint is removed when FingerprintCore reports no support.
		if (!new FingerprintCore(getActivity()).isSupport()) {
			changeFinger.setVisibility(View.GONE);
		}
		handData();
	}

	private void handData() {
		// An empty value, which is also the default, means no gesture has been set yet.
		password = (String) SPUtils.getParam(getActivity(), "password_gesture", "");
		if (password.isEmpty()) {//初次进来，设置手势
			mHintTv.setText("请绘制手势密码：");
			// Resets the temporary value so a half-finished earlier setup is not taken as the
			// first drawing.
			SPUtils.setParam(getActivity(), "tmp_password_gesture", "");
			mGestureView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
				@Override
				public void onGestureFinish(String gesture) {
					String tmpPwd = (String) SPUtils.getParam(getActivity(), "tmp_password_gesture", "");
					// The first drawing is kept as the temporary value and the second is compared
					// with it. On a mismatch the temporary value is kept, so later drawings must
					// still match the first one.
					if (tmpPwd.isEmpty()) {
						SPUtils.setParam(getActivity(), "tmp_password_gesture", gesture);
						mHintTv.setText("请再次绘制手势密码：");
					} else if (TextUtils.equals(tmpPwd, gesture)) {
						mHintTv.setText("手势密码设置成功！");
						SPUtils.setParam(getActivity(), "tmp_password_gesture", "");
						SPUtils.setParam(getActivity(), "password_gesture", gesture);
						startActivity(new Intent(getActivity(), PwdMainActivity.class));
						getActivity().finish();
					} else {//两次手势不一致，再次设置
						mHintTv.setText("两次手势不一致，请重新绘制！");
					}
					// Clears the drawing after each setup outcome.
					mGestureView.clear();
				}
			});
		} else {//验证
			mHintTv.setText("请绘制手势密码：");
			mGestureView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
				@Override
				public void onGestureFinish(String gesture) {
					// Attempts left, starting at 5 when nothing is stored.
					int count = (int) SPUtils.getParam(getActivity(), "error_count", 5);
					// Reset happens when a wrong gesture arrives with one attempt left. Trace: 5,
					// 4, 3, 2 after four failures leaves 1, and the fifth failure gives 1 - 1 = 0.
					// The stored gesture, the temporary value and the counter are all reset, and
					// PwdMainActivity is reopened.
					if (!password.equals(gesture) && count - 1 <= 0) {
						Toast.makeText(getActivity(), "请重置手势密码", Toast.LENGTH_SHORT).show();
						SPUtils.setParam(getActivity(), "password_gesture", "");
						SPUtils.setParam(getActivity(), "tmp_password_gesture", "");
						SPUtils.setParam(getActivity(), "error_count", 5);
						startActivity(new Intent(getActivity(), PwdMainActivity.class));
						getActivity().finish();
					} else if (password.equals(gesture)) {
						// A correct gesture restores the full count of 5.
						SPUtils.setParam(getActivity(), "error_count", 5);
						Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
						ARouter.getInstance().build(RouterList.WAGES_LIST).navigation();
						getActivity().finish();
					} else {
						// The hint turns red and stays red for the rest of this screen.
						mHintTv.setTextColor(0xffff0000);
						count = count - 1;
						mHintTv.setText("手势不正确,剩余尝试次数" + count + "次");
						SPUtils.setParam(getActivity(), "error_count", count);
						mGestureView.clear();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Either toggle stores the new mode under PWD_KEY before routing, so the main password
		// screen opens in that mode.
		if (vId == R.id.grid_toggle) {
			SPUtils.setParam(getActivity(), PwdMainActivity.PWD_KEY, PwdMainActivity.NUMBER_PWD);
			ARouter.getInstance().build(RouterList.LIBRARY_PWD_MAIN).navigation();
			getActivity().finish();
		} else if (vId == R.id.finger_toggle) {
			SPUtils.setParam(getActivity(), PwdMainActivity.PWD_KEY, PwdMainActivity.FINGER_PWD);
			ARouter.getInstance().build(RouterList.LIBRARY_PWD_MAIN).navigation();
			getActivity().finish();
		}
	}
}

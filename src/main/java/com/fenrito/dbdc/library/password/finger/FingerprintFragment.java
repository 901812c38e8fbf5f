/*
 * Runs fingerprint verification on the password screen and opens the wages list when it succeeds.
 * On view creation it records fingerprint as the chosen verification type, binds the views and
 * builds the FingerprintCore and lock-screen helper. Button clicks then start or cancel
 * authentication, ask for the system lock screen, open the system fingerprint settings page, or
 * switch to the grid or gesture method. Results arrive through the listener field, which updates
 * the guide text and image and shows tips through one reused Toast posted on the main thread.
 * onDestroy releases both helpers and drops the listener, runnable and toast.
 */
package com.fenrito.dbdc.library.password.finger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

@Route(path = "/library/FingerprintFragment")
public class FingerprintFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mFingerGuideImg;
    private TextView mFingerGuideTxt;
    private FingerprintCore mFingerprintCore;
    private KeyguardLockScreenManager mKeyguardLockScreenManager;
    /**
     * Bound to the main looper so each toast show runs on the UI thread whichever thread calls
     * toastTipMsg.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Single reused toast; its duration is fixed by whichever toastTipMsg overload creates it
     * first.
     */
    private Toast mToast;
    private FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onAuthenticateSuccess() {
            toastTipMsg(R.string.fingerprint_recognition_success);
            resetGuideViewState();
            ARouter.getInstance().build(RouterList.WAGES_LIST).navigation();
            getActivity().finish();
        }

        @Override
        public void onAuthenticateFailed(int helpId) {
            toastTipMsg(R.string.fingerprint_recognition_failed);
            mFingerGuideTxt.setText(R.string.fingerprint_recognition_failed);
        }

        @Override
        public void onAuthenticateError(int errMsgId) {
            resetGuideViewState();
            toastTipMsg(R.string.fingerprint_recognition_error);
        }

        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {

        }
    };

    private Runnable mShowToastRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.show();
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fingerprint_main,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saving fingerprint as the type here makes the next PwdMainActivity launch open this
        // fragment again.
        SPUtils.setParam(getActivity(), PwdMainActivity.PWD_KEY, PwdMainActivity.FINGER_PWD);
        // Views are bound before the core is built because the result listener writes to them;
        // getView is non-null here since onCreateView has already returned.
        initViews();
        initViewListeners();
        initFingerprintCore();
    }

    private void initFingerprintCore() {
        mFingerprintCore = new FingerprintCore(getActivity());
        // Registers mResultListener so authentication outcomes reach the callbacks above.
        mFingerprintCore.setFingerprintManager(mResultListener);
        mKeyguardLockScreenManager = new KeyguardLockScreenManager(getActivity());
    }

    private void initViews() {
        mFingerGuideImg = (ImageView) getView().findViewById(R.id.fingerprint_guide);
        mFingerGuideTxt = (TextView) getView().findViewById(R.id.fingerprint_guide_tip);
    }

    private void initViewListeners() {
        getView().findViewById(R.id.fingerprint_recognition_start).setOnClickListener(this);
        getView().findViewById(R.id.fingerprint_recognition_cancel).setOnClickListener(this);
        getView().findViewById(R.id.fingerprint_recognition_sys_unlock).setOnClickListener(this);
        getView().findViewById(R.id.fingerprint_recognition_sys_setting).setOnClickListener(this);
        getView().findViewById(R.id.grid_toggle).setOnClickListener(this);
        getView().findViewById(R.id.gesture_toggle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.fingerprint_recognition_start) {
            startFingerprintRecognition();
        } else if (viewId == R.id.fingerprint_recognition_cancel) {
            cancelFingerprintRecognition();
        } else if (viewId == R.id.fingerprint_recognition_sys_unlock) {
            startFingerprintRecognitionUnlockScreen();
        } else if (viewId == R.id.fingerprint_recognition_sys_setting) {
            enterSysFingerprintSettingPage();
        }

        // Checked apart from the chain above; each toggle stores the new type, opens the password
        // screen again through the router so it picks the matching fragment, and finishes the
        // current activity.
        if (viewId == R.id.gesture_toggle) {
            SPUtils.setParam(getActivity(), PwdMainActivity.PWD_KEY, PwdMainActivity.GESTURE_PWD);
            ARouter.getInstance().build(RouterList.LIBRARY_PWD_MAIN).navigation();
            getActivity().finish();
        } else if (viewId == R.id.grid_toggle) {
            SPUtils.setParam(getActivity(), PwdMainActivity.PWD_KEY, PwdMainActivity.NUMBER_PWD);
            ARouter.getInstance().build(RouterList.LIBRARY_PWD_MAIN).navigation();
            getActivity().finish();
        }
    }

    private void enterSysFingerprintSettingPage() {
        FingerprintUtil.openFingerPrintSettingPage(getActivity());
    }

    private void cancelFingerprintRecognition() {
        // Cancels only a running authentication; otherwise the click does nothing.
        if (mFingerprintCore.isAuthenticating()) {
            mFingerprintCore.cancelAuthenticate();
            resetGuideViewState();
        }
    }

    private void startFingerprintRecognitionUnlockScreen() {
        if (mKeyguardLockScreenManager != null) {
            // If no lock-screen password is set, a tip is shown and the settings page is opened
            // instead of the authentication screen.
            if (!mKeyguardLockScreenManager.isOpenLockScreenPwd()) {
                toastTipMsg(R.string.fingerprint_not_set_unlock_screen_pws);
                FingerprintUtil.openFingerPrintSettingPage(getActivity());
            } else {
                mKeyguardLockScreenManager.showAuthenticationScreen(getActivity());
            }
        }
    }

    private void startFingerprintRecognition() {
        // Three outcomes: an unsupported device shows a tip, no enrolled fingerprint opens the
        // settings page, and otherwise the guide is updated and authentication starts unless one
        // is already running.
        if (mFingerprintCore.isSupport()) {
            if (!mFingerprintCore.isHasEnrolledFingerprints()) {
                toastTipMsg(R.string.fingerprint_recognition_not_enrolled);
                FingerprintUtil.openFingerPrintSettingPage(getActivity());
            } else {
                toastTipMsg(R.string.fingerprint_recognition_tip);
                mFingerGuideTxt.setText(R.string.fingerprint_recognition_tip);
                mFingerGuideImg.setBackgroundResource(R.drawable.fingerprint_guide);
                // A further tap during authentication only shows a tip, so startAuthenticate is
                // not called again here.
                if (mFingerprintCore.isAuthenticating()) {
                    toastTipMsg(R.string.fingerprint_recognition_authenticating);
                } else {
                    mFingerprintCore.startAuthenticate();
                }
            }
        } else {
            toastTipMsg(R.string.fingerprint_recognition_not_support);
            mFingerGuideTxt.setText(R.string.fingerprint_recognition_tip);
        }
    }

    private void resetGuideViewState() {
        mFingerGuideTxt.setText(R.string.fingerprint_recognition_guide_tip);
        mFingerGuideImg.setBackgroundResource(R.drawable.fingerprint_normal);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 0 is handled; the tip reports whether the system screen returned
        // RESULT_OK.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                toastTipMsg(R.string.sys_pwd_recognition_success);
            } else {
                toastTipMsg(R.string.sys_pwd_recognition_failed);
            }
        }
    }

    private void toastTipMsg(int messageId) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT);
        }
        mToast.setText(messageId);
        // Cancelling the current toast and removing any pending show before reposting keeps at
        // most one show queued, so rapid calls display only the latest text.
        mToast.cancel();
        mHandler.removeCallbacks(mShowToastRunnable);
        // A 0 ms delay still defers the show to a later pass of the main looper.
        mHandler.postDelayed(mShowToastRunnable, 0L);
    }

    private void toastTipMsg(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        }

        mToast.setText(message);
        mToast.cancel();
        mHandler.removeCallbacks(mShowToastRunnable);
        // Same as the id version but waits 200 ms before showing, and asks for a long duration
        // only when it is the one creating the toast.
        mHandler.postDelayed(mShowToastRunnable, 200L);
    }

    @Override
    public void onDestroy() {
        // Both helpers are destroyed and nulled before super.onDestroy, then the listener,
        // runnable and toast references are dropped.
        if (mFingerprintCore != null) {
            mFingerprintCore.onDestroy();
            mFingerprintCore = null;
        }
        if (mKeyguardLockScreenManager != null) {
            mKeyguardLockScreenManager.onDestroy();
            mKeyguardLockScreenManager = null;
        }
        mResultListener = null;
        mShowToastRunnable = null;
        mToast = null;
        super.onDestroy();
    }
}

/*
 * Shows the password-verification screen by reading the stored PWD_TYPE preference and placing the
 * matching verification fragment into the main container. FingerprintFragment writes its own type
 * into the same preference, and switches method by updating it and opening this screen again, so
 * the screen comes back with the method last used or chosen.
 */
package com.fenrito.dbdc.library.password;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.password.finger.FingerprintFragment;
import com.fenrito.dbdc.library.password.gesturepassword.GesturePasswordFragment;
import com.fenrito.dbdc.library.password.gridpassword.GridPasswordFragment;
import com.fenrito.dbdc.library.utils.SPUtils;

@Route(path = "/library/PwdMainActivity")
public class PwdMainActivity extends BaseActivity {
    /**
     * Preference key whose stored value is one of the three constants below and selects the
     * fragment.
     */
    public static final String PWD_KEY = "PWD_TYPE";
    public static final String NUMBER_PWD = "number_password";
    public static final String GESTURE_PWD = "gesture_password";
    public static final String FINGER_PWD = "finger_password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_main);
        setCustomTitle("密码验证");
        initView();
    }

    private void initView() {
        // With nothing stored the number-password fragment is used; a stored value matching none
        // of the cases leaves the container empty.
        String key_type = (String) SPUtils.getParam(getApplicationContext(), PWD_KEY, NUMBER_PWD);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        switch (key_type) {
            case NUMBER_PWD:
                GridPasswordFragment gridPasswordFragment = new GridPasswordFragment();
                fragmentTransaction.replace(R.id.main, gridPasswordFragment).commit();
                break;
            case GESTURE_PWD:
                GesturePasswordFragment gesturePasswordFragment = new GesturePasswordFragment();
                fragmentTransaction.replace(R.id.main, gesturePasswordFragment).commit();
                break;
            case FINGER_PWD:
                FingerprintFragment fingerprintFragment = new FingerprintFragment();
                fragmentTransaction.replace(R.id.main, fingerprintFragment).commit();
                break;
            default:
                break;
        }
    }
}

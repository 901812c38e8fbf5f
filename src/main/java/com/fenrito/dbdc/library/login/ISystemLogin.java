/*
 * Callback pair through which a login attempt reports its outcome, success carrying the user.
 */
package com.fenrito.dbdc.library.login;

import com.fenrito.dbdc.library.entity.LoginUser;

public interface ISystemLogin {
    void onLoginSuccess(LoginUser loginUser);

    void onLoginFail();
}

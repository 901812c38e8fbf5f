package com.fenrito.dbdc.library.password.gridpassword;

/**
 * 输入框接口
 */

interface PasswordView {
    //文本改变和输入完成回调
    interface OnPasswordChangedListener {
        //密码输入的回调
        void onTextChanged(String psw);

        //密码输入完成的回调
        void onInputFinish(String psw);
    }

    //设置文本
    void setPassword(String psw);

    /**
     * 设置文本的类型
     *
     * @param type 密码类型
     */
    void setPasswordType(PasswordType type);

    //设置文本是否可见
    void setPasswordVisibility(boolean visible);

    //显示或隐藏切换文本
    void togglePasswordVisibility();

    //清空输入框文本
    void clearPassword();

    //设置文本变化监听
    void setOnPasswordChangedListener(OnPasswordChangedListener listener);

    //获取输入框内容
    String getPassWord();

}

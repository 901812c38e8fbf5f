package com.fenrito.dbdc.library.password.gridpassword;

public enum PasswordType {
    NUMBER,//数字
    TEXT,//标准文本
    TEXTVISIBLE,//文本可见
    TEXTWEB;//网络文本
}

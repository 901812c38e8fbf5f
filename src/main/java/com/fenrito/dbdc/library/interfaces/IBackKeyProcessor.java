package com.fenrito.dbdc.library.interfaces;

/**
 * 回退处理接口
 */
public interface IBackKeyProcessor {
    /**
     * 回退按键处理
     * @return 回退键是否进行了处理
     */
    boolean onBackPress();
}

package com.fenrito.dbdc.library.interfaces;

/**
 * 中介器接口，所有对层级嵌套Fragment结果交互处理， 都找此中介做代理和交互
 */

public interface IOnResultHolder {

    /**
     * 注册接收Activity返回结果的处理
     */
    void registerResponseor(IOnResultable responsor);

    /**
     * 解除Activity返回结果处理的接口注册
     * @param responsor
     */
    void unregisterResponseor(IOnResultable responsor);
}

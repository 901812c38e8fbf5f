package com.fenrito.dbdc.library.graphic;

/**
 * 名称：ILoaderCallbak
 * 描述：加载结果回调
 */
public interface ILoaderCallbak {

    // 加载成功
    void loadSuccess(String uri);

    // 加载失败
    void loadFailure(String uri, Throwable throwable);
}

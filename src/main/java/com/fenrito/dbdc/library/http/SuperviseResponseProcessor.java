package com.fenrito.dbdc.library.http;

import com.fenrito.android.platform.http.ResponseProcessor;

/**
 * 移动督查（yddc）服务的响应处理器，处理方式同{@link ResponseProcessor}
 * 
 * @param <T>
 *            响应数据的类型
 */
public abstract class SuperviseResponseProcessor<T> extends ResponseProcessor<T> {
}

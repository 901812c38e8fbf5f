package com.fenrito.android.platform.http;

import org.xutils.http.RequestParams;

/**
 * 请求参数，对xUtils的{@link RequestParams}的封装。<br>
 * 服务地址、查询参数、表单参数、请求头等均使用RequestParams的方法设置，
 * 由{@link #getRequestParams()}交给xUtils执行。
 */
public class ParamsWrapper extends RequestParams {

	/**
	 * @return 交给xUtils执行的请求参数
	 */
	public RequestParams getRequestParams() {
		return this;
	}
}

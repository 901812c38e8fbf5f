package com.fenrito.dbdc.library.core;

/**
 * 全局常量
 */
public class GlobalConstant {

	/**
	 * 是否加载移动执法（移动督查）模块：为 true 时同步数据还会同步其代码表、行政区划、执法人员和部门
	 */
	public static final boolean IS_LOAD_YDZF = true;

	/**
	 * 未在服务器设置中保存 "vpn" 时是否默认经 SSL VPN 访问
	 */
	public static final boolean isVpn = false;
}

/*
 * Holds one row of five read-only strings. With no setters or constructor, the private fields can
 * only be filled by direct field access, such as reflection.
 */
package com.fenrito.document.entity;

/**
 * 微信信息查询（DB_WXLIST_POST）的一行。
 */
public class WXCX {
	private String XH;//序号
	private String BT;//标题
	private String LMMC;//栏目名称
	private String CJSJ;//创建时间
	private String SFYD;//是否已读：1 已读

	public String getXH() {
		return XH;
	}

	public String getBT() {
		return BT;
	}

	public String getLMMC() {
		return LMMC;
	}

	public String getCJSJ() {
		return CJSJ;
	}

	public String getSFYD() {
		return SFYD;
	}
}

/*
 * xUtils-mapped table of one user's home menu, keyed by user id, so a lookup by YHID finds at most
 * one row. LoadApplyImpl reads MENU1 from it when the server menu cannot be fetched.
 */
package com.fenrito.mobile.android.dbdc.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户的首页常用菜单，每个用户一行
 */
@Table(name = "T_ADMIN_MENU_DATA")
public class MenuData {

	/**
	 * 用户ID
	 */
	@Column(name = "YHID", isId = true)
	private String yhid;

	/**
	 * 用户名称
	 */
	@Column(name = "YHMC")
	private String yhmc;

	/**
	 * 部门编号
	 */
	@Column(name = "BMBH")
	private String bmbh;

	/**
	 * 常用菜单json（HotelEntity）
	 */
	@Column(name = "MENU1")
	private String menu1;

	public String getYhid() {
		return yhid;
	}

	public void setYhid(String yhid) {
		this.yhid = yhid;
	}

	public String getYhmc() {
		return yhmc;
	}

	public void setYhmc(String yhmc) {
		this.yhmc = yhmc;
	}

	public String getBmbh() {
		return bmbh;
	}

	public void setBmbh(String bmbh) {
		this.bmbh = bmbh;
	}

	public String getMenu1() {
		return menu1;
	}

	public void setMenu1(String menu1) {
		this.menu1 = menu1;
	}
}

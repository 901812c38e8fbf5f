/*
 * Row of the T_LOGIN_USER table, mapped through xUtils annotations and keyed by the login account.
 * It holds a user's name, password, organization, department, gender and last login time. Sorting
 * a list of these puts the most recent login first.
 */
package com.fenrito.dbdc.library.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 登录成功的用户，按登录时间排序，最近登录的在前
 */
@Table(name = "T_LOGIN_USER")
public class LoginUser implements Comparable<LoginUser> {

	/**
	 * 登录账号（用户ID）
	 */
	@Column(name = "LOGIN_ID", isId = true)
	private String loginId;

	/**
	 * 用户名称
	 */
	@Column(name = "NAME")
	private String name;

	/**
	 * 登录密码
	 */
	@Column(name = "PASSWORD")
	private String password;

	/**
	 * 机构ID
	 */
	@Column(name = "ORGID")
	private String orgid;

	/**
	 * 部门编号
	 */
	@Column(name = "BMBH")
	private String bmbh;

	/**
	 * 性别
	 */
	@Column(name = "XB")
	private String xb;

	/**
	 * 登录时间
	 */
	@Column(name = "LOGIN_TIME")
	private Date loginTime;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getBmbh() {
		return bmbh;
	}

	public void setBmbh(String bmbh) {
		this.bmbh = bmbh;
	}

	public String getXb() {
		return xb;
	}

	public void setXb(String xb) {
		this.xb = xb;
	}

	/**
	 * No getter exists for the login time; compareTo reads the field directly.
	 */
	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * 最近登录的排在前面，未记录登录时间的排在最后
	 */
	@Override
	public int compareTo(LoginUser another) {
		// A missing time counts as 0, the epoch, so it sorts after any later login.
		long mine = loginTime == null ? 0 : loginTime.getTime();
		long other = another.loginTime == null ? 0 : another.loginTime.getTime();
		// The arguments are swapped for descending order: this at 2000 and another at 1000 give
		// compare(1000, 2000) = -1, so this sorts first.
		return Long.compare(other, mine);
	}
}

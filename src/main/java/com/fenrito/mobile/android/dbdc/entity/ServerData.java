/*
 * xUtils-mapped record of a service address and the time it was set. The URL is the key, so each
 * address is stored once.
 */
package com.fenrito.mobile.android.dbdc.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 设置过的服务地址
 */
@Table(name = "T_SERVER_DATA")
public class ServerData {

	/**
	 * 服务地址
	 */
	@Column(name = "URL", isId = true)
	private String url;

	/**
	 * 设置时间
	 */
	@Column(name = "TIME")
	private Date time;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}

/*
 * Plain bean whose two fields are read and written only through getters and setters.
 */
package com.fenrito.dbdc.library.entity;

/**
 * 筛选面板中的一个选项：BH为编号（回传的值），MC为显示的名称
 */
public class ScreenBean {

	private String BH;

	private String MC;

	public String getBH() {
		return BH;
	}

	public void setBH(String BH) {
		this.BH = BH;
	}

	public String getMC() {
		return MC;
	}

	public void setMC(String MC) {
		this.MC = MC;
	}
}

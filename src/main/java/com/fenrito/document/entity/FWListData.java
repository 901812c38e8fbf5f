/*
 * Read-only row of the outgoing-document query. With no setters and no constructor taking values,
 * the fields can only be filled by reflection, for example a JSON mapper keyed on these exact
 * upper-case names. Renaming a field therefore breaks that mapping.
 */
package com.fenrito.document.entity;

/**
 * 发文查询（GWGL_FWXX_QUERY）的一行：标题、拟稿时间和所在的流程步骤。
 */
public class FWListData {
	private String XH;//序号
	private String BT;//标题
	private String NGSJ;//拟稿时间
	private String LCLXBH;//流程类型编号
	private String LCSLBH;//流程实例编号
	private String BZBH;//步骤编号
	private String BZDYBH;//步骤定义编号
	private String DQBZMC;//当前步骤名称
	private String BZCLR;//步骤处理人
	private String YWZT;//业务状态：Underway 办理中，Finished 已办结

	public String getXH() {
		return XH;
	}

	public String getBT() {
		return BT;
	}

	public String getNGSJ() {
		return NGSJ;
	}

	public String getLCLXBH() {
		return LCLXBH;
	}

	public String getLCSLBH() {
		return LCSLBH;
	}

	public String getBZBH() {
		return BZBH;
	}

	public String getBZDYBH() {
		return BZDYBH;
	}

	public String getDQBZMC() {
		return DQBZMC;
	}

	public String getBZCLR() {
		return BZCLR;
	}

	public String getYWZT() {
		return YWZT;
	}
}

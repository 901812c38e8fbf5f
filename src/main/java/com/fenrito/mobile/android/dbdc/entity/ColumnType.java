/*
 * Maps rows of table T_OA_XXGL_LMXX for xUtils: string key LMXH, text LMMC and int SFYZLM, each
 * read and written through plain accessors. SFYZLM stays 0 on any instance where it was never set.
 */
package com.fenrito.mobile.android.dbdc.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 栏目类型
 * 
 */
@Table(name = "T_OA_XXGL_LMXX")
public class ColumnType {
	/*
	 * 栏目编号
	 */
	@Column(name = "LMXH", isId = true)
	private String LMXH;
	/*
	 * 栏目名称
	 */
	@Column(name = "LMMC")
	private String LMMC;
	/*
	 * 是否已增栏目
	 */
	@Column(name = "SFYZLM")
	private int SFYZLM;

	public String getLMXH() {
		return LMXH;
	}

	public void setLMXH(String LMXH) {
		this.LMXH = LMXH;
	}

	public String getLMMC() {
		return LMMC;
	}

	public void setLMMC(String LMMC) {
		this.LMMC = LMMC;
	}

	public int getSFYZLM() {
		return SFYZLM;
	}

	public void setSFYZLM(int SFYZLM) {
		this.SFYZLM = SFYZLM;
	}
}

/*
 * Carries the detail of one information item as mutable string fields, with a getter and setter
 * for each. Nothing is validated or formatted, so every value is stored exactly as passed, null
 * included.
 */
package com.fenrito.basemodule.entity;

/**
 * 信息详情
 */
public class DocDetail {
	private String FBSJ;             //发布时间
	private String WZZZ;            //发布人
	private String XH;              //信息ID
	private String WZNR;            //信息内容
	private String NR;              //通知内容
	private String BT;              //信息标题
	private String ZZSZBM;
	
	
	/**
	 * Fills five of the seven fields; NR and ZZSZBM stay null until setNR or setZZSZBM is called.
	 */
	public DocDetail(String FBSJ, String WZZZ, String XH, String WZNR,
			String BT) {
		super();
		this.FBSJ = FBSJ;
		this.WZZZ = WZZZ;
		this.XH = XH;
		this.WZNR = WZNR;
		this.BT = BT;
	}
	public String getFBSJ() {
		return FBSJ;
	}
	public void setFBSJ(String fBSJ) {
		FBSJ = fBSJ;
	}
	public String getWZZZ() {
		return WZZZ;
	}
	public void setWZZZ(String wZZZ) {
		WZZZ = wZZZ;
	}
	public String getXH() {
		return XH;
	}
	public void setXH(String xH) {
		XH = xH;
	}
	public String getWZNR() {
		return WZNR;
	}
	public void setWZNR(String wZNR) {
		WZNR = wZNR;
	}
	public String getBT() {
		return BT;
	}
	public void setBT(String bT) {
		BT = bT;
	}
	public String getZZSZBM() {
		return ZZSZBM;
	}
	public void setZZSZBM(String ZZSZBM) {
		this.ZZSZBM = ZZSZBM;
	}
	public String getNR() {
		return NR;
	}
	public void setNR(String NR) {
		this.NR = NR;
	}
	
	
}

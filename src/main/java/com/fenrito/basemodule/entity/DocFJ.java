/*
 * Describes one attachment of an information item as mutable string fields, with a getter and
 * setter per field. Values are kept exactly as given, with no checks on path, type, name or size,
 * so consumers must handle null or malformed strings themselves.
 */
package com.fenrito.basemodule.entity;

/**
 * 信息附件
 */
public class DocFJ {
	private String TIME;             //添加时间
	private String REMARK;           //文件备注
	private String FILE_NAME;        //文件名
	private String XH;               //主键
	private String FILE_PATH;        //文件存放路径
	private String TYPE;             //文件类型
	/**
	 * Held as a string rather than a number and not set by the constructor, so it is null until
	 * setFILE_SIZE is called.
	 */
	private String FILE_SIZE;
	private String TITLE;            //附件标题
	
	/**
	 * All seven parameters are Strings, so passing two of them in swapped order still compiles.
	 * They follow the field order, minus FILE_SIZE.
	 */
	public DocFJ(String TIME, String REMARK, String FILE_NAME, String XH,
			String FILE_PATH, String TYPE, String TITLE) {
		super();
		this.TIME = TIME;
		this.REMARK = REMARK;
		this.FILE_NAME = FILE_NAME;
		this.XH = XH;
		this.FILE_PATH = FILE_PATH;
		this.TYPE = TYPE;
		this.TITLE = TITLE;
	}
	public String getTIME() {
		return TIME;
	}
	public void setTIME(String tIME) {
		TIME = tIME;
	}
	public String getREMARK() {
		return REMARK;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public String getFILE_NAME() {
		return FILE_NAME;
	}
	public void setFILE_NAME(String fILE_NAME) {
		FILE_NAME = fILE_NAME;
	}
	public String getXH() {
		return XH;
	}
	public void setXH(String xH) {
		XH = xH;
	}
	public String getFILE_PATH() {
		return FILE_PATH;
	}
	public void setFILE_PATH(String fILE_PATH) {
		FILE_PATH = fILE_PATH;
	}
	public String getTYPE() {
		return TYPE;
	}
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getFILE_SIZE() {
		return FILE_SIZE;
	}
	public void setFILE_SIZE(String fILE_SIZE) {
		FILE_SIZE = fILE_SIZE;
	}
	
	
}

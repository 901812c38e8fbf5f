/*
 * Maps one attachment row of the local T_YDZF_FJB table for xUtils, and the same fields for Gson
 * under JSON names equal to the column names. Only fields marked @Column are stored in the table;
 * mediaImg and params have none, so xUtils leaves them out. Every stored value, CJSJ and XGSJ
 * included, is kept as a string.
 */
package com.fenrito.mobile.hb_yddc.main.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="T_YDZF_FJB")
public class TYdzfFjb {
	
    /**
     * isId makes XH the primary key, so each attachment row needs its own XH value.
     */
    @Column(name="XH", isId= true)
    @SerializedName("XH")
	private String xh;
    
    /**
     * XCZFBH
     * 现场执法编号
     */
    @Column(name="XCZFBH")
    @SerializedName("XCZFBH")
    private String xczfbh;
    
    /**
     * FJMC
     * 附件名称
     */
    @Column(name="FJMC")
    @SerializedName("FJMC")
    private String fjmc;
    
    /**
     * FJLX
     * 附件类型
     */
    @Column(name="FJLX")
    @SerializedName("FJLX")
    private String fjlx;
    /**
     * FJDZ
     * 附件地址
     */
    @Column(name="FJDZ")
    @SerializedName("FJDZ")
    private String fjdz;
    /**
     * FJBZ
     * 附件备注
     */
    @Column(name="FJBZ")
    @SerializedName("FJBZ")
    private String fjbz;
    
    /**
     * IFSUB and IFDATASUB are plain string columns with no default in this class, so both are null
     * until set.
     */
    @Column(name="IFSUB")
    @SerializedName("IFSUB")
    private String ifSub;
    
    @Column(name="IFDATASUB")
    @SerializedName("IFDATASUB")
    private String ifDataSub;
    
    
    /**
     * PSDD
     */
    @Column(name="PSDD")
    @SerializedName("PSDD")
    private String psdd;
    
    /**
     * FJDX
     */
    @Column(name="FJDX")
    @SerializedName("FJDX")
    private String fjdx;
    
    /**
     * CJR
     */
    @Column(name="CJR")
    @SerializedName("CJR")
    private String cjr;
    
    /**
     * XGR
     */
    @Column(name="XGR")
    @SerializedName("XGR")
    private String xgr;
    
    /**
     * ORGID
     */
    @Column(name="ORGID")
    @SerializedName("ORGID")
    private String orgid;
    
    /**
     * CJSJ
     */
    @Column(name="CJSJ")
    @SerializedName("CJSJ")
    private String cjsj;
    
    /**
     * XGSJ
     */
    @Column(name="XGSJ")
    @SerializedName("XGSJ")
    private String xgsj;
    
    
	/**
	 * Not a column, so it is null on any object loaded back from the table.
	 */
	private Bitmap mediaImg;
	
	/**
	 * Also not a column; it holds whatever string a caller sets and is null when loaded from the
	 * table.
	 */
	private String params;
    
	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getXczfbh() {
		return xczfbh;
	}

	public void setXczfbh(String xczfbh) {
		this.xczfbh = xczfbh;
	}

	public String getFjmc() {
		return fjmc;
	}

	public void setFjmc(String fjmc) {
		this.fjmc = fjmc;
	}

	public String getFjlx() {
		return fjlx;
	}

	public void setFjlx(String fjlx) {
		this.fjlx = fjlx;
	}

	public String getFjdz() {
		return fjdz;
	}

	public void setFjdz(String fjdz) {
		this.fjdz = fjdz;
	}

	public String getFjbz() {
		return fjbz;
	}

	public void setFjbz(String fjbz) {
		this.fjbz = fjbz;
	}

	public String getPsdd() {
		return psdd;
	}

	public void setPsdd(String psdd) {
		this.psdd = psdd;
	}

	public String getFjdx() {
		return fjdx;
	}

	public void setFjdx(String fjdx) {
		this.fjdx = fjdx;
	}

	public String getCjr() {
		return cjr;
	}

	public void setCjr(String cjr) {
		this.cjr = cjr;
	}

	public String getXgr() {
		return xgr;
	}

	public void setXgr(String xgr) {
		this.xgr = xgr;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getCjsj() {
		return cjsj;
	}

	public void setCjsj(String cjsj) {
		this.cjsj = cjsj;
	}

	public String getXgsj() {
		return xgsj;
	}

	public void setXgsj(String xgsj) {
		this.xgsj = xgsj;
	}

	public String getIfSub() {
		return ifSub;
	}

	public void setIfSub(String ifSub) {
		this.ifSub = ifSub;
	}

	public Bitmap getMediaImg() {
		
		return mediaImg;
	}
	public void setMediaImg(Bitmap mediaImg) {
		this.mediaImg = mediaImg;
	}
	@Override()
	public String toString() {
		// Lists and adapters that rely on toString show the attachment address FJDZ, and it
		// returns null when that was never set.
		return this.getFjdz();
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getIfDataSub() {
		return ifDataSub;
	}

	public void setIfDataSub(String ifDataSub) {
		this.ifDataSub = ifDataSub;
	}
	
	
}

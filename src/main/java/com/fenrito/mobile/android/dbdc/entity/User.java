/*
 * Maps one row of table T_ADMIN_RMS_YH to an object for the xUtils database layer, and the same
 * object to and from JSON through Gson. Each field has a @Column naming its database column. All
 * but the last four also have a @SerializedName naming the JSON key, which in each such case
 * equals the column name. YHID is the primary key. The rest of the class is getters and setters
 * that store and return values without checks, plus a toString that prints only a few fields.
 */
package com.fenrito.mobile.android.dbdc.entity;

import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户信息表
 * 
 */
@Table(name = "T_ADMIN_RMS_YH")
public class User {

	/**
	 * YHID is marked as the table's id column, and the property text "Unique" is passed along with
	 * its column definition. Both annotations use the upper-case name while the Java field stays
	 * lower-case, so only the annotations link the two.
	 */
	@Column(name = "YHID", isId = true, property = "Unique")
	@SerializedName(value = "YHID")
	private String yhid;

	@Column(name = "YHMC")
	@SerializedName(value = "YHMC")
	private String yhmc;

	@Column(name = "YHMM")
	@SerializedName(value = "YHMM")
	private String yhmm;

	@Column(name = "YHZW")
	@SerializedName(value = "YHZW")
	private String yhzw;

	@Column(name = "YHSJ")
	@SerializedName(value = "YHSJ")
	private String yhsj;

	@Column(name = "BGDH")
	@SerializedName(value = "BGDH")
	private String bgdh;

	@Column(name = "PYJX")
	@SerializedName(value = "PYJX")
	private String pyjx;

	@Column(name = "BMBH")
	@SerializedName(value = "BMBH")
	private String bmbh;

	@Column(name = "XB")
	@SerializedName(value = "XB")
	private String xb;

	/**
	 * This is one of only four int fields, with sfzg, pxh and cwcs. Unlike the String fields they
	 * are never null: a new instance, or parsed JSON without the key, leaves them at 0, so a
	 * stored 0 cannot be told apart from a value that was never given.
	 */
	@Column(name = "SFYX")
	@SerializedName(value = "SFYX")
	private int sfyx;

	@Column(name = "SFZG")
	@SerializedName(value = "SFZG")
	private int sfzg;

	/**
	 * PXH is held as an int, so comparing pxh values is numeric: 2 comes before 10, whereas as
	 * strings "10" would come before "2".
	 */
	@Column(name = "PXH")
	@SerializedName(value = "PXH")
	private int pxh;

	@Column(name = "NWYX")
	@SerializedName(value = "NWYX")
	private String nwyx;

	@Column(name = "NWYXMM")
	@SerializedName(value = "NWYXMM")
	private String nwyxmm;

	@Column(name = "WWYX")
	@SerializedName(value = "WWYX")
	private String wwyx;

	@Column(name = "WWYXMM")
	@SerializedName(value = "WWYXMM")
	private String wwyxmm;

	@Column(name = "ORGID")
	@SerializedName(value = "ORGID")
	private String orgid;

	@Column(name = "SFLD")
	@SerializedName(value = "SFLD")
	private String sfld;

	@Column(name = "YHBJ")
	@SerializedName(value = "YHBJ")
	private String yhbj;

	@Column(name = "ZDYS")
	@SerializedName(value = "ZDYS")
	private String zdys;

	@Column(name = "YHJB")
	@SerializedName(value = "YHJB")
	private String yhjb;

	@Column(name = "YHCW")
	@SerializedName(value = "YHCW")
	private String yhcw;

	/**
	 * The _BAK suffix is kept exactly in the column name, the JSON key and the Java field, so the
	 * accessors are getYhsj_bak and setYhsj_bak rather than camel case. BMBH_BAK and YHMM_OLD
	 * below follow the same pattern.
	 */
	@Column(name = "YHSJ_BAK")
	@SerializedName(value = "YHSJ_BAK")
	private String yhsj_bak;

	@Column(name = "BMBH_BAK")
	@SerializedName(value = "BMBH_BAK")
	private String bmbh_bak;

	@Column(name = "CSRQ")
	@SerializedName(value = "CSRQ")
	private String csrq;

	@Column(name = "SFDC")
	@SerializedName(value = "SFDC")
	private String sfdc;

	@Column(name = "ZFSJ")
	@SerializedName(value = "ZFSJ")
	private String zfsj;

	@Column(name = "SJDH")
	@SerializedName(value = "SJDH")
	private String sjdh;

	@Column(name = "BGDHDH")
	@SerializedName(value = "BGDHDH")
	private String bgdhdh;

	@Column(name = "ZZDH")
	@SerializedName(value = "ZZDH")
	private String zzdh;

	@Column(name = "BGDZ")
	@SerializedName(value = "BGDZ")
	private String bgdz;

	@Column(name = "YHMM_OLD")
	@SerializedName(value = "YHMM_OLD")
	private String yhmm_old;

	@Column(name = "GWPASSD")
	@SerializedName(value = "GWPASSD")
	private String gwpassd;

	@Column(name = "GWUID")
	@SerializedName(value = "GWUID")
	private String gwuid;

	@Column(name = "TP")
	@SerializedName(value = "TP")
	private String tp;

	@Column(name = "HBID")
	@SerializedName(value = "HBID")
	private String hbid;

	@Column(name = "ZHDLSJ")
	@SerializedName(value = "ZHDLSJ")
	private String zhdlsj;

	/**
	 * CWCS is the last of the int fields and, like the others, reads as 0 when absent rather than
	 * null.
	 */
	@Column(name = "CWCS")
	@SerializedName(value = "CWCS")
	private int cwcs;

	/**
	 * ON_LINE likewise keeps its underscore in the column, the key and the field, giving
	 * getOn_line and setOn_line.
	 */
	@Column(name = "ON_LINE")
	@SerializedName(value = "ON_LINE")
	private String on_line;

	@Column(name = "SFZB")
	@SerializedName(value = "SFZB")
	private String sfzb;

	@Column(name = "SFIMDDDL")
	@SerializedName(value = "SFIMDDDL")
	private String sfimdddl;

	@Column(name = "YHDH")
	@SerializedName(value = "YHDH")
	private String yhdh;

	@Column(name = "SFWTRW")
	@SerializedName(value = "SFWTRW")
	private String sfwtrw;

	@Column(name = "SQKSSJ")
	@SerializedName(value = "SQKSSJ")
	private String sqkssj;

	@Column(name = "SQJZSJ")
	@SerializedName(value = "SQJZSJ")
	private String sqjzsj;

	@Column(name = "CJR")
	private String cjr;

	@Column(name = "CJSJ")
	private String cjsj;

	@Column(name = "XGR")
	private String xgr;

	@Column(name = "XGSJ")
	private String xgsj;

	/**
	 * The accessors are final, so a subclass cannot override them. Each getter returns the field
	 * exactly as stored, which is null for a String field that was never set.
	 */
	public final String getYhid() {
		return yhid;
	}

	/**
	 * Setters assign without checks: null, empty or any other text is kept as given, and nothing
	 * ties one field to another. For example, yhsj and yhsj_bak are set independently.
	 */
	public final void setYhid(String yhid) {
		this.yhid = yhid;
	}

	public final String getYhmc() {
		return yhmc;
	}

	public final void setYhmc(String yhmc) {
		this.yhmc = yhmc;
	}

	public final String getYhmm() {
		return yhmm;
	}

	public final void setYhmm(String yhmm) {
		this.yhmm = yhmm;
	}

	public final String getYhzw() {
		return yhzw;
	}

	public final void setYhzw(String yhzw) {
		this.yhzw = yhzw;
	}

	public final String getYhsj() {
		return yhsj;
	}

	public final void setYhsj(String yhsj) {
		this.yhsj = yhsj;
	}

	public final String getBgdh() {
		return bgdh;
	}

	public final void setBgdh(String bgdh) {
		this.bgdh = bgdh;
	}

	public final String getPyjx() {
		return pyjx;
	}

	public final void setPyjx(String pyjx) {
		this.pyjx = pyjx;
	}

	public final String getBmbh() {
		return bmbh;
	}

	public final void setBmbh(String bmbh) {
		this.bmbh = bmbh;
	}

	public final String getXb() {
		return xb;
	}

	public final void setXb(String xb) {
		this.xb = xb;
	}

	public final int getSfyx() {
		return sfyx;
	}

	public final void setSfyx(int sfyx) {
		this.sfyx = sfyx;
	}

	public final int getSfzg() {
		return sfzg;
	}

	public final void setSfzg(int sfzg) {
		this.sfzg = sfzg;
	}

	public final int getPxh() {
		return pxh;
	}

	public final void setPxh(int pxh) {
		this.pxh = pxh;
	}

	public final String getNwyx() {
		return nwyx;
	}

	public final void setNwyx(String nwyx) {
		this.nwyx = nwyx;
	}

	public final String getNwyxmm() {
		return nwyxmm;
	}

	public final void setNwyxmm(String nwyxmm) {
		this.nwyxmm = nwyxmm;
	}

	public final String getWwyx() {
		return wwyx;
	}

	public final void setWwyx(String wwyx) {
		this.wwyx = wwyx;
	}

	public final String getWwyxmm() {
		return wwyxmm;
	}

	public final void setWwyxmm(String wwyxmm) {
		this.wwyxmm = wwyxmm;
	}

	public final String getOrgid() {
		return orgid;
	}

	public final void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public final String getSfld() {
		return sfld;
	}

	public final void setSfld(String sfld) {
		this.sfld = sfld;
	}

	public final String getYhbj() {
		return yhbj;
	}

	public final void setYhbj(String yhbj) {
		this.yhbj = yhbj;
	}

	public final String getZdys() {
		return zdys;
	}

	public final void setZdys(String zdys) {
		this.zdys = zdys;
	}

	public final String getYhjb() {
		return yhjb;
	}

	public final void setYhjb(String yhjb) {
		this.yhjb = yhjb;
	}

	public final String getYhcw() {
		return yhcw;
	}

	public final void setYhcw(String yhcw) {
		this.yhcw = yhcw;
	}

	public final String getYhsj_bak() {
		return yhsj_bak;
	}

	public final void setYhsj_bak(String yhsj_bak) {
		this.yhsj_bak = yhsj_bak;
	}

	public final String getBmbh_bak() {
		return bmbh_bak;
	}

	public final void setBmbh_bak(String bmbh_bak) {
		this.bmbh_bak = bmbh_bak;
	}

	public final String getCsrq() {
		return csrq;
	}

	public final void setCsrq(String csrq) {
		this.csrq = csrq;
	}

	public final String getSfdc() {
		return sfdc;
	}

	public final void setSfdc(String sfdc) {
		this.sfdc = sfdc;
	}

	public final String getZfsj() {
		return zfsj;
	}

	public final void setZfsj(String zfsj) {
		this.zfsj = zfsj;
	}

	public final String getSjdh() {
		return sjdh;
	}

	public final void setSjdh(String sjdh) {
		this.sjdh = sjdh;
	}

	public final String getBgdhdh() {
		return bgdhdh;
	}

	public final void setBgdhdh(String bgdhdh) {
		this.bgdhdh = bgdhdh;
	}

	public final String getZzdh() {
		return zzdh;
	}

	public final void setZzdh(String zzdh) {
		this.zzdh = zzdh;
	}

	public final String getBgdz() {
		return bgdz;
	}

	public final void setBgdz(String bgdz) {
		this.bgdz = bgdz;
	}

	public final String getYhmm_old() {
		return yhmm_old;
	}

	public final void setYhmm_old(String yhmm_old) {
		this.yhmm_old = yhmm_old;
	}

	public final String getGwpassd() {
		return gwpassd;
	}

	public final void setGwpassd(String gwpassd) {
		this.gwpassd = gwpassd;
	}

	public final String getGwuid() {
		return gwuid;
	}

	public final void setGwuid(String gwuid) {
		this.gwuid = gwuid;
	}

	public final String getTp() {
		return tp;
	}

	public final void setTp(String tp) {
		this.tp = tp;
	}

	public final String getHbid() {
		return hbid;
	}

	public final void setHbid(String hbid) {
		this.hbid = hbid;
	}

	public final String getZhdlsj() {
		return zhdlsj;
	}

	public final void setZhdlsj(String zhdlsj) {
		this.zhdlsj = zhdlsj;
	}

	/**
	 * As with the other int getters, this returns 0 for a user built without the value or parsed
	 * from JSON lacking CWCS.
	 */
	public final int getCwcs() {
		return cwcs;
	}

	public final void setCwcs(int cwcs) {
		this.cwcs = cwcs;
	}

	public final String getOn_line() {
		return on_line;
	}

	public final void setOn_line(String on_line) {
		this.on_line = on_line;
	}

	public final String getSfzb() {
		return sfzb;
	}

	public final void setSfzb(String sfzb) {
		this.sfzb = sfzb;
	}

	public final String getSfimdddl() {
		return sfimdddl;
	}

	public final void setSfimdddl(String sfimdddl) {
		this.sfimdddl = sfimdddl;
	}

	public final String getYhdh() {
		return yhdh;
	}

	public final void setYhdh(String yhdh) {
		this.yhdh = yhdh;
	}

	public final String getSfwtrw() {
		return sfwtrw;
	}

	public final void setSfwtrw(String sfwtrw) {
		this.sfwtrw = sfwtrw;
	}

	public final String getSqkssj() {
		return sqkssj;
	}

	public final void setSqkssj(String sqkssj) {
		this.sqkssj = sqkssj;
	}

	public final String getSqjzsj() {
		return sqjzsj;
	}

	public final void setSqjzsj(String sqjzsj) {
		this.sqjzsj = sqjzsj;
	}

	public final String getCjr() {
		return cjr;
	}

	public final void setCjr(String cjr) {
		this.cjr = cjr;
	}

	public final String getCjsj() {
		return cjsj;
	}

	public final void setCjsj(String cjsj) {
		this.cjsj = cjsj;
	}

	public final String getXgr() {
		return xgr;
	}

	public final void setXgr(String xgr) {
		this.xgr = xgr;
	}

	public final String getXgsj() {
		return xgsj;
	}

	public final void setXgsj(String xgsj) {
		this.xgsj = xgsj;
	}

	/**
	 * Only fields are read here, no getters are called, and String concatenation prints a null
	 * field as the word null. For example, a user with no yhid set prints yhid='null'.
	 */
	@Override
	public String toString() {
		// Only yhid, yhmc, yhzw and yhsj appear in this text, and yhmm is shown masked. All other
		// fields are left out of the printed form.
		return "User{" + "yhid='" + yhid + '\'' + ", yhmc='" + yhmc + '\''
				+ ", yhmm='******'" + ", yhzw='" + yhzw + '\''
				+ ", yhsj='" + yhsj + '\'' + '}';
	}
}

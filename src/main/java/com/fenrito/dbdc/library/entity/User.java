/*
 * Holds one user record that xUtils maps to table T_ADMIN_RMS_YH through its @Column annotations
 * and that Gson fills from JSON through @SerializedName keys, so the same object can be parsed
 * from a response and then saved as a row. Each field is private and has a getter/setter pair that
 * stores or returns the value unchanged, with no validation, defaulting or conversion. Gson writes
 * the fields directly by reflection, so the setters do not run while parsing. Where a field has
 * both annotations, its column name and JSON key are the same string. The last five fields have
 * only a column. Most accessors are final; those for yjdh and wdms are not.
 */
package com.fenrito.dbdc.library.entity;

import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * xUtils takes the table name from here, not from the class name. YHID is the id column and also
 * carries the Unique property, so yhid has to be set before a row is saved and must differ between
 * users.
 */
@Table(name = "T_ADMIN_RMS_YH")
public class User {
	/**
	 * 用户ID
	 */
	@Column(name = "YHID", isId = true, property = "Unique")
	@SerializedName("YHID")
	private String yhid;
	
	/**
	 * 用户名称
	 */
	@Column(name = "YHMC")
	@SerializedName("YHMC")
	private String yhmc;

	/**
	 * 用户密码
	 */
	@Column(name = "YHMM")
	@SerializedName("YHMM")
	private String yhmm;

	/**
	 * 用户职务
	 */
	@Column(name = "YHZW")
	@SerializedName("YHZW")
	private String yhzw;

	/**
	 * 用户手机
	 */
	@Column(name = "YHSJ")
	@SerializedName("YHSJ")
	private String yhsj;

	/**
	 * 部门电话
	 */
	@Column(name = "BGDH")
	@SerializedName("BGDH")
	private String bgdh;

	/**
	 * 移动电话
	 */
	@Column(name = "JJLXRSJ")
	@SerializedName("JJLXRSJ")
	private String yjdh;

	/**
	 * 汉字拼音缩写
	 */
	@Column(name = "PYJX")
	@SerializedName("PYJX")
	private String pyjx;

	/**
	 * 部门编号
	 */
	@Column(name = "BMBH")
	@SerializedName("BMBH")
	private String bmbh;

	/**
	 * 性别
	 */
	@Column(name = "XB")
	@SerializedName("XB")
	private String xb;

	/**
	 * 是否有效
	 */
	@Column(name = "SFYX")
	@SerializedName("SFYX")
	private int sfyx;

	/**
	 * 是否注册
	 */
	@Column(name = "SFZG")
	@SerializedName("SFZG")
	private int sfzg;

	/**
	 * 排序号
	 */
	@Column(name = "PXH")
	@SerializedName("PXH")
	private int pxh;

	/**
	 * 内网邮箱
	 */
	@Column(name = "NWYX")
	@SerializedName("NWYX")
	private String nwyx;

	/**
	 * 内网邮箱密码
	 */
	@Column(name = "NWYXMM")
	@SerializedName("NWYXMM")
	private String nwyxmm;

	/**
	 * 外网邮箱
	 */
	@Column(name = "WWYX")
	@SerializedName("WWYX")
	private String wwyx;

	/**
	 * 外网邮箱密码
	 */
	@Column(name = "WWYXMM")
	@SerializedName("WWYXMM")
	private String wwyxmm;

	/**
	 * 机构代码
	 */
	@Column(name = "ORGID")
	@SerializedName("ORGID")
	private String orgid;

	/**
	 * 领导标记
	 */
	@Column(name = "SFLD")
	@SerializedName("SFLD")
	private String sfld;

	/**
	 * 用户标记
	 */
	@Column(name = "YHBJ")
	@SerializedName("YHBJ")
	private String yhbj;

	/**
	 * 重点用户
	 */
	@Column(name = "ZDYS")
	@SerializedName("ZDYS")
	private String zdys;
	
	/**
	 * 用户级别
	 */
	@Column(name = "YHJB")
	@SerializedName("YHJB")
	private String yhjb;

	/**
	 * 用户层位
	 */
	@Column(name = "YHCW")
	@SerializedName("YHCW")
	private String yhcw;

	/**
	 * 用户手机_备用
	 */
	@Column(name = "YHSJ_BAK")
	@SerializedName("YHSJ_BAK")
	private String yhsj_bak;

	/**
	 * 部门编号_备份
	 */
	@Column(name = "BMBH_BAK")
	@SerializedName("BMBH_BAK")
	private String bmbh_bak;

	/**
	 * 出生日期
	 */
	@Column(name = "CSRQ")
	@SerializedName("CSRQ")
	private String csrq;

	/**
	 * 是否带车
	 */
	@Column(name = "SFDC")
	@SerializedName("SFDC")
	private String sfdc;

	/**
	 * 职副手机
	 */
	@Column(name = "ZFSJ")
	@SerializedName("ZFSJ")
	private String zfsj;

	/**
	 * 手机短号
	 */
	@Column(name = "SJDH")
	@SerializedName("SJDH")
	private String sjdh;

	/**
	 * 部门电话短号
	 */
	@Column(name = "BGDHDH")
	@SerializedName("BGDHDH")
	private String bgdhdh;

	/**
	 * 住宅电话
	 */
	@Column(name = "ZZDH")
	@SerializedName("ZZDH")
	private String zzdh;

	/**
	 * 办公电子邮箱
	 */
	@Column(name = "BGDZ")
	@SerializedName("BGDZ")
	private String bgdz;

	/**
	 * 用户密码_old
	 */
	@Column(name = "YHMM_OLD")
	@SerializedName("YHMM_OLD")
	private String yhmm_old;

	/**
	 * 政务网身份标记
	 */
	@Column(name = "GWPASSD")
	@SerializedName("GWPASSD")
	private String gwpassd;

	/**
	 * 政务网U盾ID
	 */
	@Column(name = "GWUID")
	@SerializedName("GWUID")
	private String gwuid;

	/**
	 * 用户头像
	 */
	@Column(name = "TP")
	@SerializedName("TP")
	private String tp;

	/**
	 * 汇报ID
	 */
	@Column(name = "HBID")
	@SerializedName("HBID")
	private String hbid;

	/**
	 * 最后登录时间
	 */
	@Column(name = "ZHDLSJ")
	@SerializedName("ZHDLSJ")
	private String zhdlsj;

	/**
	 * 错误尝试次数
	 */
	@Column(name = "CWCS")
	@SerializedName("CWCS")
	private int cwcs;

	/**
	 * 是否在线
	 */
	@Column(name = "ON_LINE")
	@SerializedName("ON_LINE")
	private String on_line;

	/**
	 * 是否设置为主页
	 */
	@Column(name = "SFZB")
	@SerializedName("SFZB")
	private String sfzb;
	
	/**
	 * 是否IMDM的电脑上
	 */
	@Column(name = "SFIMDDDL")
	@SerializedName("SFIMDDDL")
	private String sfimdddl;

	/**
	 * 用户电话
	 */
	@Column(name = "YHDH")
	@SerializedName("YHDH")
	private String yhdh;
	
	/**
	 * 是否委托任务
	 */
	@Column(name = "SFWTRW")
	@SerializedName("SFWTRW")
	private String sfwtrw;
	
	/**
	 * 授权开始时间
	 */
	@Column(name = "SQKSSJ")
	@SerializedName("SQKSSJ")
	private String sqkssj;
	
	/**
	 * 授权结束时间
	 */
	@Column(name = "SQJZSJ")
	@SerializedName("SQJZSJ")
	private String sqjzsj;
	
	/**
	 * 创建人
	 */
	@Column(name = "CJR")
	private String cjr;
	
	/**
	 * 创建时间
	 */
	@Column(name = "CJSJ")
	private String cjsj;
	
	/**
	 * 修改人
	 */
	@Column(name = "XGR")
	private String xgr;
	
	/**
	 * 修改时间
	 */
	@Column(name = "XGSJ")	
	private String xgsj;
	
	/**
	 * 卫达讯名称
	 */
	@Column(name = "WDMS")	
	private String wdms;
	

	/**
	 * 用户ID
	 */
	public final String getYhid() {
		// Returns yhid exactly as the JSON or the database supplied it. A User built with new has
		// null here and in every other String field, and 0 in each int field.
		return yhid;
	}

	/**
	 * 用户ID
	 */
	public final void setYhid(String yhid) {
		// No null or empty check is made; whatever is set here becomes the YHID key value the next
		// time the object is saved.
		this.yhid = yhid;
	}

	/**
	 * 用户名称
	 */
	public final String getYhmc() {
		return yhmc;
	}

	/**
	 * 用户名称
	 */
	public final void setYhmc(String yhmc) {
		this.yhmc = yhmc;
	}

	/**
	 * 用户密码
	 */
	public final String getYhmm() {
		// yhmm is held and returned as the plain String it was given. Nothing in this class hashes
		// it, and only toString replaces it with asterisks.
		return yhmm;
	}

	/**
	 * 用户密码
	 */
	public final void setYhmm(String yhmm) {
		this.yhmm = yhmm;
	}

	/**
	 * 用户职务
	 */
	public final String getYhzw() {
		return yhzw;
	}

	/**
	 * 用户职务
	 */
	public final void setYhzw(String yhzw) {
		this.yhzw = yhzw;
	}

	/**
	 * 用户手机
	 */
	public final String getYhsj() {
		return yhsj;
	}

	/**
	 * 用户手机
	 */
	public final void setYhsj(String yhsj) {
		this.yhsj = yhsj;
	}

	/**
	 * 部门电话
	 */
	public final String getBgdh() {
		return bgdh;
	}

	/**
	 * 部门电话
	 */
	public final void setBgdh(String bgdh) {
		this.bgdh = bgdh;
	}

	/**
	 * 汉字拼音缩写
	 */
	public final String getPyjx() {
		return pyjx;
	}

	/**
	 * 汉字拼音缩写
	 */
	public final void setPyjx(String pyjx) {
		this.pyjx = pyjx;
	}

	/**
	 * 部门编号
	 */
	public final String getBmbh() {
		return bmbh;
	}

	/**
	 * 部门编号
	 */
	public final void setBmbh(String bmbh) {
		this.bmbh = bmbh;
	}

	/**
	 * 性别代码
	 */
	public final String getXb() {
		return xb;
	}

	/**
	 * 性别代码
	 */
	public final void setXb(String xb) {
		this.xb = xb;
	}

	/**
	 * 是否有效
	 */
	public final int getSfyx() {
		// sfyx is a primitive int, so when the JSON has no SFYX key it stays 0, and the getter
		// cannot tell a missing value from an explicit 0.
		return sfyx;
	}

	/**
	 * 是否有效
	 */
	public final void setSfyx(int sfyx) {
		this.sfyx = sfyx;
	}

	/**
	 * 是否注册
	 */
	public final int getSfzg() {
		// Like sfyx, sfzg is a primitive int: a JSON object without SFZG leaves it at 0.
		return sfzg;
	}

	/**
	 * 是否注册
	 */
	public final void setSfzg(int sfzg) {
		this.sfzg = sfzg;
	}

	/**
	 * 排序号
	 */
	public final int getPxh() {
		// pxh is only carried through; nothing in this class sorts by it or checks its range, and
		// an absent PXH key reads as 0.
		return pxh;
	}

	/**
	 * 排序号
	 */
	public final void setPxh(int pxh) {
		this.pxh = pxh;
	}

	/**
	 * 内网邮箱
	 */
	public final String getNwyx() {
		return nwyx;
	}

	/**
	 * 内网邮箱
	 */
	public final void setNwyx(String nwyx) {
		this.nwyx = nwyx;
	}

	/**
	 * 内网邮箱密码
	 */
	public final String getNwyxmm() {
		// nwyxmm is kept as plain text exactly as given and is not part of toString's output.
		return nwyxmm;
	}

	/**
	 * 内网邮箱密码
	 */
	public final void setNwyxmm(String nwyxmm) {
		this.nwyxmm = nwyxmm;
	}

	/**
	 * 外网邮箱
	 */
	public final String getWwyx() {
		return wwyx;
	}

	/**
	 * 外网邮箱
	 */
	public final void setWwyx(String wwyx) {
		this.wwyx = wwyx;
	}

	/**
	 * 外网邮箱密码
	 */
	public final String getWwyxmm() {
		// wwyxmm, like nwyxmm, is stored and returned unchanged, with no masking or encoding in
		// this class.
		return wwyxmm;
	}

	/**
	 * 外网邮箱密码
	 */
	public final void setWwyxmm(String wwyxmm) {
		this.wwyxmm = wwyxmm;
	}

	/**
	 * 机构代码
	 */
	public final String getOrgid() {
		return orgid;
	}

	/**
	 * 机构代码
	 */
	public final void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	/**
	 * 领导标记
	 */
	public final String getSfld() {
		return sfld;
	}

	/**
	 * 领导标记
	 */
	public final void setSfld(String sfld) {
		this.sfld = sfld;
	}

	/**
	 * 用户标记
	 */
	public final String getYhbj() {
		return yhbj;
	}

	/**
	 * 用户标记
	 */
	public final void setYhbj(String yhbj) {
		this.yhbj = yhbj;
	}

	/**
	 * 重点用户
	 */
	public final String getZdys() {
		return zdys;
	}

	/**
	 * 重点用户
	 */
	public final void setZdys(String zdys) {
		this.zdys = zdys;
	}
	
	/**
	 * 用户级别
	 */
	public final String getYhjb() {
		return yhjb;
	}

	/**
	 * 用户级别
	 */
	public final void setYhjb(String yhjb) {
		this.yhjb = yhjb;
	}

	/**
	 * 用户层位
	 */
	public final String getYhcw() {
		return yhcw;
	}

	/**
	 * 用户层位
	 */
	public final void setYhcw(String yhcw) {
		this.yhcw = yhcw;
	}

	/**
	 * 用户手机_备用
	 */
	public final String getYhsj_bak() {
		return yhsj_bak;
	}

	/**
	 * 用户手机_备用
	 */
	public final void setYhsj_bak(String yhsj_bak) {
		this.yhsj_bak = yhsj_bak;
	}

	/**
	 * 部门编号_备用
	 */
	public final String getBmbh_bak() {
		return bmbh_bak;
	}

	/**
	 * 部门编号_备用
	 */
	public final void setBmbh_bak(String bmbh_bak) {
		this.bmbh_bak = bmbh_bak;
	}

	/**
	 * 出生日期
	 */
	public final String getCsrq() {
		return csrq;
	}

	/**
	 * 出生日期
	 */
	public final void setCsrq(String csrq) {
		this.csrq = csrq;
	}

	/**
	 * 是否带车
	 */
	public final String getSfdc() {
		return sfdc;
	}

	/**
	 * 是否带车
	 */
	public final void setSfdc(String sfdc) {
		this.sfdc = sfdc;
	}

	/**
	 * 职副手机
	 */
	public final String getZfsj() {
		return zfsj;
	}

	/**
	 * 职副手机
	 */
	public final void setZfsj(String zfsj) {
		this.zfsj = zfsj;
	}

	/**
	 * 手机短号
	 */
	public final String getSjdh() {
		return sjdh;
	}

	/**
	 * 手机短号
	 */
	public final void setSjdh(String sjdh) {
		this.sjdh = sjdh;
	}

	/**
	 * 部门电话短号
	 */
	public final String getBgdhdh() {
		return bgdhdh;
	}

	/**
	 * 部门电话短号
	 */
	public final void setBgdhdh(String bgdhdh) {
		this.bgdhdh = bgdhdh;
	}

	/**
	 * 住宅电话
	 */
	public final String getZzdh() {
		return zzdh;
	}

	/**
	 * 住宅电话
	 */
	public final void setZzdh(String zzdh) {
		this.zzdh = zzdh;
	}

	/**
	 * 办公电子邮箱
	 */
	public final String getBgdz() {
		return bgdz;
	}

	/**
	 * 办公电子邮箱
	 */
	public final void setBgdz(String bgdz) {
		this.bgdz = bgdz;
	}

	/**
	 * 用户密码_old
	 */
	public final String getYhmm_old() {
		// yhmm_old is independent of yhmm. setYhmm does not copy the previous value here, so a
		// caller that needs the earlier value kept must call setYhmm_old itself, before
		// overwriting yhmm.
		return yhmm_old;
	}

	/**
	 * 用户密码_old
	 */
	public final void setYhmm_old(String yhmm_old) {
		this.yhmm_old = yhmm_old;
	}

	/**
	 * 政务网是否标记
	 */
	public final String getGwpassd() {
		return gwpassd;
	}

	/**
	 * 政务网是否标记
	 */
	public final void setGwpassd(String gwpassd) {
		this.gwpassd = gwpassd;
	}

	/**
	 * 政务网UID
	 */
	public final String getGwuid() {
		return gwuid;
	}

	/**
	 * 政务网UID
	 */
	public final void setGwuid(String gwuid) {
		this.gwuid = gwuid;
	}

	/**
	 * 用户头像
	 */
	public final String getTp() {
		return tp;
	}

	/**
	 * 用户头像
	 */
	public final void setTp(String tp) {
		this.tp = tp;
	}

	/**
	 * 汇报ID
	 */
	public final String getHbid() {
		return hbid;
	}

	/**
	 * 汇报ID
	 */
	public final void setHbid(String hbid) {
		this.hbid = hbid;
	}

	/**
	 * 最后登录时间
	 */
	public final String getZhdlsj() {
		// zhdlsj is a String, so no time parsing, comparison or format check happens here; it
		// holds whatever text the source sent.
		return zhdlsj;
	}

	/**
	 * 最后登录时间
	 */
	public final void setZhdlsj(String zhdlsj) {
		this.zhdlsj = zhdlsj;
	}

	/**
	 * 错误尝试次数
	 */
	public final int getCwcs() {
		// cwcs is only stored. Nothing in this class increments or resets it, so any counting
		// happens in the caller before setCwcs, and an absent CWCS key reads as 0.
		return cwcs;
	}

	/**
	 * 错误尝试次数
	 */
	public final void setCwcs(int cwcs) {
		this.cwcs = cwcs;
	}

	/**
	 * 是否在线
	 */
	public final String getOn_line() {
		return on_line;
	}

	/**
	 * 是否在线
	 */
	public final void setOn_line(String on_line) {
		this.on_line = on_line;
	}

	/**
	 * 是否设置为主页
	 */
	public final String getSfzb() {
		return sfzb;
	}

	/**
	 * 是否设置为主页
	 */
	public final void setSfzb(String sfzb) {
		this.sfzb = sfzb;
	}

	/**
	 * 是否IMDM的电脑上
	 */
	public final String getSfimdddl() {
		return sfimdddl;
	}

	/**
	 * 是否IMDM的电脑上
	 */
	public final void setSfimdddl(String sfimdddl) {
		this.sfimdddl = sfimdddl;
	}

	/**
	 * 用户电话
	 */
	public final String getYhdh() {
		return yhdh;
	}

	/**
	 * 用户电话
	 */
	public final void setYhdh(String yhdh) {
		this.yhdh = yhdh;
	}

	/**
	 * 是否委托任务
	 */
	public final String getSfwtrw() {
		return sfwtrw;
	}

	/**
	 * 是否委托任务
	 */
	public final void setSfwtrw(String sfwtrw) {
		this.sfwtrw = sfwtrw;
	}

	/**
	 * 授权开始时间
	 */
	public final String getSqkssj() {
		return sqkssj;
	}

	/**
	 * 授权开始时间
	 */
	public final void setSqkssj(String sqkssj) {
		this.sqkssj = sqkssj;
	}

	/**
	 * 授权结束时间
	 */
	public final String getSqjzsj() {
		return sqjzsj;
	}

	/**
	 * 授权结束时间
	 */
	public final void setSqjzsj(String sqjzsj) {
		this.sqjzsj = sqjzsj;
	}
	
	public final String getCjr() {
		return cjr;
	}

	public final void setCjr(String cjr) {
		this.cjr = cjr;
	}

	/**
	 * cjsj is a String: the text the source gives is stored as is, with no date parsing or format
	 * check, and xgsj below works the same way.
	 */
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

	@Override
	public String toString() {
		// Prints only yhid, yhmc, yhzw and yhsj, each wrapped in single quotes, and yhmm masked. A null field
		// prints as yhid='null', which reads the same as the string "null".
		return "User{" +
				"yhid='" + yhid + '\'' +
				", yhmc='" + yhmc + '\'' +
				", yhmm='******'" +
				", yhzw='" + yhzw + '\'' +
				", yhsj='" + yhsj + '\'' +
				'}';
	}

	/**
	 * yjdh is mapped to column and JSON key JJLXRSJ rather than to a name spelled after the field,
	 * so queries and JSON must use JJLXRSJ. Unlike most accessors here, this pair is not final and
	 * can be overridden.
	 */
	public String getYjdh() {
		return yjdh;
	}

	public void setYjdh(String yjdh) {
		this.yjdh = yjdh;
	}

	/**
	 * wdms has a column but no JSON key annotation, so Gson fills it only from a key spelled wdms.
	 * It is also left out of toString.
	 */
	public String getWdms() {
		return wdms;
	}

	public void setWdms(String wdms) {
		this.wdms = wdms;
	}
}

/*
 * Holds one user record that xUtils maps to the T_ADMIN_RMS_YH table and Gson maps to the JSON
 * keys named in @SerializedName, plus an in-memory selection flag. The stored fields are plain
 * strings and ints, read and written through final accessors. The selection flag links instances
 * through java.util Observer: changeChecked flips the flag and pushes the new Boolean to
 * registered observers. In the other direction, update copies a Boolean pushed by another
 * Observable without notifying anyone further. Observers must be registered with addObserver
 * before changeChecked is called, or the change does not reach them.
 */
package com.fenrito.dbdc.library.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Extends Observable to broadcast its own selection and implements Observer to follow another
 * instance's selection. Observable is not Serializable, so when an instance is deserialized Java
 * runs Observable's no-arg constructor and the instance comes back with no observers. The observer
 * list and changed mark are never written; only the fields declared in this class are.
 */
@Table(name = "T_ADMIN_RMS_YH")
public class SelectUser extends Observable implements Serializable, Observer {

	@Override
	public String toString() {
		// Prints just yhid, yhmc, yhmm, yhzw, yhsj and isSelected under the label User. Every
		// other field is left out of the text, so two instances can print alike while differing
		// elsewhere.
		return "User{" +
				"yhid='" + yhid + '\'' +
				", yhmc='" + yhmc + '\'' +
				", yhmm='" + yhmm + '\'' +
				", yhzw='" + yhzw + '\'' +
				", yhsj='" + yhsj + '\'' +
				", isSelected='" + isSelected + '\'' +
				'}';
	}

	/**
	 * All accessors for the mapped columns are final, so a subclass cannot change how a column
	 * value is read or written through them.
	 */
	public final String getYhid() {
		return yhid;
	}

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

	/**
	 * sfyx, sfzg, pxh and cwcs are primitive ints, so an instance built without those values
	 * reports 0 rather than null.
	 */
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
	 * 用户ID
	 */
	@SerializedName("YHID")
	@Column(name = "YHID", isId = true,property="Unique")
	private String yhid;

	/**
	 * 用户名称
	 */
	@SerializedName("YHMC")
	@Column(name = "YHMC")
	private String yhmc;

	/**
	 * 用户密码
	 */
	@SerializedName("YHMM")
	@Column(name = "YHMM")
	private String yhmm;

	/**
	 * 用户职务
	 */
	@SerializedName("YHZW")
	@Column(name = "YHZW")
	private String yhzw;

	/**
	 * 用户手机
	 */
	@SerializedName("YHSJ")
	@Column(name = "YHSJ")
	private String yhsj;

	/**
	 * 办公电话
	 */
	@SerializedName("BGDH")
	@Column(name = "BGDH")
	private String bgdh;

	/**
	 * 拼音简写
	 */
	@SerializedName("PYJX")
	@Column(name = "PYJX")
	private String pyjx;

	/**
	 * 部门编号
	 */
	@SerializedName("BMBH")
	@Column(name = "BMBH")
	private String bmbh;

	/**
	 * 性别
	 */
	@SerializedName("XB")
	@Column(name = "XB")
	private String xb;

	/**
	 * 是否有效
	 */
	@SerializedName("SFYX")
	@Column(name = "SFYX")
	private int sfyx;

	/**
	 * 是否在岗
	 */
	@SerializedName("SFZG")
	@Column(name = "SFZG")
	private int sfzg;

	/**
	 * 排序号
	 */
	@SerializedName("PXH")
	@Column(name = "PXH")
	private int pxh;

	/**
	 * 内网邮箱
	 */
	@SerializedName("NWYX")
	@Column(name = "NWYX")
	private String nwyx;

	/**
	 * 内网邮箱密码
	 */
	@SerializedName("NWYXMM")
	@Column(name = "NWYXMM")
	private String nwyxmm;

	/**
	 * 外网邮箱
	 */
	@SerializedName("WWYX")
	@Column(name = "WWYX")
	private String wwyx;

	/**
	 * 外网邮箱密码
	 */
	@SerializedName("WWYXMM")
	@Column(name = "WWYXMM")
	private String wwyxmm;

	/**
	 * 机构编号
	 */
	@SerializedName("ORGID")
	@Column(name = "ORGID")
	private String orgid;

	/**
	 * Unlike sfyx and sfzg, this value is kept as a String, so it can hold null and is not read as
	 * a number.
	 */
	@SerializedName("SFLD")
	@Column(name = "SFLD")
	private String sfld;

	/**
	 * 用户标记
	 */
	@SerializedName("YHBJ")
	@Column(name = "YHBJ")
	private String yhbj;

	@SerializedName("ZDYS")
	@Column(name = "ZDYS")
	private String zdys;

	/**
	 * 用户级别
	 */
	@SerializedName("YHJB")
	@Column(name = "YHJB")
	private String yhjb;

	@SerializedName("YHCW")
	@Column(name = "YHCW")
	private String yhcw;

	/**
	 * 用户手机（备用）
	 */
	@SerializedName("YHSJ_BAK")
	@Column(name = "YHSJ_BAK")
	private String yhsj_bak;

	/**
	 * 部门编号备份
	 */
	@SerializedName("BMBH_BAK")
	@Column(name = "BMBH_BAK")
	private String bmbh_bak;

	/**
	 * 出生日期
	 */
	@SerializedName("CSRQ")
	@Column(name = "CSRQ")
	private String csrq;

	@SerializedName("SFDC")
	@Column(name = "SFDC")
	private String sfdc;

	@SerializedName("ZFSJ")
	@Column(name = "ZFSJ")
	private String zfsj;

	@SerializedName("SJDH")
	@Column(name = "SJDH")
	private String sjdh;

	/**
	 * 办公电话的电话号
	 */
	@SerializedName("BGDHDH")
	@Column(name = "BGDHDH")
	private String bgdhdh;

	/**
	 * 用户的座机
	 */
	@SerializedName("ZZDH")
	@Column(name = "ZZDH")
	private String zzdh;

	/**
	 * 用户的办公地址
	 */
	@SerializedName("BGDZ")
	@Column(name = "BGDZ")
	private String bgdz;

	/**
	 * 存放旧密码
	 */
	@SerializedName("YHMM_OLD")
	@Column(name = "YHMM_OLD")
	private String yhmm_old;

	/**
	 * 统一密码
	 */
	@SerializedName("GWPASSD")
	@Column(name = "GWPASSD")
	private String gwpassd;

	/**
	 * 统一ID
	 */
	@SerializedName("GWUID")
	@Column(name = "GWUID")
	private String gwuid;

	/**
	 * 照片
	 */
	@SerializedName("TP")
	@Column(name = "TP")
	private String tp;

	@SerializedName("HBID")
	@Column(name = "HBID")
	private String hbid;

	/**
	 * 账户登录时间
	 */
	@SerializedName("ZHDLSJ")
	@Column(name = "ZHDLSJ")
	private String zhdlsj;

	/**
	 * 出错次数
	 */
	@SerializedName("CWCS")
	@Column(name = "CWCS")
	private int cwcs;

	/**
	 * 用户是否在线
	 */
	@SerializedName("ON_LINE")
	@Column(name = "ON_LINE")
	private String on_line;

	@SerializedName("SFZB")
	@Column(name = "SFZB")
	private String sfzb;

	@SerializedName("SFIMDDDL")
	@Column(name = "SFIMDDDL")
	private String sfimdddl;

	/**
	 * 用户电话号码
	 */
	@SerializedName("YHDH")
	@Column(name = "YHDH")
	private String yhdh;

	@SerializedName("SFWTRW")
	@Column(name = "SFWTRW")
	private String sfwtrw;

	/**
	 * 授权开始时间
	 */
	@SerializedName("SQKSSJ")
	@Column(name = "SQKSSJ")
	private String sqkssj;

	/**
	 * 授权结束时间
	 */
	@SerializedName("SQJZSJ")
	@Column(name = "SQJZSJ")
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
	 * 是否选中
	 */
	private boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Sets the flag silently: unlike changeChecked, it neither marks the Observable changed nor
	 * notifies observers, so linked instances keep their old value.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * 切换选中状态并通知观察者
	 */
	public void changeChecked(){
		this.isSelected = !isSelected;
		// Observable.notifyObservers does nothing unless the changed mark is set, and it clears
		// the mark after notifying, so each toggle must set it again. Without this line, observers
		// never hear of the change.
		setChanged();
		// The new state is boxed as a Boolean, which is the type update checks for. Example: with
		// b registered on a through addObserver, a.changeChecked() turns a from false to true, and
		// then b.update sets b to true.
		notifyObservers(this.isSelected);
	}

	@Override
	public void update(Observable observable, Object data) {
		// null and any non-Boolean payload fail instanceof and leave the flag as it is. The value
		// is assigned without calling notifyObservers, so two instances observing each other do
		// not bounce a toggle back and forth.
		if(data instanceof Boolean){
			this.isSelected = (boolean) data;
		}
	}

}

/*
 * Represents one organisation row of table T_YDDC_RMS_ZZJG for xUtils and Gson, and also serves as
 * a checkable node in a tree of SelectUser children. Only the annotated fields are columns;
 * childs, isSelected and userCount hold view state that is not stored. As an Observable,
 * changeChecked flips this node's selection and notifies registered observers with the new value.
 * As an Observer, update recomputes isSelected from childs. setChildCheck pushes one value down to
 * every child without notifying anyone.
 */
package com.fenrito.dbdc.library.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 机构人员树的机构实体类
 */

@Table(name = "T_YDDC_RMS_ZZJG")
public class YDDCDepart extends Observable implements Serializable, Observer {

	@Column(name = "ID", isId = true)
	private int id;

	@Column(name = "XH", property = "Unique")
	@SerializedName("XH")
	private String xh;

	/**
	 * 用于实现多级目录
	 */
	private List<SelectUser> childs;

	/**
	 * 用于控制Check
	 */
	private boolean isSelected;

	/**
	 * 组织名称
	 */
	@Column(name = "ZZQC")
	@SerializedName("ZZQC")
	private String zzqc;
	/**
	 * 组织简称
	 */
	@Column(name = "ZZJC")
	@SerializedName("ZZJC")
	private String zzjc;
	/**
	 * 联系电话
	 */
	@Column(name = "LXDH")
	private String lxdh;
	/**
	 * 组织类型
	 */
	@Column(name = "ZZLX")
	private String zzlx;
	/**
	 * 所属系统标识
	 */
	@Column(name = "XTBH")
	private String xtbh;
	/**
	 * 是否有效
	 */
	@Column(name = "SFYX")
	@SerializedName("SFYX")
	private String sfyx;
	/**
	 * 组织层级
	 */
	@Column(name = "CLEVEL")
	private Integer clevel;
	/**
	 * 主管部门领导
	 */
	@Column(name = "FGBMLD")
	private String fgbmld;
	/**
	 * 所属区县
	 */
	@Column(name = "SJQX")
	private String sjqx;
	/**
	 * 区县管理人员
	 */
	@Column(name = "QXGLRY")
	private String qxglry;
	/**
	 * 是否市府部门
	 */
	@Column(name = "SFSFBM")
	private String sfsfbm;
	/**
	 * 是否直复部门
	 */
	@Column(name = "SFZFBM")
	private String sfzfbm;
	/**
	 * 机构部门级别
	 */
	@Column(name = "BMJB")
	private String bmjb;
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
	 * 所属组织序号
	 */
	@Column(name = "SJZZXH")
	@SerializedName("SJZZXH")
	private String sjzzxh;
	/**
	 * 组织电话
	 */
	@Column(name = "ZZDH")
	@SerializedName("ZZDH")
	private String zzdh;
	/**
	 * 排序号
	 */
	@Column(name = "PXH")
	@SerializedName("PXH")
	private int pxh;
	/**
	 * 拼音简写
	 */
	@Column(name = "PYJX")
	@SerializedName("PYJX")
	private String pyjx;
	/**
	 * 组织编号
	 */
	@Column(name = "ZZBH", property = "Unique")
	@SerializedName("ZZBH")
	private String zzbh;
	/**
	 * 人数
	 */
	private int userCount;

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public String getZzbh() {
		return zzbh;
	}

	public void setZzbh(String zzbh) {
		this.zzbh = zzbh;
	}

	public String getZzqc() {
		return zzqc;
	}

	public void setZzqc(String zzqc) {
		this.zzqc = zzqc;
	}

	public String getZzdh() {
		return zzdh;
	}

	public void setZzdh(String zzdh) {
		this.zzdh = zzdh;
	}

	public String getSjzzxh() {
		return sjzzxh;
	}

	public void setSjzzxh(String sjzzxh) {
		this.sjzzxh = sjzzxh;
	}

	public int getPxh() {
		return pxh;
	}

	public void setPxh(int pxh) {
		this.pxh = pxh;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getXh() {
		return xh;
	}

	public final void setXh(String xh) {
		this.xh = xh;
	}

	public final String getZzjc() {
		return zzjc;
	}

	public final void setZzjc(String zzjc) {
		this.zzjc = zzjc;
	}

	public final String getSfyx() {
		return sfyx;
	}

	public final void setSfyx(String sfyx) {
		this.sfyx = sfyx;
	}

	public final String getPyjx() {
		return pyjx;
	}

	public final void setPyjx(String pyjx) {
		this.pyjx = pyjx;
	}

	public final String getFgbmld() {
		return fgbmld;
	}

	public final void setFgbmld(String fgbmld) {
		this.fgbmld = fgbmld;
	}

	public final String getSjqx() {
		return sjqx;
	}

	public final void setSjqx(String sjqx) {
		this.sjqx = sjqx;
	}

	public final String getQxglry() {
		return qxglry;
	}

	public final void setQxglry(String qxglry) {
		this.qxglry = qxglry;
	}

	/**
	 * clevel is an Integer rather than an int, so it is null when the source gave no value.
	 * Assigning the result to an int unboxes it and throws NullPointerException in that case.
	 */
	public final Integer getClevel() {
		return clevel;
	}

	public final void setClevel(Integer clevel) {
		this.clevel = clevel;
	}

	public final String getSfsfbm() {
		return sfsfbm;
	}

	public final void setSfsfbm(String sfsfbm) {
		this.sfsfbm = sfsfbm;
	}

	public final String getLxdh() {
		return lxdh;
	}

	public final void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public final String getSfzfbm() {
		return sfzfbm;
	}

	public final void setSfzfbm(String sfzfbm) {
		this.sfzfbm = sfzfbm;
	}

	public final String getXtbh() {
		return xtbh;
	}

	public final void setXtbh(String xtbh) {
		this.xtbh = xtbh;
	}

	public final String getBmjb() {
		return bmjb;
	}

	public final void setBmjb(String bmjb) {
		this.bmjb = bmjb;
	}

	public final String getZzlx() {
		return zzlx;
	}

	public final void setZzlx(String zzlx) {
		this.zzlx = zzlx;
	}

	public String getCjr() {
		return cjr;
	}

	public String getCjsj() {
		return cjsj;
	}

	public String getXgr() {
		return xgr;
	}

	public String getXgsj() {
		return xgsj;
	}

	public void setCjr(String cjr) {
		this.cjr = cjr;
	}

	public void setCjsj(String cjsj) {
		this.cjsj = cjsj;
	}

	public void setXgr(String xgr) {
		this.xgr = xgr;
	}

	public void setXgsj(String xgsj) {
		this.xgsj = xgsj;
	}

	/**
	 * Returns the list itself, not a copy, so adding or removing children through it changes what
	 * setChildCheck and update see. childs stays null until setChilds is called. setChildCheck
	 * skips a null list, but update iterates it directly, so update needs it set first.
	 */
	public List<SelectUser> getChilds() {
		return childs;
	}

	public void setChilds(List<SelectUser> childs) {
		this.childs = childs;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * 切换选中状态，并通知观察者
	 */
	public void changeChecked() {
		// The flag is flipped before notifying, so observers get the new value: false becomes
		// true, and observers receive Boolean.TRUE. setChanged must come first, because
		// java.util.Observable delivers nothing while its changed flag is clear, and it clears the
		// flag again after delivering. Children are not touched here.
		isSelected = !isSelected;
		setChanged();
		notifyObservers(isSelected);
	}

	/**
	 * 将此级的所有子结点设置为给定的选中状态
	 */
	public void setChildCheck(boolean isCheck) {
		// A null childs list makes this a no-op. This node's own isSelected is left as it was, and
		// no notifyObservers call is made.
		if (childs != null) {
			for (SelectUser child : childs) {
				child.setSelected(isCheck);
			}
		}
	}

	/**
	 * Ignores both arguments and recomputes from all children, whichever one changed. Children
	 * [selected, unselected] give false, and [selected, selected] give true. An empty list leaves
	 * temp true, so a node with no children becomes selected. isSelected is set without setChanged
	 * or notifyObservers, so the result is not passed on to this node's own observers.
	 */
	@Override
	public void update(Observable observable, Object data) {

		// 如果所有子结点都是被选中的，则自己选中
		boolean temp = true;
		for (SelectUser child : childs) {
			if (!child.isSelected()) {
				temp = false;
			}
		}
		isSelected = temp;// temp如果是true，则所有被选中
	}
}

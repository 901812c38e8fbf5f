/*
 * A department row with the same T_ADMIN_RMS_ZZJG table and JSON-key mapping as Department,
 * extended with a selection flag and a list of SelectUser children for picking. It is both
 * Observable and Observer: changeChecked flips its own flag and notifies its observers with the
 * new value, while update resets the flag to true only when every child is selected. setChildCheck
 * writes one value into all children. The child list and the flag have no @Column, so they are
 * never written to or read from the table.
 */
package com.fenrito.dbdc.library.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "T_ADMIN_RMS_ZZJG")
public class SelectDepart extends Observable implements Serializable, Observer {

    @Column(name = "CJR")
    private String cjr;
    @Column(name = "CJSJ")
    private String cjsj;
    @Column(name = "XGR")
    private String xgr;
    @Column(name = "XGSJ")
    private String xgsj;

    /**
     * Table key, distinct from XH and ZZBH, which are each only declared Unique.
     */
    @Column(isId = true, name = "ID")
    private int id;

    @SerializedName("XH")
    @Column(name = "XH", property = "Unique")
    private String xh;

    @SerializedName("ZZQC")
    @Column(name = "ZZQC")
    private String zzqc;

    @SerializedName("ZZJC")
    @Column(name = "ZZJC")
    private String zzjc;

    @SerializedName("ZZBH")
    @Column(name = "ZZBH", property = "Unique")
    private String zzbh;

    @SerializedName("ZZDH")
    @Column(name = "ZZDH")
    private String zzdh;

    @Column(name = "ZZLX")
    private String zzlx;

    @Column(name = "BMJB")
    private String bmjb;

    @SerializedName("SJZZXH")
    @Column(name = "SJZZXH")
    private String sjzzxh;

    @Column(name = "XTBH")
    private String xtbh;

    @Column(name = "SFZFBM")
    private String sfzfbm;

    @Column(name = "LXDH")
    private String lxdh;

    @Column(name = "SFSFBM")
    private String sfsfbm;

    /**
     * Boxed Integer, so a NULL column stays null rather than 0.
     */
    @Column(name = "CLEVEL")
    private Integer clevel;

    @Column(name = "QXGLRY")
    private String qxglry;

    @Column(name = "SJQX")
    private String sjqx;

    @Column(name = "FGBMLD")
    private String fgbmld;

    @SerializedName("PYJX")
    @Column(name = "PYJX")
    private int pyjx;

    @SerializedName("SFYX")
    @Column(name = "SFYX")
    private String sfyx;

    /**
     * Primitive int, so a record without PXH holds 0.
     */
    @SerializedName("PXH")
    @Column(name = "PXH")
    private int pxh;

    /**
     * Not mapped to a column; it holds only what a caller sets and starts at 0.
     */
    private int userCount;

    /**
     * Filled only through setChilds and null until then, in which case setChildCheck does nothing.
     */
    private List<SelectUser> childs;

    /**
     * In-memory selection state, false until changed by a setter, changeChecked or update.
     */
    private boolean isSelected;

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
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getXh() {
        return this.xh;
    }

    public final void setXh(String xh) {
        this.xh = xh;
    }

    public final String getZzjc() {
        return this.zzjc;
    }

    public final void setZzjc(String zzjc) {
        this.zzjc = zzjc;
    }

    public final String getSfyx() {
        return this.sfyx;
    }

    public final void setSfyx(String sfyx) {
        this.sfyx = sfyx;
    }

    public final int getPyjx() {
        return this.pyjx;
    }

    public final void setPyjx(int pyjx) {
        this.pyjx = pyjx;
    }

    public final String getFgbmld() {
        return this.fgbmld;
    }

    public final void setFgbmld(String fgbmld) {
        this.fgbmld = fgbmld;
    }

    public final String getSjqx() {
        return this.sjqx;
    }

    public final void setSjqx(String sjqx) {
        this.sjqx = sjqx;
    }

    public final String getQxglry() {
        return this.qxglry;
    }

    public final void setQxglry(String qxglry) {
        this.qxglry = qxglry;
    }

    public final Integer getClevel() {
        return this.clevel;
    }

    public final void setClevel(Integer clevel) {
        this.clevel = clevel;
    }

    public final String getSfsfbm() {
        return this.sfsfbm;
    }

    public final void setSfsfbm(String sfsfbm) {
        this.sfsfbm = sfsfbm;
    }

    public final String getLxdh() {
        return this.lxdh;
    }

    public final void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public final String getSfzfbm() {
        return this.sfzfbm;
    }

    public final void setSfzfbm(String sfzfbm) {
        this.sfzfbm = sfzfbm;
    }

    public final String getXtbh() {
        return this.xtbh;
    }

    public final void setXtbh(String xtbh) {
        this.xtbh = xtbh;
    }

    public final String getBmjb() {
        return this.bmjb;
    }

    public final void setBmjb(String bmjb) {
        this.bmjb = bmjb;
    }

    public final String getZzlx() {
        return this.zzlx;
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

    public List<SelectUser> getChilds() {
        return childs;
    }

    public void setChilds(List<SelectUser> childs) {
        this.childs = childs;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Sets the flag silently: unlike changeChecked, it does not notify observers.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * setChanged must come before notifyObservers, otherwise java.util.Observable skips the
     * notification. Observers receive the new flag as a Boolean; for example, a department going
     * from unselected to selected sends true.
     */
    public void changeChecked() {
        isSelected = !isSelected;
        setChanged();
        notifyObservers(isSelected);
    }

    /**
     * Writes the same value into every child but leaves this department's own isSelected
     * unchanged, so callers that want both in step also set or flip the flag.
     */
    public void setChildCheck(boolean isCheck) {
        if (childs != null) {
            for (SelectUser user : childs) {
                user.setSelected(isCheck);
            }
        }
    }

    /**
     * Ignores both arguments and scans every child again: any unselected child makes the result
     * false. For example, three children with one unchecked give false, and an empty list gives
     * true.
     */
    @Override
    public void update(Observable observable, Object data) {
        boolean flag = true;
        for (SelectUser child : childs) {
            if (!child.isSelected()) {
                flag = false;
            }
        }
        // Assigns the field directly, without setChanged or notifyObservers, so this department's
        // own observers are not told of the new value.
        isSelected = flag;
    }
}

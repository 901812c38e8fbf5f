/*
 * Maps one row of the T_ADMIN_RMS_ZZJG table through xUtils annotations and one JSON object
 * through Gson, so the same instance can be parsed from a response and then stored locally. Fields
 * with @SerializedName take their values from upper-case JSON keys, while Gson matches the rest
 * only by their lower-case field names. ID is the table key, and XH and ZZBH are each declared
 * Unique. userCount has no @Column, so it is never written to or read from the table and holds
 * only what a caller sets.
 */
package com.fenrito.dbdc.library.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "T_ADMIN_RMS_ZZJG")
public class Department implements Serializable {

    @Column(name = "CJR")
    private String cjr;
    @Column(name = "CJSJ")
    private String cjsj;
    @Column(name = "XGR")
    private String xgr;
    @Column(name = "XGSJ")
    private String xgsj;

    /**
     * Integer key column that xUtils uses as the row identity; it is separate from XH, which is
     * only a unique column.
     */
    @Column(isId = true, name = "ID")
    private int id;

    /**
     * The Unique property makes the table reject a second row with the same XH, so saving a
     * duplicate parsed record conflicts instead of adding a row.
     */
    @SerializedName("XH")
    @Column(name = "XH", property = "Unique")
    private String xh;

    @SerializedName("ZZQC")
    @Column(name = "ZZQC")
    private String zzqc;

    @SerializedName("ZZJC")
    @Column(name = "ZZJC")
    private String zzjc;

    /**
     * Also Unique, so two rows may share neither XH nor ZZBH.
     */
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
     * Boxed Integer, so a NULL column value stays null instead of becoming 0 the way the int
     * columns pyjx and pxh do.
     */
    @Column(name = "CLEVEL")
    private Integer clevel;

    @Column(name = "QXGLRY")
    private String qxglry;

    @Column(name = "SJQX")
    private String sjqx;

    @Column(name = "FGBMLD")
    private String fgbmld;

    /**
     * Primitive int: a missing JSON key or a NULL column leaves 0.
     */
    @SerializedName("PYJX")
    @Column(name = "PYJX")
    private int pyjx;

    @SerializedName("SFYX")
    @Column(name = "SFYX")
    private String sfyx;

    /**
     * Primitive int as well, so a record without PXH holds 0.
     */
    @SerializedName("PXH")
    @Column(name = "PXH")
    private int pxh;

    /**
     * Not annotated for the table; its value is lost when the row is saved and reloaded, and it
     * stays 0 unless set.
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

    /**
     * From here on most accessors are final, so a subclass cannot override them, unlike the
     * non-final accessors above and the audit-field accessors below.
     */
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
}

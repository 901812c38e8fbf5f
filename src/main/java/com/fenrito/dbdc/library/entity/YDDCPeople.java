/*
 * Maps one person row of table T_YDDC_RMS_YH for xUtils and one JSON object for Gson, and for
 * every field the column name and the JSON key are the same string. The accessors store and return
 * values unchanged; Gson sets the fields directly and does not use the accessors. Two fields are
 * named differently from their column: yjdh reads JJLXRSJ, and jgjc reads BMMC.
 */
package com.fenrito.dbdc.library.entity;

import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 人员表 T_YDDC_RMS_YH 的实体类
 */
@Table(name = "T_YDDC_RMS_YH")
public class YDDCPeople {
    /**
     * 用户名
     */
    @Column(name = "YHID", isId = true, property = "Unique")
    @SerializedName("YHID")
    private String yhid;
    /**
     * 用户则为对应的微讯通的CTI短号
     */
    @Column(name = "XTZH")
    @SerializedName("XTZH")
    private String xtzh;
    /**
     * 名称
     */
    @Column(name = "YHMC")
    @SerializedName("YHMC")
    private String yhmc;
    /**
     * 密码
     */
    @Column(name = "YHMM")
    @SerializedName("YHMM")
    private String yhmm;
    /**
     * 职务
     */
    @Column(name = "YHZW")
    @SerializedName("YHZW")
    private String yhzw;
    /**
     * 综合号码
     */
    @Column(name = "YHSJ")
    @SerializedName("YHSJ")
    private String yhsj;
    /**
     * 办公电话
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
     * 汉字拼音简写
     */
    @Column(name = "PYJX")
    @SerializedName("PYJX")
    private String pyjx;
    /**
     * 所属部门编号
     */
    @Column(name = "BMBH")
    @SerializedName("BMBH")
    private String bmbh;
    /**
     * 简称
     */
    @Column(name = "BMMC")
    @SerializedName("BMMC")
    private String jgjc;
    /**
     * 性别代码GBT2261.1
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
     * yhid is the id column with the Unique property, so it must be set before saving and must
     * differ between people. A newly constructed object returns null here.
     */
    public String getYhid() {
        return yhid;
    }

    public void setYhid(String yhid) {
        this.yhid = yhid;
    }

    public String getXtzh() {
        return xtzh;
    }

    public void setXtzh(String xtzh) {
        this.xtzh = xtzh;
    }

    public String getYhmc() {
        return yhmc;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc;
    }

    /**
     * yhmm is held as plain text and, unlike in User, toString prints it in full.
     */
    public String getYhmm() {
        return yhmm;
    }

    public void setYhmm(String yhmm) {
        this.yhmm = yhmm;
    }

    public String getYhzw() {
        return yhzw;
    }

    public void setYhzw(String yhzw) {
        this.yhzw = yhzw;
    }

    public String getYhsj() {
        return yhsj;
    }

    public void setYhsj(String yhsj) {
        this.yhsj = yhsj;
    }

    public String getBgdh() {
        return bgdh;
    }

    public void setBgdh(String bgdh) {
        this.bgdh = bgdh;
    }

    /**
     * Backed by column and JSON key JJLXRSJ, not by a name derived from yjdh.
     */
    public String getYjdh() {
        return yjdh;
    }

    public void setYjdh(String yjdh) {
        this.yjdh = yjdh;
    }

    public String getPyjx() {
        return pyjx;
    }

    public void setPyjx(String pyjx) {
        this.pyjx = pyjx;
    }

    public String getBmbh() {
        return bmbh;
    }

    public void setBmbh(String bmbh) {
        this.bmbh = bmbh;
    }

    /**
     * jgjc is filled from BMMC, so JSON or a query must use BMMC to reach it. It sits beside bmbh,
     * which comes from BMBH.
     */
    public String getJgjc() {
        return jgjc;
    }

    public void setJgjc(String jgjc) {
        this.jgjc = jgjc;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    /**
     * sfyx, sfzg and pxh are primitive ints, so a missing JSON key leaves each at 0, and 0
     * therefore also stands for absent.
     */
    public int getSfyx() {
        return sfyx;
    }

    public void setSfyx(int sfyx) {
        this.sfyx = sfyx;
    }

    public int getSfzg() {
        return sfzg;
    }

    public void setSfzg(int sfzg) {
        this.sfzg = sfzg;
    }

    public int getPxh() {
        return pxh;
    }

    public void setPxh(int pxh) {
        this.pxh = pxh;
    }

    /**
     * Prints every field in declaration order, with Strings in single quotes and ints bare, under
     * the label CommonPeople rather than the class name. A null String shows as 'null'. For
     * example, yhid "u1" with everything else unset gives CommonPeople{yhid='u1', xtzh='null', …,
     * sfyx=0, sfzg=0, pxh=0}.
     */
    @Override
    public String toString() {
        return "CommonPeople{" +
                "yhid='" + yhid + '\'' +
                ", xtzh='" + xtzh + '\'' +
                ", yhmc='" + yhmc + '\'' +
                ", yhmm='" + yhmm + '\'' +
                ", yhzw='" + yhzw + '\'' +
                ", yhsj='" + yhsj + '\'' +
                ", bgdh='" + bgdh + '\'' +
                ", yjdh='" + yjdh + '\'' +
                ", pyjx='" + pyjx + '\'' +
                ", bmbh='" + bmbh + '\'' +
                ", jgjc='" + jgjc + '\'' +
                ", xb='" + xb + '\'' +
                ", sfyx=" + sfyx +
                ", sfzg=" + sfzg +
                ", pxh=" + pxh +
                '}';
    }
}

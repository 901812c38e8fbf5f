/*
 * Holds one row of a code table that both Gson and xUtils fill. Each field's SerializedName key
 * matches its Column name, so the same upper-case key is read from JSON and from table
 * T_COMN_GGDMZ. The local id alone has no SerializedName and is generated by the database.
 */
package com.fenrito.dbdc.library.entity;

import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 公共代码
 *
 */
@Table(name = "T_COMN_GGDMZ")
public class CommonCode {

    /**
     * autoGen lets the database assign this key, so a freshly parsed object holds 0 until saved,
     * unless the JSON has a key named id. Gson can only match it by the field name id.
     */
    @Column(name = "ID", isId = true, autoGen = true)
    private int id;

    @SerializedName("DMJBH")
    @Column(name = "DMJBH")
    private String dmjbh; // 代码集编号

    @SerializedName("DM")
    @Column(name = "DM")
    private String dm;  //代码

    @SerializedName("DMNR")
    @Column(name = "DMNR")
    private String dmnr;    //代码内容

    @SerializedName("FDM")
    @Column(name = "FDM")
    private String fdm;  //父代码

    /**
     * A JSON object without PXM leaves this at 0, the int default, not null.
     */
    @SerializedName("PXM")
    @Column(name = "PXM")
    private int pxm;//排序号

    @SerializedName("BZ")
    @Column(name = "BZ")
    private String bz;//备注

    @SerializedName("SFYX")
    @Column(name = "SFYX")
    private String sfyx; //是否有效

    @SerializedName("ORGID")
    @Column(name = "ORGID")
    private String orgid;    //机构ID

    @SerializedName("CJR")
    @Column(name = "CJR")
    private String cjr;//创建人

    /**
     * Both time fields are kept as text, exactly as received; nothing in this class parses them.
     */
    @SerializedName("CJSJ")
    @Column(name = "CJSJ")
    private String cjsj; //创建时间

    @SerializedName("XGR")
    @Column(name = "XGR")
    private String xgr;//修改人

    @SerializedName("XGSJ")
    @Column(name = "XGSJ")
    private String xgsj;//修改时间

    /**
     * The accessors only read and write fields. There is no validation, so any string, null
     * included, is stored as given.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDmjbh() {
        return dmjbh;
    }

    public String getDm() {
        return dm;
    }

    public String getDmnr() {
        return dmnr;
    }

    public String getFdm() {
        return fdm;
    }

    public int getPxm() {
        return pxm;
    }

    public String getBz() {
        return bz;
    }

    public String getOrgid() {
        return orgid;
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

    public void setDmjbh(String dmjbh) {
        this.dmjbh = dmjbh;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public void setDmnr(String dmnr) {
        this.dmnr = dmnr;
    }

    public void setFdm(String fdm) {
        this.fdm = fdm;
    }

    public void setPxm(int pxm) {
        this.pxm = pxm;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getSfyx() {
        return sfyx;
    }

    public void setSfyx(String sfyx) {
        this.sfyx = sfyx;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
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

/*
 * Holds one code-value record of the T_ZFPT_GGDMZ table, used both as a Gson target for server
 * JSON and as an xUtils DB entity. Every field carries a @SerializedName and a @Column with the
 * same uppercase key, so a record parsed from JSON can be stored without remapping. Apart from
 * getters and setters it has no logic.
 */
package com.fenrito.dbdc.library.entity;

import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "T_ZFPT_GGDMZ")
public class ZfCommonCode {

    /**
     * isId marks DMZBH as the table's primary key, so the xUtils DB layer identifies a stored row
     * by this value.
     */
    @Column(isId = true, name = "DMZBH")
    @SerializedName("DMZBH")
    private String code;// 代码值编号

    @Column(name = "DMNR")
    @SerializedName("DMNR")
    private String content;// 代码内容

    @Column(name = "CJR")
    @SerializedName("CJR")
    private String cjr;// 创建人

    @Column(name = "CJSJ")
    @SerializedName("CJSJ")
    private String cjsj;// 创建时间

    @Column(name = "XGR")
    @SerializedName("XGR")
    private String xgr;// 修改人

    @Column(name = "XGSJ")
    @SerializedName("XGSJ")
    private String xgsj;// 修改时间

    @SerializedName("FBH")
    @Column(name="FBH")
    private String fbh;

    @SerializedName("DMJBH")
    @Column(name="DMJBH")
    private String dmjbh;

    @Column(name = "SFYX")
    @SerializedName("SFYX")
    private String sfyx;// 是否有效

    /**
     * This is a primitive long, so when the JSON omits ZXPRIORITY, Gson leaves it at 0, whereas
     * the String fields stay null.
     */
    @Column(name = "ZXPRIORITY")
    @SerializedName("ZXPRIORITY")
    private long zxpriority;// 执行优先级


    public long getZxpriority() {
        return zxpriority;
    }

    public void setZxpriority(long zxpriority) {
        this.zxpriority = zxpriority;
    }

    public String getSfyx() {
        return sfyx;
    }

    public void setSfyx(String sfyx) {
        this.sfyx = sfyx;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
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

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getFbh() {
        return fbh;
    }

    public void setFbh(String fbh) {
        this.fbh = fbh;
    }

    public String getDmjbh() {
        return dmjbh;
    }

    public void setDmjbh(String dmjbh) {
        this.dmjbh = dmjbh;
    }
}

package com.fenrito.dbdc.library.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * xUtils entity for table YDDC_COMMON. Unlike CommonCode, no column here is marked isId, and CJSJ
 * and XGSJ are held as long rather than String.
 */
@Table(name = "YDDC_COMMON")
public class CommonBean {
    @Column(name = "XH")
    private String XH;
    @Column(name = "DM")
    private String DM;
    @Column(name = "DMJBH")
    private String DMJBH;
    @Column(name = "DMMC")
    private String DMMC;
    @Column(name = "FDM")
    private String FDM; //父代码
    /**
     * Stored as an int, so an unset value reads as 0. The same holds for CJSJ and XGSJ as long.
     */
    @Column(name = "PXH")
    private int PXH;//排序号
    @Column(name = "BZ")
    private String BZ;//备注
    @Column(name = "SFYX")
    private String SFYX; //是否有效
    @Column(name = "ORGID")
    private String ORGID;    //机构ID
    @Column(name = "CJR")
    private String CJR;//创建人
    @Column(name = "CJSJ")
    private long CJSJ; //创建时间
    @Column(name = "XGR")
    private String XGR;//修改人
    @Column(name = "XGSJ")
    private long XGSJ;//修改时间

    /**
     * @return the ORGID
     */
    public Object getORGID() {
        // Declared to return Object although the field is a String. Callers must cast, and the
        // same applies to getXGR, getFDM and getBZ.
        return ORGID;
    }

    /**
     * @param ORGID the ORGID to set
     */
    public void setORGID(String ORGID) {
        this.ORGID = ORGID;
    }

    /**
     * @return the CJSJ
     */
    public long getCJSJ() {
        return CJSJ;
    }

    /**
     * @param CJSJ the CJSJ to set
     */
    public void setCJSJ(long CJSJ) {
        this.CJSJ = CJSJ;
    }

    /**
     * @return the PXH
     */
    public int getPXH() {
        return PXH;
    }

    /**
     * @param PXH the PXH to set
     */
    public void setPXH(int PXH) {
        this.PXH = PXH;
    }

    /**
     * @return the XGR
     */
    public Object getXGR() {
        return XGR;
    }

    /**
     * @param XGR the XGR to set
     */
    public void setXGR(String XGR) {
        this.XGR = XGR;
    }

    /**
     * @return the DMJBH
     */
    public String getDMJBH() {
        return DMJBH;
    }

    /**
     * @param DMJBH the DMJBH to set
     */
    public void setDMJBH(String DMJBH) {
        this.DMJBH = DMJBH;
    }

    /**
     * @return the DM
     */
    public String getDM() {
        return DM;
    }

    /**
     * @param DM the DM to set
     */
    public void setDM(String DM) {
        this.DM = DM;
    }

    /**
     * @return the CJR
     */
    public String getCJR() {
        return CJR;
    }

    /**
     * @param CJR the CJR to set
     */
    public void setCJR(String CJR) {
        this.CJR = CJR;
    }

    /**
     * @return the FDM
     */
    public Object getFDM() {
        return FDM;
    }

    /**
     * @param FDM the FDM to set
     */
    public void setFDM(String FDM) {
        this.FDM = FDM;
    }

    /**
     * @return the XGSJ
     */
    public Object getXGSJ() {
        // Returns Object, so the long is autoboxed to a Long. Callers comparing values need a cast
        // or unboxing, and an unset value is 0L.
        return XGSJ;
    }

    /**
     * @param XGSJ the XGSJ to set
     */
    public void setXGSJ(long XGSJ) {
        this.XGSJ = XGSJ;
    }

    /**
     * @return the XH
     */
    public String getXH() {
        return XH;
    }

    /**
     * @param XH the XH to set
     */
    public void setXH(String XH) {
        this.XH = XH;
    }

    /**
     * @return the SFYX
     */
    public String getSFYX() {
        return SFYX;
    }

    /**
     * @param SFYX the SFYX to set
     */
    public void setSFYX(String SFYX) {
        this.SFYX = SFYX;
    }

    /**
     * @return the BZ
     */
    public Object getBZ() {
        return BZ;
    }

    /**
     * @param BZ the BZ to set
     */
    public void setBZ(String BZ) {
        this.BZ = BZ;
    }

    /**
     * @return the DMMC
     */
    public String getDMMC() {
        return DMMC;
    }

    /**
     * @param DMMC the DMMC to set
     */
    public void setDMMC(String DMMC) {
        this.DMMC = DMMC;
    }
}

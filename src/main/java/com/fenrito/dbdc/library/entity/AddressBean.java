/*
 * Maps rows of table T_DC_ADDRESS through xUtils column annotations. Each field has a plain getter
 * and setter, and XZH is the only int field.
 */
package com.fenrito.dbdc.library.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "T_DC_ADDRESS")
public class AddressBean {
    @Column(name = "FDM_XH")
    private String FDM_XH;
    public String getFDM_XH() {
        return FDM_XH;
    }

    public void setFDM_XH(String FDM_XH) {
        this.FDM_XH = FDM_XH;
    }

    public String getXZQHDM() {
        return XZQHDM;
    }

    public void setXZQHDM(String XZQHDM) {
        this.XZQHDM = XZQHDM;
    }

    public int getXZH() {
        return XZH;
    }

    public void setXZH(int XZH) {
        this.XZH = XZH;
    }

    public String getJC() {
        return JC;
    }

    public void setJC(String JC) {
        this.JC = JC;
    }

    public String getXZJB() {
        return XZJB;
    }

    public void setXZJB(String XZJB) {
        this.XZJB = XZJB;
    }

    public String getSFYX() {
        return SFYX;
    }

    public void setSFYX(String SFYX) {
        this.SFYX = SFYX;
    }

    @Column(name = "XZQHDM")
    private String XZQHDM;
    @Column(name = "JC")
    private String JC;
    @Column(name = "XZJB")
    private String XZJB;
    @Column(name = "SFYX")
    private String SFYX;
    /**
     * XZH is the id column, so xUtils identifies each row of this entity by it. These annotations
     * sit below the accessors but apply to the fields they precede.
     */
    @Column(name = "XZH",isId = true)
    private int XZH;
}

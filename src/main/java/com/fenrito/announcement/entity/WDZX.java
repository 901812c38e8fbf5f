/*
 * Holds one record's fields as plain strings, with a constructor that sets ten of them and a
 * getter and setter for each of the eleven. Nothing is checked or converted: setters store
 * whatever is passed, null included, and getters hand it back.
 */
package com.fenrito.announcement.entity;

public class WDZX {
    private String ZWLJ;
    private String SFYD;//是否已读
    private String ZZ;
    private String ROWNUMBER;//rowNumber
    private String BT;//公告标题
    private String LMMC;//栏目名称
    private String XH;//消息序号
    private String LMXH;//栏目序号
    private String CJSJ;//创建时间
    private String SHZT;//审核状态
    /**
     * ZZSZBM is not a constructor parameter, so it stays null until setZZSZBM is called.
     */
    private String ZZSZBM;

    /**
     * The arguments follow the field order above and are all strings, so swapping two of them
     * still compiles and stores each value under the other field.
     */
    public WDZX(String ZWLJ, String SFYD, String ZZ, String ROWNUMBER, String BT, String LMMC, String XH, String LMXH, String CJSJ, String SHZT) {
        this.ZWLJ = ZWLJ;
        this.SFYD = SFYD;
        this.ZZ = ZZ;
        this.ROWNUMBER = ROWNUMBER;
        this.BT = BT;
        this.LMMC = LMMC;
        this.XH = XH;
        this.LMXH = LMXH;
        this.CJSJ = CJSJ;
        this.SHZT = SHZT;
    }

    public String getZWLJ() {
        return ZWLJ;
    }

    public void setZWLJ(String ZWLJ) {
        this.ZWLJ = ZWLJ;
    }

    public String getSFYD() {
        return SFYD;
    }

    public void setSFYD(String SFYD) {
        this.SFYD = SFYD;
    }

    public String getZZ() {
        return ZZ;
    }

    public void setZZ(String ZZ) {
        this.ZZ = ZZ;
    }

    public String getROWNUMBER() {
        return ROWNUMBER;
    }

    public void setROWNUMBER(String ROWNUMBER) {
        this.ROWNUMBER = ROWNUMBER;
    }

    public String getBT() {
        return BT;
    }

    public void setBT(String BT) {
        this.BT = BT;
    }

    public String getLMMC() {
        return LMMC;
    }

    public void setLMMC(String LMMC) {
        this.LMMC = LMMC;
    }

    public String getXH() {
        return XH;
    }

    public void setXH(String XH) {
        this.XH = XH;
    }

    public String getLMXH() {
        return LMXH;
    }

    public void setLMXH(String LMXH) {
        this.LMXH = LMXH;
    }

    public String getCJSJ() {
        return CJSJ;
    }

    public void setCJSJ(String CJSJ) {
        this.CJSJ = CJSJ;
    }

    public String getSHZT() {
        return SHZT;
    }

    public void setSHZT(String SHZT) {
        this.SHZT = SHZT;
    }

    public String getZZSZBM() {
        return ZZSZBM;
    }

    public void setZZSZBM(String ZZSZBM) {
        this.ZZSZBM = ZZSZBM;
    }
}

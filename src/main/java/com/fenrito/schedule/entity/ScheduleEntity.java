/*
 * Holds one schedule entry as string fields. ScheduleFragment fills a list of these from a JSON
 * array through BeanUtil with a Gson TypeToken. Gson matches each unannotated field to the JSON
 * key of exactly the same name, so renaming a field changes which key it reads.
 */
package com.fenrito.schedule.entity;

import com.google.gson.annotations.SerializedName;

public class ScheduleEntity extends Schedule {

    private String RCZT;
    private String RCDD;
    private String RCXQ;
    private String RCBH;
    private String LXMC;
    /**
     * ScheduleFragment reads characters 8 and 9 of this value as the day of month. It needs at
     * least ten characters with the day in that place, as in a "yyyy-MM-dd" prefix.
     */
    private String KSSJ;
    private String JSSJ;
    private String LDNAME;

    /**
     * Read from the JSON key ORIGINAL_ID, so this Java name can change without changing the key.
     */
    @SerializedName("ORIGINAL_ID")
    private String originalId;
    private String TXFS;

    public void setLDNAME(String LDNAME){
        this.LDNAME =LDNAME;
    }
    public String getLDNAME() {
        return LDNAME;
    }

    public String getRCZT() {
        return RCZT;
    }

    public void setRCZT(String RCZT) {
        this.RCZT = RCZT;
    }

    public String getRCDD() {
        return RCDD;
    }

    public void setRCDD(String RCDD) {
        this.RCDD = RCDD;
    }

    public String getRCXQ() {
        return RCXQ;
    }

    public void setRCXQ(String RCXQ) {
        this.RCXQ = RCXQ;
    }

    public String getRCBH() {
        return RCBH;
    }

    public void setRCBH(String RCBH) {
        this.RCBH = RCBH;
    }

    public String getLXMC() {
        return LXMC;
    }

    public void setLXMC(String LXMC) {
        this.LXMC = LXMC;
    }

    public String getKSSJ() {
        return KSSJ;
    }

    public void setKSSJ(String KSSJ) {
        this.KSSJ = KSSJ;
    }

    public String getJSSJ() {
        return JSSJ;
    }

    public void setJSSJ(String JSSJ) {
        this.JSSJ = JSSJ;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public String getTXFS() {
        return TXFS;
    }

    public void setTXFS(String TXFS) {
        this.TXFS = TXFS;
    }

    /**
     * Lists the eight fields declared above but leaves out originalId and TXFS.
     */
    @Override
    public String toString() {
        return "ScheduleEntity{" +
                "RCZT='" + RCZT + '\'' +
                ", RCDD='" + RCDD + '\'' +
                ", RCXQ='" + RCXQ + '\'' +
                ", RCBH='" + RCBH + '\'' +
                ", LXMC='" + LXMC + '\'' +
                ", KSSJ='" + KSSJ + '\'' +
                ", JSSJ='" + JSSJ + '\'' +
                ", LDNAME='"+ LDNAME + '\''+
                '}';
    }
}

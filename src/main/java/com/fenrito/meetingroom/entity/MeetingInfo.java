/*
 * Read-only holder of one meeting booking; only getters exist, so values get in by writing the
 * private fields directly, such as through reflection. The start time is held twice, as the Date
 * HYKSSJ and the string KSSJ, and nothing here keeps the two in step.
 */
package com.fenrito.meetingroom.entity;

import java.util.Date;

/**
 * 一条会议室预定（selectHysqList 按 XH 查询的结果），字段名即服务端字段。KSSJ、JSSJ 为
 * "yyyy-MM-dd HH:mm"，HYKSSJ 为开始时间的日期值。
 */
public class MeetingInfo {
    private String HYSXH; // 会议室序号
    private String HYBT; // 会议主题
    private String HYSQR; // 申请人
    private String SSBM; // 所属部门编号
    private String SFQYHYS; // 是否启用会议室，"1" 启用
    /**
     * Unlike every other field this is a Date, so whatever fills the object must turn the server
     * value into a Date rather than a string.
     */
    private Date HYKSSJ; // 会议开始时间
    private String KSSJ; // 开始时间
    private String JSSJ; // 结束时间
    private String CYRS; // 参与人
    private String NRGK; // 内容概况
    private String BZ; // 备注

    public String getHYSXH() {
        return HYSXH;
    }

    public String getHYBT() {
        return HYBT;
    }

    public String getHYSQR() {
        return HYSQR;
    }

    public String getSSBM() {
        return SSBM;
    }

    public String getSFQYHYS() {
        return SFQYHYS;
    }

    public Date getHYKSSJ() {
        return HYKSSJ;
    }

    public String getKSSJ() {
        return KSSJ;
    }

    public String getJSSJ() {
        return JSSJ;
    }

    public String getCYRS() {
        return CYRS;
    }

    public String getNRGK() {
        return NRGK;
    }

    public String getBZ() {
        return BZ;
    }
}

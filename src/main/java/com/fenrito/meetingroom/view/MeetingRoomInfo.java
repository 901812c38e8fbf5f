/*
 * Maps one row of table T_OA_HYS_SQJBXX through xUtils' @Table and @Column annotations. Every
 * column is held as a String and exposed by plain getters and setters. WeekViewUtils.applyToWeek
 * reads the start and end dates and times, the title, the applicant and XH to place a meeting on
 * the week view. Implementing Serializable allows Java object serialization, which every field
 * supports since all are Strings.
 */
package com.fenrito.meetingroom.view;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * xUtils uses this name as the table that rows are read from and saved to, so it must match the
 * database.
 */
@Table(name = "T_OA_HYS_SQJBXX")
public class MeetingRoomInfo implements Serializable{
    /**
     * isId = true makes XH the key column, so two objects with the same xh stand for the same row.
     * WeekViewUtils copies it into the event through setXh.
     */
    @Column(isId = true,name = "XH")
    private String xh ;

    @Column(name = "BWBH")
    private String bwbh;//备用编号

    @Column(name = "HYSXH")
    private String roomId; //会议室编号

    @Column(name = "HYBT")
    private String hyTitle; //会议主题

    /**
     * applyToWeek compares this value with a fixed administrator name to pick the colour, so the
     * match is exact and sensitive to spaces or case.
     */
    @Column(name = "HYSQR")
    private String applyPerson; //申请人

    @Column(name = "HYSCR")
    private String hyscr; //会议来源

    @Column(name = "SSBM")
    private String department; //所属部门

    /**
     * Held as a String like every column, so any numeric use has to parse it first.
     */
    @Column(name = "CYRS")
    private String cyrs; //参与人数

    /**
     * The field name column differs from its column LXR, and getColumn and setColumn follow the
     * field name.
     */
    @Column(name = "LXR")
    private String column; //联系人

    @Column(name = "LXRDH")
    private String lxrdh; //联系电话

    @Column(name = "SFQYHYS")
    private String isUse; //是否使用会议室

    /**
     * applyToWeek keeps only the text before the three characters ahead of the first colon. This
     * value must therefore hold a date followed by a time, e.g. "2020-01-05 09:30" is cut to
     * "2020-01-05".
     */
    @Column(name = "HYKSSJ")
    private String startDate; //会议开始日期

    /**
     * Cut at the colon position found in startDate, so its date and time layout must match
     * startDate's exactly.
     */
    @Column(name = "HYJSSJ")
    private String endDate; //会议结束日期

    /**
     * Joined after the date with ":00" appended before parsing, so it must be "HH:mm", e.g.
     * "09:30".
     */
    @Column(name = "KSSK")
    private String startTime; //会议开始时间

    /**
     * Parsed the same way as startTime to form the event's end Calendar.
     */
    @Column(name = "JSSK")
    private String endTime; //会议结束时间

    @Column(name = "SFQTSY")
    private String joinPerson; //是否签退审阅

    @Column(name = "NRGK")
    private String nrgk; //内容概况

    @Column(name = "APPID")
    private String appid; //接入系统

    @Column(name = "BZ")
    private String describe; //备注

    @Column(name = "HYSSPQK")
    private String hysspqk; //会议室申请情况

    @Column(name = "SPR")
    private String spr; //审批人

    @Column(name = "ORGID")
    private String orgid; //机构ID

    @Column(name = "CJR")
    private String cjr; //创建人

    /**
     * CJSJ and XGSJ stay unparsed Strings here, so no date format is enforced on them.
     */
    @Column(name = "CJSJ")
    private String cjsj; //创建时间

    @Column(name = "XGR")
    private String xgr; //修改人

    @Column(name = "XGSJ")
    private String xgsj; //修改时间



    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getBwbh() {
        return bwbh;
    }

    public void setBwbh(String bwbh) {
        this.bwbh = bwbh;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Becomes the event title unchanged, unlike MeetingListBean, whose title gets the hour range
     * added.
     */
    public String getHyTitle() {
        return hyTitle;
    }

    public void setHyTitle(String hyTitle) {
        this.hyTitle = hyTitle;
    }

    public String getApplyPerson() {
        return applyPerson;
    }

    public void setApplyPerson(String applyPerson) {
        this.applyPerson = applyPerson;
    }

    public String getHyscr() {
        return hyscr;
    }

    public void setHyscr(String hyscr) {
        this.hyscr = hyscr;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getCyrs() {
        return cyrs;
    }

    public void setCyrs(String cyrs) {
        this.cyrs = cyrs;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getLxrdh() {
        return lxrdh;
    }

    public void setLxrdh(String lxrdh) {
        this.lxrdh = lxrdh;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    /**
     * No check is made here, so a null or colon-less start date makes applyToWeek throw when it
     * slices the value.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getJoinPerson() {
        return joinPerson;
    }

    public void setJoinPerson(String joinPerson) {
        this.joinPerson = joinPerson;
    }

    public String getNrgk() {
        return nrgk;
    }

    public void setNrgk(String nrgk) {
        this.nrgk = nrgk;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getHysspqk() {
        return hysspqk;
    }

    public void setHysspqk(String hysspqk) {
        this.hysspqk = hysspqk;
    }

    public String getSpr() {
        return spr;
    }

    public void setSpr(String spr) {
        this.spr = spr;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getCjr() {
        return cjr;
    }

    public void setCjr(String cjr) {
        this.cjr = cjr;
    }

    public String getCjsj() {
        return cjsj;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public String getXgr() {
        return xgr;
    }

    public void setXgr(String xgr) {
        this.xgr = xgr;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    /**
     * Prints all 26 fields in declaration order, with null ones as the text null. Nothing is
     * masked, so the output includes the contact phone value.
     */
    @Override
    public String toString() {
        return "MeetingRoomInfo{" +
                "xh='" + xh + '\'' +
                ", bwbh='" + bwbh + '\'' +
                ", roomId='" + roomId + '\'' +
                ", hyTitle='" + hyTitle + '\'' +
                ", applyPerson='" + applyPerson + '\'' +
                ", hyscr='" + hyscr + '\'' +
                ", department='" + department + '\'' +
                ", cyrs='" + cyrs + '\'' +
                ", column='" + column + '\'' +
                ", lxrdh='" + lxrdh + '\'' +
                ", isUse='" + isUse + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", joinPerson='" + joinPerson + '\'' +
                ", nrgk='" + nrgk + '\'' +
                ", appid='" + appid + '\'' +
                ", describe='" + describe + '\'' +
                ", hysspqk='" + hysspqk + '\'' +
                ", spr='" + spr + '\'' +
                ", orgid='" + orgid + '\'' +
                ", cjr='" + cjr + '\'' +
                ", cjsj='" + cjsj + '\'' +
                ", xgr='" + xgr + '\'' +
                ", xgsj='" + xgsj + '\'' +
                '}';
    }
}

/*
 * Maps one row of table T_OA_KQGL_KQXX for xUtils: identifying columns, the year-month, and one
 * text column for each day of the month. Values go in only through setters, one per field, and
 * only the key can be read back through a getter here.
 */
package com.fenrito.schedule.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一个用户一个月的考勤（AttendanceActivity 保存到本地库）：XH 为主键，DAY1..DAY31 为各天的考勤类型
 */
@Table(name = "T_OA_KQGL_KQXX")
public class Attendance {

    /**
     * autoGen = false means xUtils does not assign the key, so setXh must be called before the
     * entity is saved.
     */
    @Column(name = "XH", isId = true, autoGen = false)
    private String xh;

    /**
     * BMBH, YHBH and YHMC are plain text columns filled by their setters; no getter reads them
     * back in this class.
     */
    @Column(name = "BMBH")
    private String bmbh;

    @Column(name = "YHBH")
    private String yhbh;

    @Column(name = "YHMC")
    private String yhmc;

    /** 年月 */
    @Column(name = "NY")
    private String ny;

    /**
     * DAY1 to DAY31 each hold day n of the month given by ny. In a shorter month, the last columns
     * keep whatever the caller set, and stay null if never set.
     */
    @Column(name = "DAY1")
    private String day1;

    @Column(name = "DAY2")
    private String day2;

    @Column(name = "DAY3")
    private String day3;

    @Column(name = "DAY4")
    private String day4;

    @Column(name = "DAY5")
    private String day5;

    @Column(name = "DAY6")
    private String day6;

    @Column(name = "DAY7")
    private String day7;

    @Column(name = "DAY8")
    private String day8;

    @Column(name = "DAY9")
    private String day9;

    @Column(name = "DAY10")
    private String day10;

    @Column(name = "DAY11")
    private String day11;

    @Column(name = "DAY12")
    private String day12;

    @Column(name = "DAY13")
    private String day13;

    @Column(name = "DAY14")
    private String day14;

    @Column(name = "DAY15")
    private String day15;

    @Column(name = "DAY16")
    private String day16;

    @Column(name = "DAY17")
    private String day17;

    @Column(name = "DAY18")
    private String day18;

    @Column(name = "DAY19")
    private String day19;

    @Column(name = "DAY20")
    private String day20;

    @Column(name = "DAY21")
    private String day21;

    @Column(name = "DAY22")
    private String day22;

    @Column(name = "DAY23")
    private String day23;

    @Column(name = "DAY24")
    private String day24;

    @Column(name = "DAY25")
    private String day25;

    @Column(name = "DAY26")
    private String day26;

    @Column(name = "DAY27")
    private String day27;

    @Column(name = "DAY28")
    private String day28;

    @Column(name = "DAY29")
    private String day29;

    @Column(name = "DAY30")
    private String day30;

    @Column(name = "DAY31")
    private String day31;

    public String getXh() {
        return xh;
    }

    /**
     * Sets the primary key. Two objects with the same XH are the same row to xUtils, so saving a
     * second one with this key replaces or conflicts with the stored row, depending on which save
     * call is used.
     */
    public void setXh(String xh) {
        this.xh = xh;
    }

    public void setBmbh(String bmbh) {
        this.bmbh = bmbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc;
    }

    /**
     * The value is stored as given; its format is not checked here.
     */
    public void setNy(String ny) {
        this.ny = ny;
    }

    /**
     * Day setters store the text as is, and nothing ties a DAYn value to the days actually present
     * in ny's month.
     */
    public void setDay1(String day1) {
        this.day1 = day1;
    }

    public void setDay2(String day2) {
        this.day2 = day2;
    }

    public void setDay3(String day3) {
        this.day3 = day3;
    }

    public void setDay4(String day4) {
        this.day4 = day4;
    }

    public void setDay5(String day5) {
        this.day5 = day5;
    }

    public void setDay6(String day6) {
        this.day6 = day6;
    }

    public void setDay7(String day7) {
        this.day7 = day7;
    }

    public void setDay8(String day8) {
        this.day8 = day8;
    }

    public void setDay9(String day9) {
        this.day9 = day9;
    }

    public void setDay10(String day10) {
        this.day10 = day10;
    }

    public void setDay11(String day11) {
        this.day11 = day11;
    }

    public void setDay12(String day12) {
        this.day12 = day12;
    }

    public void setDay13(String day13) {
        this.day13 = day13;
    }

    public void setDay14(String day14) {
        this.day14 = day14;
    }

    public void setDay15(String day15) {
        this.day15 = day15;
    }

    public void setDay16(String day16) {
        this.day16 = day16;
    }

    public void setDay17(String day17) {
        this.day17 = day17;
    }

    public void setDay18(String day18) {
        this.day18 = day18;
    }

    public void setDay19(String day19) {
        this.day19 = day19;
    }

    public void setDay20(String day20) {
        this.day20 = day20;
    }

    public void setDay21(String day21) {
        this.day21 = day21;
    }

    public void setDay22(String day22) {
        this.day22 = day22;
    }

    public void setDay23(String day23) {
        this.day23 = day23;
    }

    public void setDay24(String day24) {
        this.day24 = day24;
    }

    public void setDay25(String day25) {
        this.day25 = day25;
    }

    public void setDay26(String day26) {
        this.day26 = day26;
    }

    public void setDay27(String day27) {
        this.day27 = day27;
    }

    public void setDay28(String day28) {
        this.day28 = day28;
    }

    public void setDay29(String day29) {
        this.day29 = day29;
    }

    public void setDay30(String day30) {
        this.day30 = day30;
    }

    public void setDay31(String day31) {
        this.day31 = day31;
    }
}

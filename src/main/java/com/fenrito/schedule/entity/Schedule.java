/*
 * Maps one row of T_OA_RC for xUtils, with start and end times stored alongside separate year,
 * month and day columns and a type text.
 */
package com.fenrito.schedule.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的日程，xUtils映射到表 T_OA_RC，ID为主键；开始、结束时间为毫秒数。
 * 服务端的日程 {@link ScheduleEntity} 继承此类，作为Intent参数传递，所以要可序列化。
 */
@Table(name = "T_OA_RC")
public class Schedule implements Serializable {

    /**
     * There is no setter for the key here, so it is filled when xUtils loads a row.
     */
    @Column(name = "ID", isId = true)
    private String id;

    @Column(name = "KSSJ")
    private long kssj;

    @Column(name = "JSSJ")
    private long jssj;

    /**
     * year, month and day are written only through their setters, and they hold whatever range the
     * caller passes.
     */
    @Column(name = "YEAR")
    private int year;

    @Column(name = "MONTH")
    private int month;

    @Column(name = "DAY")
    private int day;

    @Column(name = "TYPE")
    private String type;

    public String getId() {
        return id;
    }

    public long getKssj() {
        return kssj;
    }

    public long getJssj() {
        return jssj;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setType(String type) {
        this.type = type;
    }
}

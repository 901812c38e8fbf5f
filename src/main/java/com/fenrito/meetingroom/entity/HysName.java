/*
 * Maps the local table T_OA_HYS_JBXX through xUtils annotations: XH is the id column and HYSMC the
 * name, each with a plain getter and setter pair.
 */
package com.fenrito.meetingroom.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 会议室（序号和名称），会议室日历加载会议室列表时存入本地，预定和详情页按序号查名称。
 */
@Table(name = "T_OA_HYS_JBXX")
public class HysName {

    /**
     * 会议室序号，主键，同一会议室再次保存会失败
     */
    @Column(isId = true, name = "XH")
    private String xh;

    /**
     * 会议室名称
     */
    @Column(name = "HYSMC")
    private String hysmc;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getHysmc() {
        return hysmc;
    }

    public void setHysmc(String hysmc) {
        this.hysmc = hysmc;
    }
}

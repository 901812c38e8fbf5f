/*
 * Holds one booking record as six strings with plain getters and setters. BeanUtils.ApplyToWeek
 * reads the start and end strings, HYBT, HYSQR and XH from it to build a WeekViewEvent.
 */
package com.fenrito.meetingroom.entity;

public class MeetingListBean {
private String XH;
private String HYSXH;
private String HYBT;
private String HYSQR;
/**
 * KSSJ and JSSJ must look like "yyyy-MM-dd HH:mm", because ApplyToWeek appends ":00" and parses
 * them, and any other layout throws ParseException there.
 */
private String KSSJ;
private String JSSJ;

public String getXH() {
        return XH;
        }

public void setXH(String XH) {
        this.XH = XH;
        }

public String getHYSXH() {
        return HYSXH;
        }

public void setHYSXH(String HYSXH) {
        this.HYSXH = HYSXH;
        }

public String getHYBT() {
        return HYBT;
        }

public void setHYBT(String HYBT) {
        this.HYBT = HYBT;
        }

public String getHYSQR() {
        return HYSQR;
        }

public void setHYSQR(String HYSQR) {
        this.HYSQR = HYSQR;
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

@Override
public String toString() {
        // Lists every field in declaration order, and a null field prints as the text null.
        return "MeetingListBean{" +
        "XH='"
        + XH + '\''
        +
        ", HYSXH='"
        + HYSXH + '\''
        +
        ", HYBT='"
        + HYBT + '\''
        +
        ", HYSQR='"
        + HYSQR + '\''
        +
        ", KSSJ='"
        + KSSJ + '\''
        +
        ", JSSJ='"
        + JSSJ + '\''
        +
        '}';
        }
        }

/*
 * Plain bean pairing an LXBH code with an LXMC string. ScheduleFragment's nested enum of the same
 * name is a different type.
 */
package com.fenrito.schedule.entity;

public class ScheduleType {
    private String LXBH;
    private String LXMC;
    public String getLXBH() {
        return LXBH;
    }
    public void setLXBH(String LXBH) {
        this.LXBH = LXBH;
    }
    public String getLXMC() {
        return LXMC;
    }
    public void setLXMC(String LXMC) {
        this.LXMC = LXMC;
    }
}

/*
 * Holds an id and a name; id has only a getter and name only a setter.
 */
package com.fenrito.schedule.entity;

/**
 * 日程分类（日历集合），以id区分
 */
public class EventSet {

    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

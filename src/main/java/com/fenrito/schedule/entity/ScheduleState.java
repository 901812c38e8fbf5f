/*
 * Two-valued open or closed state for a schedule.
 */
package com.fenrito.schedule.entity;

public enum ScheduleState {
    OPEN,
    CLOSE
}

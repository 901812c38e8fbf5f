package com.fenrito.dbdc.library.event;

/**
 * 描述: 日程删除完成事件
 */
public class ScheduleDeleteFinishEvent {
}

package com.fenrito.dbdc.library.event;

// 内部架构设置：部门/单位显示事件
public class ContactsDeptEvent {
}

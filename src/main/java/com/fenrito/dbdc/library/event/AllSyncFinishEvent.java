package com.fenrito.dbdc.library.event;

/**
 * 描述: 全部资料下载完成
 */
public class AllSyncFinishEvent {
}

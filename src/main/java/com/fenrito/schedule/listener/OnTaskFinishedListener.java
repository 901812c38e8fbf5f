/*
 * Callback contract that hands a finished task's typed result to its listener.
 */
package com.fenrito.schedule.listener;

/**
 * 任务完成后的监听器
 */

public interface OnTaskFinishedListener<T> {

    void onTaskFinished(T t);
}

package com.fenrito.taskmanager.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 任务的处理过程viewholder
 */
public class ProcessViewHolder {
    /**
     * 步骤名称
     */
    public TextView title;
    /**
     * 处理时间
     */
    public TextView date;
    /**
     * 处理意见
     */
    public TextView opinion;
    /**
     * 处理人
     */
    public TextView point;
    /**
     * 后面处理人
     */
    public TextView next;
    /**
     * 顶部至当前步骤线
     */
    public View shuxian;
    /**
     * 前面至尾部至下一步的线
     */
    public ImageView showSign;
    /**
     * 底部填充列
     */
    public View paddingView;

    /**
     * 当前步骤延期申请理由
     */
    public TextView remark;

}

/*
 * Holds global static task settings: a map from workflow code strings to String arrays, filled
 * once by the static block at class load, and a mutable SMS flag. Values are typed Object, so
 * readers must cast them to String[].
 */
package com.fenrito.taskmanager.core;

import java.util.HashMap;
import java.util.Map;

public class TaskConfig {
    public static Map<String,Object> TaskTypeMap = new HashMap<String,Object>();

    public static boolean IS_SMS = true;

    static {
        /**
         * 设置工作流编号对应的信息
         */

        TaskTypeMap.put("1100005", new String[]{"出差管理", "出差申请", "TASK_CCSQ"});
        TaskTypeMap.put("1100006", new String[]{"加班管理", "加班申请", "TASK_JBSQ"});
        TaskTypeMap.put("1100007", new String[]{"请假管理", "请假申请", "TASK_QJSQ"});
        TaskTypeMap.put("1100026", new String[]{"公务接待", "公务接待", "TASK_GWJD"});
        TaskTypeMap.put("4300003", new String[]{"用章管理", "用章申请", "TASK_YZSQ"});
        TaskTypeMap.put("4300013", new String[]{"信息发布", "信息发布", "TASK_XXFB"});
        TaskTypeMap.put("4300019", new String[]{"值班申请", ""});


    }

}

package com.fenrito.dbdc.library.http;

/**
 * 客户端服务类型的枚举
 */
public enum ClientServiceType {
    /**
     * Declaration order fixes ordinal() and compareTo; inserting a constant shifts every later
     * ordinal.
     */
    WORKFLOW_ACTION, // 通用的请求KEY
    SYSTEM_USER_LOGIN, // 登录的请求KEY
    QUERY_COMN_GGDMZ, // 统一的查询通用公共代码值URL
    QUERY_DEPARTMENT, // 统一查询机构信息

    // 版本更新接口
    QUERY_VERSION_INFO, // 查询版本更新的内容

    QUERY_ALL_USERS, // 查询所有的用户

    // 首页
    QUERY_INDEX_NUMBER,
    QUERY_INDEX, //查询首页内容
    XXGL_WDLIST_MH_QUERY,  // 查询每个待办下的文档次数
    MOBILE_MENU,

    // 任务相关
    WORKFLOW_DETAIL_MAIN, // 查询待办箱以及已办箱的明细
    QUERY_TODO_TASK_LIST, // 待办任务列表
    QUERY_TASK_STATE, // 下一环节状态查询

    // 任务转移功能
    WORKFLOW_BEFORE_TRANSITION_NEW, // 任务转移预提交查询接口
    WORKFLOW_TRANSITION_ACTION_NEW, // 任务转移操作请求

    // 转抄复办任务相关
    WORKFLOW_COPYREADAR_ACTION, // 转抄办理

    // 任务退回相关
    WORKFLOW_BEFORE_SENDBACK, // 获取退回节点
    WORKFLOW_SENDBACK_ACTION, // 退回功能Action

    // 任务阅处相关
    WORKFLOW_FINISH_ACTION, // 阅处办结功能
    WORKFLOW_SINGLEFINISH_ACTION,//单环节阅处办结
    // 任务自动流
    WORKFLOW_TRANSITION_AUTO,

    // 任务会办相关
    WORKFLOW_BEFORE_JOINT_PROCESS,    // 任务会办提交前查询
    WORKFLOW_JOINT_PROCESS_ACTION,    // 任务会办的具体操作Action
    WORKFLOW_BEFORE_JOINT_PROCESS_TRANSITION,   // 会办转办提交之前的查询
    WORKFLOW_JOINT_PROCESS_TRANSITION_ACTION,   // 会办转办的具体操作Action
    WORKFLOW_BEFORE_JOINT_PROCESS_FEEDBACK,   // 会办反馈提交之前的查询
    WORKFLOW_JOINT_PROCESS_FEEDBACK_ACTION,   // 会办发起人反馈

    // 任务会签相关
    WORKFLOW_BEFORE_COUNTERSIGN,    // 会签提交前预查询
    WORKFLOW_COUNTERSIGN_ACTION,    // 会签的具体操作Action

    // 任务批示相关
    WORKFLOW_BEFORE_ENDORSE,    // 批示前预查询
    WORKFLOW_ENDORSE_ACTION,    // 批示的具体Action

    // 任务回执相关
    WORKFLOW_BEFORE_FEEDBACK,    // 回执前预查询接口
    WORKFLOW_FEEDBACK_ACTION,    // 回执的具体Action

    WORKFLOW_QJSQ, // 请假申请
    WORKFLOW_YCSQ, // 出差申请
    WORKFLOW_CCSQ, // 出差申请
    WORKFLOW_YCGL, // 异常考勤
    WORKFLOW_JBSQ, // 加班申请
    WORKFLOW_YWGL, // 约谈管理
    WORKFLOW_GWJD, // 岗位晋档
    WORKFLOW_ZCCG, // 资产采购
    WORKFLOW_ZCBF, // 资产报废
    WORKFLOW_ZCWX, // 资产维修
    WORKFLOW_ZCZY, // 资产占用
    WORKFLOW_ZCXX, // 资产信息


    //收文登记
    QUERY_SW_TYPE,  //   分类号
    WORKFLOW_SWDJ, //   收文


    // 通知公告相关
    QUERY_NOTICE_LIST, // 查询通知或公告的列表
    QUERY_NOTICE_DETAIL, // 查询通知或公告的详情
    TZGG_REPLY_TZGG, // 回复通知公告
    TZGG_REPLY_DETAIL, // 回复通知公告详情
    TZGG_REPLY_LIST, // 查询回复通知公告列表

    // 学习轨迹相关
    XXGL_TZGG_LIST, // 通知公告列表
    XXGL_TZGG_DETAIL, // 通知公告详情
    XXGL_WDINFO_DEL, // 取消收藏相关

    // 信息公开相关
    QUERY_MAIL_INDEX, // 邮件首页相关信息
    QUERY_MAIL_LIST, // 邮件列表
    QUERY_MAIL_DETAIL, // 邮件详情
    SEND_MAIL, // 发送邮件
    ACTION_UPLOAD_FILE, // 上传单个文件
    ACTION_UPLOAD_FILE_LIST, // 上传多个文件
    DELETE_MAIL, // 删除邮件
    SAVE_MAIL,
    RECOVER_MAIL,

    // 日程管理相关
    QUERY_RCGL_LIST,        // 查询日程列表
    QUERY_RCGL_DETAIL,      // 查询日程详情
    /**
     * valueOf matches names exactly and by case, so these mixed-case names must be written as they
     * stand.
     */
    SelectRcList,           // 添加任务获取日程列表
    SelectRcLx,             // 获取日程类型

    // 工作汇报相关接口
    QUERY_GZHB_LIST,        // 查询汇报列表
    QUERY_GZHB_DETAIL,      // 查询汇报详情

    QUERY_HYSGL_LIST,       // 查询患者生命列表
    QUERY_HYSGL_DETAIL,      // 查询患者生命详情

    QUERY_INTERFACE_LIST,   // 查询自定义接口列表

    // 文档中心列表
    WDZX_ROOT_FOLDER, // 查询文档根节点列表
    WDZX_FOLDER_FILE, // 查询文件夹下目录
    DOWNLOAD_WDZX_FILE, // 文档中心文件的下载
    DOWNLOAD_OA_FILE,


    SEARCH_ALL, // 全局搜索

    ACTION_UPDATE_FILE, // 更新个人头像
    MODIFY_USER_PASSWORD,
    UPDATE_CID, // 更新CID


    // 公文管理
    GWGL_LWXX_QUERY,    // 公文管理-来文信息
    GWGL_FWXX_QUERY,    // 公文管理-发文信息
    GWGL_QBXX_QUERY,    // 公文管理-全部信息

    // 待办微信公众号
    DB_WXLIST_POST,

    // 信息管理
    XXGL_WDLIST_QUERY,  // 我的列表的，作为任务节点时使用的查询
    XXGL_WDLM_QUERY,    // 文档中心查询栏目信息
    XXGL_WDINFO_QUERY,  // 文档中心查询资料信息

    // 已办任务查询接口
    QUERY_DONE_TASK_COUNT_LIST,//已办任务类型、条数接口地址
    QUERY_DONE_TASK_LIST, // 查询已办任务详情列表

    // 资产信息采集
    QUERY_ASSETS_CODE,              //点击扫描二维码返回资产信息
    QUERY_MYZC_LIST,                //查询我领用的资产信息
    QUERY_ZC_LIST,                  //查询所有资产信息列表
    QUERY_ZCDETAIL_LIST,            //查询资产信息详情列表
    QUERY_OPERATE_ZCXX,             //查询资产INFO信息
    UPDATE_OPERATE_ZCZTXG,          //更新资产状态
    UPDATE_OPERATE_ZCXXXG,          //更新资产信息
    QUERY_ONESELF_LIST,             //已办未办领用信息

    // 知识管理
    WDGL_LMXX_QUERY,    // 个人知识管理查询栏目信息

    QUERY_TASK_CONDITION, // 已办查询任务配置条件列表

    // 任务联系功能
    RZGL_LIST,        // 查询日志列表
    RZGL_DETAIL,      // 查询日志详情
    RZGL_ADD,           //新建联系日志

    WORKFLOW_WDZX, // 我的资料

    WORKFLOW_YZSQ, // 印章申请
    WORKFLOW_XXFB, // 信息发布
    WORKFLOW_DBDJ,// 督办督办单

    // 手机巡查模块接口----巡查人员
    SUBMIT_XCJC_XC,         // 上传巡查记录接口
    SUBMIT_XCJL_XC,         // 上传巡查结论接口
    GET_XCJC_LIST_XC,       // 获取巡查记录列表接口
    GET_XCJL_LIST_XC,       // 获取巡查结论列表接口
    DATASYNC_REQUEST,       // 数据同步服务
    SYNC_TABLES,            // 巡查数据同步
    GET_HOME_DATA_XC,       // 获取巡查首页数据
    GET_XCJC_DETAIL_XC,     // 获取巡查记录详细信息
    GET_XCJL_DETAIL_XC,     // 巡查结论详细信息
    SUBMIT_TABLE_FILE,      // 上传表格文件
    QUERY_MANUAL_DATA,      // 巡查结论查询
    DOWNLOAD_MANUAL_FILE,   // 结论报告下载

    // 巡查管理（复查人员）
    QUERY_WRY_SITES_DATA_XC,// 查询污染源信息列表
    UPDATE_XC_DATA_XC,      // 更新巡查库数据接口
    UPDATE_XCQD_DATA_XC,    // 更新巡查清单数据接口
    GET_DATA_COUNT_XC,      // 获取待办数据
    GET_YXC_LIST_XC,        // 获取已巡查污染源信息
    DELETE_PIC_XC,          // 删除污染源图片
    RENAME_PIC_XC,          // 修改污染源照片名称
    GET_XCJC_LIST_ONLINE_XC,    // 从服务器获取巡查记录列表
    GET_DC_COUNT_XC,            // 巡查数据待处理数据量接口
    // 巡查复查
    GET_REVIEW_LIST_XC,         // 获取复查污染源列表
    REVIEW_CONFIRM_XC,          // 复查确认
    GET_REVIEW_DETAIL_XC,       // 获取复查污染源详情
    GET_REVIEW_COUNT_XC,        // 获取复查待办量

    /**
     * A separate constant from QUERY_COMN_GGDMZ; the two are distinct keys even though both query
     * common code values.
     */
    QUERY_ZF_GGDMZ, // 热线举报查询通用公共代码值
    QUERY_HBSC, // 环保视频查询
    DOWNLOAD_PARTIAL_FILE,//下载部分任务附件
    UPLOAD_XCQZ_FILE,// 巡查清账文件的上传
    WORKFLOW_ZBDJ, // 值班登记
    QUERY_ZCXX_LIST, // 查询资产信息，来源于固定资产管理系统
    QUERY_GZXX_LIST, // 查询工资列表
}

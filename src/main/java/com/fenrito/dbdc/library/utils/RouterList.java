/*
 * Holds route path strings for the app's screens, each made of a module prefix plus a screen name;
 * for example, TASK_DB_LIST is "/taskmanager/TaskListActivity". getURL turns a field name given as
 * a String into its path through reflection and returns an empty string when the name does not
 * resolve. Some fields share a path: the four document list fields all give
 * "/document/QueryDocActivity", and BASE_ANNOUNCE has the same value as BASE_ANNOUNCEMENT.
 */
package com.fenrito.dbdc.library.utils;

import java.lang.reflect.Field;

/**
 * The fields are public, static and not final. Being public is what lets Class.getField in getURL
 * find them. Static initializers run in textual order, so each prefix field must stay above the
 * fields that append to it, or those paths would begin with "null". The fields can also be
 * reassigned at runtime, and getURL returns whatever value they hold at that moment.
 */
public class RouterList {
    // 更多菜单
    public static String MORE_MENU = "/more/MoreMenuActivity";

    // 公文模块Router路径 根目录
    public static String BASE_DOCUMENT = "/document/";
    // 公文模块主界面
    public static String DOCUNMENT_MAINACTIVITY = BASE_DOCUMENT + "main";
    // 公文模块基础界面
    public static String DOCUNMENT_BASEACTIVITY = BASE_DOCUMENT + "wawa";
    // 收文列表
    public static String DOCUNMENT_SW = BASE_DOCUMENT + "QueryDocActivity";
    // 发文列表
    public static String DOCUNMENT_FW = BASE_DOCUMENT + "QueryDocActivity";
    // 签报列表
    public static String DOCUNMENT_QB = BASE_DOCUMENT + "QueryDocActivity";
    // 我的文档
    public static String DOCUNMENT_WDZX = BASE_DOCUMENT + "QueryDocActivity";

    // 公告模块Router路径 根目录
    public static String BASE_ANNOUNCEMENT = "/announcement/";
    // 公告模块主界面
    public static String ANNOUNCEMENT_MAIN = BASE_ANNOUNCEMENT + "AnnouncementActivity";

    // 日程模块Router路径 根目录
    public static String BASE_SCHEDULE = "/schedule/";
    // 日程模块主界面
    public static String SCHEDULE_MAIN = BASE_SCHEDULE + "CalendarActivity";

    // 会议室模块Router路径 根目录
    public static String BASE_MEETINGROOM = "/meetingroom/";
    // 会议室模块主界面
    public static String MEETINGROOM_MAIN = BASE_MEETINGROOM + "HysViewActivity";
    // 会议安排界面
    public static String MEETINGROOM_LIST = BASE_MEETINGROOM + "MeetingRoomActivity";


    // 通讯录根目录
    public static String BASE_CONTACTS = "/maillist/";
    // 通讯录主界面
    public static String CONTACTS_MAIN = BASE_CONTACTS + "ContactsFragment";

    // 个人中心根目录
    public static String BASE_ONESELF = "/oneself/";
    // 个人中心主界面
    public static String ONESELF_MAIN = BASE_ONESELF + "OneselfFragment";


    // 登录页面根目录
    public static String BASE_LOGIN = "/more/";
    // 登录页面主界面
    public static String LOGIN_MAIN = BASE_LOGIN + "LoginActivity";


    // 短信根目录
    public static String BASE_SMS = "/sms/";
    // 短信主界面
    public static String SMS_MAIN = BASE_SMS + "SMSActivity";


    // 文件中心根目录
    public static String BASE_FILE = "/file/";
    // 文件中心主界面
    public static String FILE_CENTER = BASE_FILE + "FilesCenter";


    // 考勤中心根目录
    public static String BASE_ATTENDANCE = "/attendance/";
    // 考勤中心主界面
    public static String ATTENDANCE_MAIN = BASE_ATTENDANCE + "MyAttendanceActivity";


    // 表单中心和锁的根目录
    public static String BASE_MAIN = "/main/";
    // 表单中心
    public static String FORMCENTER_MAIN = BASE_MAIN + "FormCenterActivity";
    // 工作汇报
    public static String REPORT_MAIN = BASE_MAIN + "ReportActivity";
    // 锁
    public static String LIBRARY_LOCK = BASE_MAIN + "LockPatternActivity";


    // 任务模块根目录
    public static String BASE_TASK = "/taskmanager/";
    // 待办任务界面
    public static String TASK_DB_LIST = BASE_TASK + "TaskListActivity";
    // 已办任务界面
    public static String TASK_YB_LIST = BASE_TASK + "TaskedListActivity";
    // 待办任务界面流转
    public static String TASK_LIUZHUAN = BASE_TASK + "TaskMoveActivity";
    // 待办任务界面抄送
    public static String TASK_CHAOSONG = BASE_TASK + "TaskCopyActivity";
    // 待办任务界面退回
    public static String TASK_TUIHUI = BASE_TASK + "TaskSendBackActivity";
    // 处理意见界面连文意阅
    public static String TASK_LWYY = BASE_TASK + "TaskJointProcessTransActivity";
    // 处理意见界面发起会商
    public static String TASK_FQHS = BASE_TASK + "TaskJointProcessActivity";
    // 处理意见界面会商反馈
    public static String TASK_HSFK = BASE_TASK + "TaskJointProcessFeedbackActivity";
    // 处理意见界面会商转办
    public static String TASK_HSJB = BASE_TASK + "TaskJointProcessTransActivity";
    // 处理意见界面会商会签
    public static String TASK_HSJQ = BASE_TASK + "TaskJointProcessTransActivity";
    // 任务发起界面
    public static String TASK_RWFQ = BASE_TASK + "StartTaskActivity";


    // 请假申请列表界面
    public static String TASK_QJSQ = BASE_TASK + "QJApplyActivity";
    /**
     * Another BASE_TASK route, resolving to "/taskmanager/JBApplyActivity".
     */
    public static String TASK_JBSQ = BASE_TASK + "JBApplyActivity";
    // 用车申请列表界面
    public static String TASK_YCSQ = BASE_TASK + "YCApplyActivity";
    /**
     * Resolves to "/taskmanager/CCApplyActivity".
     */
    public static String TASK_CCSQ = BASE_TASK + "CCApplyActivity";
    // 督查督办申请列表界面
    public static String TASK_GWJD = BASE_TASK + "GWJDApplyActivity";
    // 印章申请列表界面
    public static String TASK_YZSQ = BASE_TASK + "YZApplyActivity";
    // 信息发布申请列表界面
    public static String TASK_XXFB = BASE_TASK + "XXDJApplyActivity";
    /**
     * Resolves to "/taskmanager/SWApplyActivity", under the task module prefix.
     */
    public static String TASK_SWDJ = BASE_TASK + "SWApplyActivity";
    // 年度任务列表界面
    public static String TASK_ANNUAL = BASE_TASK + "AnnualTaskListActivity";


    // 印章列表界面
    public static String SEAL_LIST = BASE_TASK + "SignetListActivity";
    // 印章申请界面
    public static String SEAL_APPLY = BASE_TASK + "SignetApplyActivity";

    //资产管理根目录
    public static String BASE_ASSETS = "/assetsmanager/";
    //资产列表界面
    public static String ASSETS_LIST = BASE_ASSETS + "AssetsListActivity";
    //我的资产界面
    public static String MY_ASSETS_LIST = BASE_ASSETS + "MyAssetsListActivity";
    //资产详情界面
    public static String ASSETS_DETAIL = BASE_ASSETS + "AssetsDetailActivity";
    //采购申请界面
    public static String ASSETS_PURCHASE = BASE_ASSETS + "CGApplyActivity";
    //资产移位申请界面
    public static String ASSETS_MOVE = BASE_ASSETS + "ZCMoveActivity";
    //资产维修申请界面
    public static String ASSETS_REPARI = BASE_ASSETS + "ZCRepairActivity";
    //资产报废申请界面
    public static String ASSETS_REJECT = BASE_ASSETS + "ZCRejectActivity";

    // 公共模块根目录
    public static String BASE_LIBRARY = "/library/";
    // 二维码界面
    public static String LIBRARY_CAPTURE = BASE_LIBRARY + "CaptureActivity";
    // 密码修改主界面
    public static String LIBRARY_PWD_MAIN = BASE_LIBRARY + "PwdMainActivity";
    // 数字密码子界面
    public static String LIBRARY_PWD_NUMBER = BASE_LIBRARY + "GridPasswordFragment";
    // 手势密码子界面
    public static String LIBRARY_PWD_GESTURE = BASE_LIBRARY + "GesturePasswordFragment";
    // 指纹密码子界面
    public static String LIBRARY_PWD_FINGER = BASE_LIBRARY + "FingerprintFragment";

    // 公告模块根目录
    public static String BASE_ANNOUNCE = "/announcement/";
    //公告详情界面
    public static String ANNOUNCE_DETAIL = BASE_ANNOUNCE + "DocDetailActivity";
    /**工资*/
    //工资模块根目录
    public static String BASE_WAGES = "/wages/";
    //工资列表界面
    public static String WAGES_LIST = BASE_WAGES + "WagesListActivity";

    /**工作日志*/
    //工作日志模块根目录
    public static String BASE_JOURNAL = "/journal/";
    //工作日志列表界面
    public static String JOURNAL_LIST = BASE_JOURNAL + "JournalListActivity";
    //工作日志添加界面
    public static String JOURNAL_EDIT = BASE_JOURNAL + "JournalEditActivity";
    //工作日志详细界面
    public static String JOURNAL_DETAIL = BASE_JOURNAL + "JournalDetailActivity";

    /**电子邮箱*/
    //电子邮箱
    public static String BASE_EMAIL = "/email/";
    //电子邮箱列表界面
    public static String EMAIL_MAIN = BASE_EMAIL + "EmailActivity";

    /**约谈督查**/
    //约谈督查根目录
    public static String BASE_YDDC = "/supervise/";
    //约谈督查容器页面
    public static String FRAGMENT_CONTAINER = BASE_YDDC + "FragmentContainerActivity";
    //约谈督查主界面
    public static String SUPERVISE_FORM = BASE_YDDC + "SuperviseActivity";
    //取证界面
    public static String EVIDENCE_FORM = BASE_YDDC + "EvidencePickActivity";

    /**湖北约谈督查**/
    //湖北约谈督查根目录
    public static String HB_YDDC = "/hb_yddc/";
    //湖北取证列表页面
    public static String EVIDENCE_LIST = HB_YDDC + "EvidenceListActivity";
    //湖北督查单位列表页面
    public static String SUPERVISE_LIST = HB_YDDC + "SuperviseActivity";
    //湖北文书列表页面
    public static String DOC_LIST = HB_YDDC + "DocListActivity";
    //湖北笔录页面
    public static String QZ = HB_YDDC + "AddEvidenceActivity";

    /**
     * Returns the value of the public field whose name equals key. The match is case-sensitive:
     * "SMS_MAIN" gives "/sms/SMSActivity", while "sms_main" ends in NoSuchFieldException and an
     * empty string.
     */
    public static String getURL(String key) {
        String value = "";
        try {
            // Loads this same class by its fully qualified name. If the class is renamed or moved
            // without changing this string, every lookup ends in ClassNotFoundException and
            // returns an empty string.
            Class cls = Class.forName("com.fenrito.dbdc.library.utils.RouterList");
            Field field = cls.getField(key);
            // Field.get ignores its argument for static fields, and the cast holds because every
            // field here is a String.
            value = (String) field.get(cls);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup, but a param of "LOCK" replaces the result with the lock screen route. key must
     * still name an existing field because getField runs first: getURL("SMS_MAIN", "LOCK") returns
     * "/main/LockPatternActivity", while getURL("NOPE", "LOCK") returns "". param must be non-null
     * because equals is called on it.
     */
    public static String getURL(String key, String param) {
        String value = "";
        try {
            Class cls = Class.forName("com.fenrito.dbdc.library.utils.RouterList");
            Field field = cls.getField(key);
            // The literal equals LIBRARY_LOCK's initial value, so the two must be changed
            // together.
            value = param.equals("LOCK") ? "/main/LockPatternActivity" : (String) field.get(cls);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}

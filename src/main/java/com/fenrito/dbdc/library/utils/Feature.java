/*
 * Holds app-wide switches as public static fields: mostly booleans that turn a feature or
 * compatibility path on or off, plus a few strings for settings such as a city name, URLs and an
 * auth type. Nothing here computes or validates anything; each initializer is only the default,
 * and since no field is final, any code can read or reassign a value while the app runs.
 * FileHelper.fileType, for example, reads FEATURE_SIGN_XFORM and FEATURE_SDK_DIANJU to decide
 * whether a few extra extensions get the wildcard MIME type.
 */
package com.fenrito.dbdc.library.utils;

/**
 * Because these fields are not final, javac does not inline them as constants, so every read
 * fetches the current value; marking one final would make any assignment to it elsewhere a compile
 * error.
 */
public class Feature {

	/**
	 * 启用调试
	 */
	public static boolean DEBUG = true;
	public static String WEATHER_CITY = "上海";
	/**
	 * 公文处理界面当前显示的tab
	 */
	public static String XFORM_HD = "0";

	/**
	 * Independent of FEATURE_DOT_NET_FORM_PROXY and FEATURE_DOT_NET_FORM_PROXY_BASE64 below: no
	 * initializer in this class refers to another field, so setting one flag never changes a
	 * related one.
	 */
	public static boolean DOT_NET = false;

	public static boolean FEATURE_MESSAGE_FIRST = false;
	public static boolean FEATURE_MESSAGE_ASYNC_DATA = false;
	public static boolean FEATURE_NEW_OPENFIRE = false;

	/**
	 * 适配SDK直接打开方式
	 */
	public static boolean FEATURE_ANY_OFFICE_SDK = false;
	public static boolean FEATURE_FLIGHTVIEW_SDK = false;
	public static boolean FEATURE_SDK_DIANJU = false;
	/**
	 * Like every String here, these two get only a fixed initializer and are never assigned in
	 * this class, so any other value has to be set by code before it reads them.
	 */
	public static String DIANJU_ACCOUNT = "";
	public static String DIANJU_KEY = "";

	public static boolean FEATURE_XFORM_SUBTABLE = false;

	public static boolean FEATURE_OA_2016 = false;

	public static boolean FEATURE_NMG_SSO_LOGIN = false;

	public static boolean FEATURE_360_SSO_LOGIN = false;

	public static boolean AUTO_ENABLE_TEST = false; // 自动启用测试
	/**
	 * TEST, TEMP_TEST and TEST_ZHANGX each start false, and nothing in this class links them to
	 * AUTO_ENABLE_TEST, so that flag turns none of them on here.
	 */
	public static boolean TEST = false;
	public static boolean TEMP_TEST = false;
	public static boolean TEST_ZHANGX = false;
	/**************************** 以下为各项功能开关 *******************************/
	public static boolean FEATURE_TRACK = true;
	public static boolean FEATURE_UPDATE_ASYNC = true;
	public static boolean FEATURE_ABOUT = true;
	public static boolean FEATURE_RIGHT_MENU = true; // （左）右侧滑出菜单
	public static boolean FEATURE_LEFT_MENU = true; // （右）左边滑出侧边栏
	public static boolean COMPATIBILITY_OLD_FORM_ID = true;

	public static boolean FEATURE_LOCAL_CACHE = false;

	public static boolean FEATURE_SCAN = false; // 扫一扫
	public static boolean FEATURE_HISTORY = true;
	public static boolean FEATURE_WELCOME = true;
	public static boolean FEATURE_MY_FOCUS = true;
	public static boolean FEATURE_INTEGRATED_QUERY = true; // 综合查询
	public static boolean FEATURE_PAD = false; // PAD的兼容
	public static boolean FEATURE_ALL_XFORM_OPINION = true; // 所有公文都显示处理意见
	public static boolean FEATURE_USERSELECT_CONTACTS = true; // 书写意见中的常用通讯录
	public static boolean FEATURE_USERSELECT_GROUP = true; // 书写意见中的默认常用短语
	public static boolean FEATURE_CALENDAR_USE_SERVER_ID = false; // 日历事件唯一ID传服务器
	public static boolean FEATURE_CALENDAR_USE_SERVER_CREATEUSER = false; // 日历事件创建人传服务器
	public static boolean FEATURE_BASE64_ENCODE = false; // 验证密码,表单传参是否需要BASE64加密
	public static boolean FEATURE_HAND_WRITE = false;
	public static boolean FEATURE_HAND_WRITE_IAPP = false;
	public static boolean FEATURE_SPEED_UP = false; // 优化
	public static boolean FEATURE_JAVA_RELOGIN_AUTH_TYPE_LOGNAME = false;

	public static boolean FEATURE_CANCEL_OPINION = false;
	public static boolean FEATURE_FILE_APPLY_RECYCLE = false; // 收文文件 文签回收
	public static boolean FEATURE_RUN_IN_BG = false;

	public static String URL_JJ_CZ = "";
	public static String URL_CYTT_DATA = "";

	public static boolean FEATURE_HIDE_SYNC = false; // 通讯录隐藏功能
	/**
	 * 公文类意见录入界面
	 */
	public static boolean FEATURE_XFORM_OPINION_INPUT_VIEW = false; // 公文处理界面的多行输入框 true
																		// ---》
																		// 开启公文的意见录入界面
	public static boolean FEATURE_DIALOG_OPINION_INPUT_VIEW = false; // XForm处理意见界面的多行输入框
																		// true
																		// --》开启XForm意见录入界面
	public static boolean FEATURE_AUTO_XFORM_TAB = false; // 表单界面的公文tab的显不显示---》老的tab
	public static boolean FEATURE_AUTO_XFORM_TAB_NEW = false; // 表单界面的公文tab的显不显示---》新的tab
	public static boolean FEATURE_TOREAD_XFORM_TAB_NO_OPINION = false; // 开启待阅件--》处理页的处理意见是否显示--》true关闭显示在处理页下显示
	public static boolean FEATURE_SLOW_WORK = true; // 加快我得工作面板展示的一种解决方案
	public static boolean FEATURE_ONLY_OWN_DEPARTMENT = false;
	public static boolean FEATURE_ICON_FORM_SAVE = false; // 保存以后返回的不同结果
	/**
	 * FEATURE_BACK_REASON defaults on while the TOP, BUTTON and SEND_FLOW variants below default
	 * off; each is a separate field, so enabling a variant does not enable the base flag.
	 */
	public static boolean FEATURE_BACK_REASON = true;
	public static boolean FEATURE_BACK_REASON_TOP = false;
	public static boolean FEATURE_BACK_REASON_BUTTON = false;
	public static boolean FEATURE_SEND_FLOW_BACK_REASON = false;
	public static boolean FEATURE_XFORM_TAB_GONE = false;

	public static boolean FEATURE_TODO_PART_REVIEW = false;

	public static boolean FEATURE_CYTT = false;
	public static boolean FEATURE_XFORM_FLOW = false;

	public static boolean FEATURE_SIGN_XFORM = false;

	public static boolean COMPATIBILITY_OPINION = false;
	public static boolean COMPATIBILITY_OPINION_BIG_FONT_BUG = false;

	public static boolean COMPATIBILITY_SET_REVIEWED = false;

	public static boolean FEATURE_APN_VPDN = false;
	public static boolean FEATURE_BIG_FONT = false;

	public static boolean FEATURE_VPN = false;
	public static boolean FEATURE_LOGO_TONGJI = false;
	public static String AUTH_TYPE = "";
	public static boolean FEATURE_HTTP_TIMEOUT_LONG = false;

	public static boolean FEATURE_SHOW_EXIT_ON_MAIN = false;

	public static boolean FEATURE_CALENDAR_EXTENSION = false; // 日程安排
	public static boolean FEATURE_DEPT_CONTROL_SHOW_SELF_DEPT = false;
	public static boolean FEATURE_DEVICE_LOCK = false;
	public static boolean FEATURE_FILE_RECOVERY = true; // 待办收文件回收
	public static boolean FEATURE_INPUTVIEWTEMPLATE_ADDTEXT = false;

	public static boolean FEATURE_INTRODUCTION = true;
	public static boolean FEATURE_PUSH_ALERT = true;

	public static boolean FEATURE_SEND_FILE_REQUIRED = true;
	public static boolean FEATURE_FIRST_SYNC = false;

	/* 综合查询 -（发文待签 和 发文待发放的 统计方法 */
	public static boolean FEATURE_FILTER_BY_MAINUNIT = false;
	/* 公文附件附加 */
	public static boolean FEATURE_RELATION_FILE_ADDITIONAL = false;

	/**
	 * These three, plus FEATURE_OA2016_MAIN_MODULE_REMIND and FEATURE_OA2016_XFROM_BUTTON_FOOT
	 * below, all default off and are initialized separately from FEATURE_OA_2016, so the value of
	 * one says nothing about the others.
	 */
	public static boolean FEATURE_OA2016_MAIN_SHOW_WORK_DEFAULT = false;
	public static boolean FEATURE_OA2016_ADDRESS_ORG = false;
	public static boolean FEATURE_OA2016_WORK_ICON_EXPAND = false;

	/** OA2016待办件 待阅件 红色数字统计 */
	public static boolean FEATURE_WORK_RED_COUNT = false;
	/** OA2016 主页只展示工作模块 */
	public static boolean FEATURE_MAIN_ONLY_SHOW_WORK = false;

	public static boolean FEATURE_OA2016_MAIN_MODULE_REMIND = false;
	public static boolean FEATURE_OA2016_XFROM_BUTTON_FOOT = false;

	public static boolean FEATURE_WORK_SIMPLIFICATION = false;

	public static boolean FEATURE_DOWNLOAD_FILE_LOCAL = false;

	public static boolean FEATURE_HIDE_WORK_PLAYVIEW = false;
	public static boolean FEATURE_WORK_PLAYVIEW_STATIC = false;
	public static boolean FEATURE_WORK_PLAYVIEW_STATIC_LOCAL = false;

	public static boolean FEATURE_GRID_TOP_PLAYVIEW = false;

	public static boolean COMPATIBILITY_HTTPCLIENT_CHARSET_ISO8859_1 = false;

	public static boolean FEATURE_ENCRYPT_THIRD_PARTY_PARAMETER = false; // 加密第三方传参：需要登录密码

	public static boolean FEATURE_CHAT = false; // 添加聊天功能
	public static boolean FEATURE_CHAT_REAL_PASSWORD = false; // 聊天使用真实密码
	public static boolean FEATURE_LAST_NAME_CONTACTS = false;
	public static boolean FEATURE_INTERMEDIATE_BWYJ = false; // 保委意见录入页面，办结意见是添加是否是中间环节保委意见
	public static boolean FEATURE_INTERMEDIATE_ZW = false; // 征求意见页面，办结意见是添加是否是中间环节
	public static boolean FEATURE_CHANGE_PASSWORD_FIRST = false;

	public static boolean FEATURE_MANUAL_REVIEWED = false;
	public static boolean FEATURE_FG_ORGANIZE = false;

    public static boolean FEATURE_DELETE_WPS_FILE = false;

    public static boolean FEATURE_NEW_FILE_SIGN = false;
	public static boolean FEATURE_USER_SELECT_SEND_FILE = false;
	public static boolean FEATURE_TOP_FAVORITE_BUTTON = false;
	/**
	 * First of a run of six switches, through FEATURE_DELAY_ENABLE, that default to true, unlike
	 * the false ones just before and after them.
	 */
	public static boolean FEATURE_PASSWORD_LENGTH_8 = true;
	public static boolean FEATURE_FORGET_PASSWORD = true;
	public static boolean FEATURE_CHANGE_PHONE = true;
	public static boolean FEATURE_FIXED_PHONE = true;
	/**
	 * Distinct from FEATURE_CHANGE_PASSWORD_FIRST above, which defaults off while this one
	 * defaults on.
	 */
	public static boolean FEATURE_CHANGE_PWD = true; // 修改密码
	public static boolean FEATURE_DELAY_ENABLE = true; // 延时点亮
	public static boolean FEATURE_REVIEW_ISYW = false; // 已阅按钮
	public static boolean FEATURE_NOTE_TITLE = false; // 通知通告的标题
	public static boolean FEATURE_FILE_FINISH = false; // 收文待办办结
	public static boolean FEATURE_PRIVATE_GROUP = false; // 个人入口业务串 在待发送里面显示
	public static boolean FEATURE_NOTE_FINISH = false; // 待阅已阅删除
	/** 常用打招呼联系人的联系方式使用固话 */
	public static boolean FEATURE_CONTACT_TEL_USE_FIXED_PHONE = false;
	/** 来文编号自动生成新的规则 */
	public static boolean FEATURE_FILE_MANAGER_NEW = false;
	/** 星期换为六日*/
	public static boolean FEATURE_CALENDAR_REMIND = true;
	/** 修改手机号码，短信验证码开关 */
	public static boolean FEATURE_CHANGE_PHONE_NUMBER_SMS = true;
	/** 开启面包屑功能 */
	public static boolean FEATURE_BREAD_CRUMB_CONTACTS = false;
	/** 发文、收文传阅控制开启面包屑功能 */
	public static boolean FEATURE_BREAD_CRUMB_CONTACTS_SEND_FLOW = false;
	/** 主单位 */
	public static boolean FEATURE_MAINUNIT = false;
	/** 联系人选择，主单位使用父级名称 **/
	public static boolean FEATURE_MAINUNIT_CONTACTS = false;
	/** 主单位多层级*/
	public static boolean FEATURE_MAINUNIT_MULTI_LEVEL = false;

	/**
	 * From here to FEATURE_XFORM_SAVEOPINION_REFRESH the booleans run in alphabetical order of
	 * their suffix; Java rejects a second field with the same name, so a duplicate added anywhere
	 * in the class fails to compile.
	 */
	public static boolean FEATURE_AUTO_LOGIN = true;
	public static boolean FEATURE_CACHE_NEWFILE = true;
	public static boolean FEATURE_DELEGATION = true;
	/**
	 * Defaults on even though FEATURE_SDK_DIANJU defaults off; the two are separate fields and
	 * neither sets the other.
	 */
	public static boolean FEATURE_DIANJU_AUTH = true;
	public static boolean FEATURE_DOT_NET_FORM_PROXY = false;
	public static boolean FEATURE_DOT_NET_FORM_PROXY_BASE64 = false;
	public static boolean FEATURE_FLOW_MONITOR = true;
	public static boolean FEATURE_FLOW_MONITOR_NODE_LIST = false;
	public static boolean FEATURE_HAND_WRITE_OR_TEXT = false;
	public static boolean FEATURE_INPUT_BIG_TEXT = false;
	public static boolean FEATURE_LOGIN_SMS = false;
	public static boolean FEATURE_MARK_UNREAD_TODO_FILE_RED = false;
	public static boolean FEATURE_NEW_FILE = true;
	public static boolean FEATURE_NEW_NOTE = true;
	public static boolean FEATURE_NOTE_FORWARD = false;
	/**
	 * Separate from FEATURE_TODO_PART_REVIEW; look-alike names here, such as
	 * FEATURE_PUSH_NOTIFICATION and FEATURE_PUSH_ALERT, are distinct fields with their own
	 * defaults.
	 */
	public static boolean FEATURE_PART_REVIEW = false;
	public static boolean FEATURE_PUSH_NOTIFICATION = true;
	public static boolean FEATURE_RELATION_FILE = false;
	public static boolean FEATURE_SCAN_MEDIA_FILE = true;
	public static boolean FEATURE_SINGLE_SEND = true;
	public static boolean FEATURE_TITLE_TEXT_ICON = false;
	public static boolean FEATURE_TODO_LIST_NO_OPINION = false;
	public static boolean FEATURE_UPDATE_OA_APK = true;
	public static boolean FEATURE_XFORM_SAVEOPINION_REFRESH = false;
	public static String JIANGSU_TOBACCO_DOMAIN = "";
}

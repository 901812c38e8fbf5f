package com.fenrito.android.platform.util;

/**
 * 日期工具类。所有方法与常量继承自 {@link com.fenrito.dbdc.library.utils.DateUtils}。
 */
public class DateUtils extends com.fenrito.dbdc.library.utils.DateUtils {

}

/*
 * Converts between calendar fields, formatted date strings and millisecond timestamps for schedule
 * display. Every conversion builds a fresh SimpleDateFormat or Calendar, so all of them use the
 * device's default time zone and locale. Parse failures are caught and printed, and the method
 * then returns 0 or an empty string rather than throwing. date2StringFormat combines the private
 * getStartTime with getIntervalDays to move the current moment onto a chosen day.
 */
package com.fenrito.schedule.utils;

import android.text.TextUtils;

import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.schedule.entity.Schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateExtraUtils {

    /**
     * Pattern with no separators: twelve digits give year, month, day, hour and minute in that
     * order.
     */
    public static final String FORMAT_DATE_TIME_NONE = "yyyyMMddHHmm";

    public static long getMIlls(String date, String format) {
        Date date1 = DateUtils.parseDate(date, "yyyy-MM-dd HH:mm:ss");

        return date1.getTime();
    }

    /**
     * @param stamp  要转换的时间戳 ，为0时返回空字符
     * @param format 返回格式，为空或长度为0时，返回yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String timeStamp2Date(long stamp, String format) {
        String date = "";
        if (stamp == 0) {//时间戳为0时，返回空字符
            return date;
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        date = sdf.format(new Date(stamp));
        return date;
    }

    /**
     * Any exception, including a null date or an invalid pattern, yields 0, which callers cannot
     * tell apart from the epoch itself.
     */
    public static long date2TimeStamp(String date, String format) {
        long stamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            stamp = sdf.parse(date).getTime();//转换后毫秒数
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stamp;
    }

    /**
     * month is the 1-based calendar month written into MM, and the result is local midnight of
     * that day. Parsing is lenient by default, so month 13 rolls into January of the next year
     * instead of failing.
     */
    public static long date2IimeStamp(int year, int month, int day) {
        long timestamp = 0;
        // Month and day are zero-padded, e.g. 2024, 3, 5 gives "20240305" for the "yyyyMMdd"
        // pattern.
        String date = "" + year + (month > 9 ? "" + month : "0" + month) + (day > 9 ? "" + day : "0" + day);
        try {
            String format = "yyyyMMdd";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            timestamp = sdf.parse(date).getTime();//转换后毫秒数
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    public static long date2IimeStamp(int year, int month) {
        long timestamp = 0;
        String date = "" + year + month;
        try {
            String format = "yyyyMM";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            timestamp = sdf.parse(date).getTime();//转换后毫秒数
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    /**
     * Parses the target day at local midnight and counts whole days from today's midnight. It adds
     * that count to the current moment, so the result keeps the present clock time on the target
     * day. For example, a target of tomorrow gives an interval of 1 and yields now plus one day,
     * formatted with the given pattern. Returns an empty string if parsing fails.
     */
    public static String date2StringFormat(int year, int month, int day, String format) {
        String date1 = "";
        try {
            String monthText = month > 9 ? "" + month : "0" + month;
            String date = "" + year + monthText + (day > 9 ? "" + day : "0" + day);
            String formatCompare = "yyyyMMdd";
            SimpleDateFormat sdf = new SimpleDateFormat(formatCompare);
            Date parse = sdf.parse(date);
            Date now = new Date();
            int day2 = getIntervalDays(getStartTime(), parse);
            // 当前的日期加上相差的天数
            Calendar c = Calendar.getInstance();
            c.setTime(now);
            c.add(Calendar.DAY_OF_MONTH, day2);
            Date tomorrow = c.getTime();
            SimpleDateFormat sdf1 = new SimpleDateFormat(format);
            date1 = sdf1.format(tomorrow);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date1;
    }

    /**
     * 一小时后的时间
     *
     * @param format 日期格式
     * @return
     */
    public static String getTimeAfterOneHour(String defaultFrom, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String to = "";
        try {
            Date oldDate = sdf.parse(defaultFrom);
            Calendar c = Calendar.getInstance();
            c.setTime(oldDate);
            c.add(Calendar.HOUR_OF_DAY, 1);
            Date tomorrow = c.getTime();
            to = sdf.format(tomorrow);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return to;
    }

    /**
     * 获取两个日期间差异天数
     *
     * @param start
     * @param endDate
     * @return 相差的天数
     */
    public static int getIntervalDays(Date start, Date endDate) {
        long beginTime = start.getTime();
        long endTime = endDate.getTime();
        // The difference is divided by 86,400,000 ms and truncated toward zero. So 36 hours gives
        // 1, minus 36 hours gives -1, and anything under a day gives 0.
        return (int) ((endTime - beginTime) / (1000 * 60 * 60 * 24l));
    }

    /**
     * The getKssj() and getJssj() values are read as millisecond timestamps. Identical values
     * produce one "HH:mm" time, otherwise a "start - end" range.
     */
    public static String getEventTimeString(Schedule event) {
        SimpleDateFormat sEventTimeFormat = new SimpleDateFormat("HH:mm");
        String startDateTime = sEventTimeFormat.format(new Date(event.getKssj()));
        String endDateTime = sEventTimeFormat.format(new Date(event.getJssj()));
        if (event.getKssj() == event.getJssj()) {
            return startDateTime;
        }
        return String.format("%s - %s", startDateTime, endDateTime);
    }

    /**
     * Returns one element when both timestamps format to the same day label, else two. EEEE is the
     * full weekday name in the default locale.
     */
    public static String[] getScheduleTimeString(Schedule event) {
        SimpleDateFormat sEventTimeFormat = new SimpleDateFormat("M月d日 EEEE");
        String startDateTime = sEventTimeFormat.format(new Date(event.getKssj()));
        String endDateTime = sEventTimeFormat.format(new Date(event.getJssj()));
        if (TextUtils.equals(startDateTime, endDateTime)) {
            return new String[]{startDateTime};
        }
        return new String[]{startDateTime, endDateTime};
    }

    /**
     * Local midnight of today. It is the fixed start point that date2StringFormat measures day
     * offsets from.
     */
    private static Date getStartTime() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime();
    }

    private static Date getEndTime() {
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        return todayEnd.getTime();
    }
}

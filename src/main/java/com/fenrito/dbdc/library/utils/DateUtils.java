/*
 * Date helpers that parse and format strings with SimpleDateFormat in the CHINA locale, count
 * whole calendar days between dates, and build relative descriptions and past start dates. Parsing
 * never throws: an empty string or a parse failure yields the current time, so every caller that
 * goes through parseDate gets a non-null Date.
 */
package com.fenrito.dbdc.library.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DateUtils {
	
	/**
	 * A Formatter pattern that reuses argument 1 for year, month and day, not a SimpleDateFormat
	 * pattern.
	 */
	public static final String YYYYMMDD = "%1$tY%1$tm%1$td";
	
	public static final String YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
	
	public static final String FORMAT_DATE_01 = "yyyy-MM-dd";

	public static final String FORMAT_DATE_02 = "yyyy/MM/dd";
	
	public static final String FORMAT_DATE_03 = "yyyyMMdd";
	
	public static final String FORMAT_Y_M_01 = "yyyy-MM";
	
	public static final String FORMAT_Y_M_02 = "yyyyMM";

	@Deprecated
	public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";

	public static final String FORMAT_DATE_TIME_01 = "yyyy-MM-dd HH:mm";

	public static final String FORMAT_DATE_TIME_02 = "yyyy-MM-dd HH:mm:ss";

	public static final String FORMAT_DATE_TIME_03 = "yyyy-MM-dd HH:mm:ss.SSS";

	public static final String FORMAT_DATE_TIME_04 = "yyyy-MM-dd E HH:mm:ss.SSS";

	public static final String FORMAT_SIMPLE_TIME = "HH:mm";

	public static final String FORMAT_TIME = "HH:mm:ss";

	public static final String FORMAT_SIMPLE_MD = "MM月dd日";

	/**
	 * 将时间字符串转化成时间类型
	 * 
	 * @param dateStr
	 *            时间的字符串类型
	 * @param dateFormat
	 *            时间格式，必须和时间的字符串格式一致
	 * @return
	 */
	public static Date parseDate(String dateStr, String dateFormat) {
		Date date = null;
		try {
			// An empty or null string and any parse failure both fall back to the current time.
			if (!TextUtils.isEmpty(dateStr)) {
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.CHINA);
				date = sdf.parse(dateStr);
			} else {
				date = new Date();
			}

		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}

		return date;
	}

	/**
	 * 将时间字符串转化成时间类型
	 * 
	 * @param dateStr
	 *            时间的字符串类型
	 * @return
	 */
	public static Date parseDate(String dateStr) {
		Date date = null;
		if (TextUtils.isEmpty(dateStr)) {
			date = new Date();
		} else {
			// Picks the pattern by trimmed length: 16 chars is minutes, 19 seconds, 10 dashed
			// date, 8 compact date, 7 year-month; any other length is read as millisecond time.
			int strLength = dateStr.trim().length();
			String dateFormat = "";
			if (FORMAT_DATE_TIME.length() == strLength) {
				dateFormat = FORMAT_DATE_TIME;
			} else if (FORMAT_DATE_TIME_02.length() == strLength) {
				dateFormat = FORMAT_DATE_TIME_02;
			} else if (FORMAT_DATE_01.length() == strLength) {
				dateFormat = FORMAT_DATE_01;
			} else if (FORMAT_DATE_03.length() == strLength) {
				dateFormat = FORMAT_DATE_03;
			} else if (FORMAT_Y_M_01.length() == strLength) {
				dateFormat = FORMAT_Y_M_01;
			} else {
				dateFormat = FORMAT_DATE_TIME_03;
			}
			date = parseDate(dateStr, dateFormat);
		}

		return date;
	}

	public static String formatDate(Date date, String format) {
		SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.CHINA);
		return simpleDate.format(date);
	}

	public static String formatDate(int year, int month, int day, String format) {
		// Uses the Date(int, int, int) constructor, which takes the year as an offset from 1900
		// and the month as 0 to 11.
		Date date = new Date(year, month, day);
		return formatDate(date, format);
	}

	public static String formatDate(String dateStr, String oldformat, String format) {
		Date date = parseDate(dateStr, oldformat);
		return formatDate(date, format);
	}

	public static String formatDate(String dateStr, String format) {
		Date date = parseDate(dateStr);
		return formatDate(date, format);
	}
	
	/**
	 * 日期格式转换
	 * @param milliSecondsTime
	 * @param format
	 * @return
	 */
	public static String formatMilliSeconds(long milliSecondsTime, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
		return dateFormat.format(milliSecondsTime);
	}

	/**
	 * 是否为有效的时间
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public static boolean validDateDationality(String start, String end) {
		boolean result = false;
		if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
			// 只要有一个为空，那么时间的先后顺序就是合里的
			result = true;
		} else {
			// A date without a time is widened to the start of the first day and the end of the
			// last; equal instants return false because before is strict.
			Date startDate = parseDate(start + (start.contains(":") ? "" : " 00:00"), FORMAT_DATE_TIME_01);
			Date endDate = parseDate(end + (end.contains(":") ? "" : " 23:59"), FORMAT_DATE_TIME_01);
			if (startDate.before(endDate)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 根据两个时间来返回两个时间的间隔时长，单位是天
	 * 
	 * @param first
	 * @param another
	 * @return
	 */
	public static int getIntervalDays(String first, String another) {
		int dayNum = 0;
		Date firstDate = parseDate(first, FORMAT_DATE_01);
		Date anotherDate = parseDate(another, FORMAT_DATE_01);
		dayNum = getIntervalDays(firstDate, anotherDate);

		return dayNum;
	}

	/**
	 * 根据两个时间来返回两个时间的间隔时长，单位是天
	 * 
	 * @param first
	 * @param another
	 * @return
	 */
	public static int getIntervalDays(Date first, Date another) {
		// Both dates are cut to midnight in the default time zone, so 23:50 and 00:10 on the next
		// day count as 1 day.
		Calendar c = Calendar.getInstance();
		c.setTime(first);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long firstM = c.getTimeInMillis();
		c.setTime(another);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long secondM = c.getTimeInMillis();

		// The absolute difference makes the result independent of argument order.
		int dayNum = (int) (Math.abs(firstM - secondM) / (1000 * 60 * 60 * 24));

		return dayNum;

	}
	
	/**
	 * 生成唯一的序列号
	 * 
	 * @return
	 */
	public static String generateSerialNum() {
		// Yields a 12-digit minute timestamp followed by a 36-character random UUID.
		String timeStr = formatDate(new Date(), "yyyyMMddHHmm");
		return timeStr + UUID.randomUUID().toString();
	}

	/**
	 * 获得时间段的中文描述， 格式: 如果日期是今天 - 返回时间，如 12:34；如果日期是昨天 - 返回 昨天12:34；如果日期是前天 - 返回
	 * 前天12:34；否则返回 06月01日；日期在将来时返回 null
	 * 
	 * @param dateStr
	 *            日期描述
	 * @return 时间段的中文描述
	 */
	public static String getDayDescription(String dateStr) {
		String result = null;
		Date date = DateUtils.parseDate(dateStr);
		String[] descs = { "今天", "昨天", "前天", "3天前", "4天前", "5天前", "6天前" };

		Date curDate = new Date();
		int intervalDays = DateUtils.getIntervalDays(date, curDate);
		// Future dates on a later day return null; a later time today still counts as today.
		if (intervalDays == 0 || curDate.after(date)) {
			if (intervalDays < 1) {
				result = DateUtils.formatDate(dateStr, FORMAT_SIMPLE_TIME);
			} else if (intervalDays >= 1 && intervalDays < 3) {
				// An interval of 1 or 2 picks the yesterday or day-before word from descs,
				// followed by the HH:mm time.
				result = descs[intervalDays] + DateUtils.formatDate(dateStr, FORMAT_SIMPLE_TIME);
			} else {
				// Both format calls parse dateStr again through the length-based parseDate.
				result = DateUtils.formatDate(dateStr, FORMAT_SIMPLE_MD);
			}
		}

		return result;
	}

	public static String getCurrentTime(String type) {
		Calendar calendar = Calendar.getInstance();
		String time = DateUtils.formatDate(calendar.getTime(), type);
		return time;
	}

	public static String getOneWeek(String type) {
		Calendar calendar = Calendar.getInstance();
		// Adding one day, then going back one week, gives six days ago at the current time of day.
		calendar.add(calendar.DATE, 1);
		calendar.add(calendar.WEEK_OF_YEAR, -1);
		int y = calendar.get(calendar.YEAR);
		int m = calendar.get(calendar.MONTH) + 1;
		String time = DateUtils.formatDate(calendar.getTime(), type);
		return time;
	}

	public static String getThisMonth(String type) {
		Calendar calendar = Calendar.getInstance();
		// Moves forward one day and then back one month, landing one day after the same date last
		// month.
		calendar.add(calendar.DATE, 1);
		calendar.add(calendar.MONTH, -1);
		int y = calendar.get(calendar.YEAR);
		int m = calendar.get(calendar.MONTH) + 1;
		String time = DateUtils.formatDate(calendar.getTime(), type);
		return time;
	}

	public static String getThreeMonth(String type) {
		Calendar calendar = Calendar.getInstance();
		// Same as getThisMonth but three months back.
		calendar.add(calendar.DATE, 1);
		calendar.add(calendar.MONTH, -3);
		int y = calendar.get(calendar.YEAR);
		int m = calendar.get(calendar.MONTH) + 1;
		String time = DateUtils.formatDate(calendar.getTime(), type);
		return time;
	}

}

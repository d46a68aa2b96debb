/*
 * Converts between date text, Date objects and epoch milliseconds. Each call builds a new
 * SimpleDateFormat with Locale.CHINA in the default time zone, so calls share no formatter state.
 * compareTwoDateString is built on getTime, and getCurrentDate is built on getDateToString.
 */
package com.drabenia.yutongxinnengyuan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类。Every pattern is a SimpleDateFormat pattern such as "yyyy-MM-dd HH:mm:ss" or
 * "yyyy-MM-dd". Text that does not parse counts as equal (compareDate) or as 0 ms (getTime,
 * compareTwoDateString).
 */
public class DateUtils {

	/**
	 * 比较两个时间：1 第一个晚于第二个，-1 第一个早于第二个，0 相等（或无法解析）
	 */
	public static int compareDate(String date1, String date2, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		try {
			// A parse failure jumps straight to the catch, so equal instants and unreadable input
			// both end at return 0.
			long first = format.parse(date1).getTime();
			long second = format.parse(date2).getTime();
			if (first > second) {
				return 1;
			} else if (first < second) {
				return -1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 按格式返回当前时间
	 */
	public static String getCurrentDate(String pattern) {
		return getDateToString(new Date(), pattern);
	}

	/**
	 * 按格式把Date转成字符串
	 */
	public static String getDateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 返回day天之前的同一时刻，时分秒不变
	 */
	public static Date getDateBefore(Date date, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// A negative day moves the date forward, and the Calendar rolls over month and year
		// boundaries: the 1st of March minus 1 day gives the last day of February.
		calendar.add(Calendar.DAY_OF_MONTH, -day);
		return calendar.getTime();
	}

	/**
	 * 把时间字符串转成毫秒数，无法解析时返回0
	 */
	public static long getTime(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 判断两个毫秒时间是否在同一天（本地时区）
	 */
	public static boolean isSameDayOfMillis(long millis1, long millis2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(millis1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(millis2);
		// Comparing DAY_OF_YEAR alone would match 1 January of two different years, so YEAR is
		// checked as well.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 两个时间的间隔毫秒数：结束减开始（结束早于开始时为负）
	 */
	public static long compareTwoDateString(String startDate, String endDate, String pattern) {
		// An unparseable side counts as 0. For example, a valid end with a bad start returns the
		// end's full epoch milliseconds.
		return getTime(endDate, pattern) - getTime(startDate, pattern);
	}

	/**
	 * 取时间字符串的日期部分，如"2016-06-01 08:30:00"得"2016-06-01"；无法解析时原样返回
	 */
	public static String StringTimeToStringDate(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			// Parsing with "yyyy-MM-dd" stops after the date and ignores the rest of the text, and
			// formatting the result drops the time.
			return format.format(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
}

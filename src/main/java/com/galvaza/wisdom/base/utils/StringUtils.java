/*
 * Checks for blank strings and turns "yyyy-MM-dd HH:mm:ss" text into a Date and a relative Chinese
 * label. friendly_time parses through toDate. It uses the raw elapsed time for anything under a
 * day, and whole calendar days counted from midnight beyond that.
 */
package com.galvaza.wisdom.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtils {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * null、空串或只含空白字符时为 true
     */
    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为 Date；无法解析时返回 null
     */
    public static Date toDate(String sdate) {
        if (sdate == null) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made on each call and uses the default time zone; parse
            // reads a leading match, so extra trailing text is ignored.
            return new SimpleDateFormat(DATE_TIME_PATTERN).parse(sdate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 以友好的方式显示时间（刚刚、x分钟前、x小时前、昨天、前天、x天前，更早显示日期）；无法解析时原样返回
     */
    public static String friendly_time(String sdate) {
        Date time = toDate(sdate);
        if (time == null) {
            return sdate;
        }
        // A time in the future gives a negative diff, which lands in the "刚刚" branch.
        long diff = System.currentTimeMillis() - time.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Counts midnights crossed, not 24-hour spans; for example 20:00 two days ago, seen at
        // 01:00 today, is 29 hours old, but days = 2, which gives "前天".
        long days = (startOfDay(new Date()) - startOfDay(time)) / (24 * 60 * 60 * 1000L);
        if (days <= 1) {
            return "昨天";
        } else if (days == 2) {
            return "前天";
        } else if (days <= 10) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}

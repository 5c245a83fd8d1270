/*
 * Converts between Unix timestamps and display strings. Most methods take seconds and multiply
 * them by 1000, but formatDay and formatCalendar's Calendar work in milliseconds. Formatting uses
 * the default time zone. The string-based conversions return an empty string on bad input instead
 * of throwing.
 */
package com.unicom.lock.others;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间转换工具类
 */
public class DateUtils {


    /**
     * Takes seconds as text, so "60" formats to one minute after the epoch in local time. A null
     * or non-numeric string is swallowed and gives "".
     */
    public static String formatTimestampToDateTime(String time) {
        String ts = "";
        try {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 初始化格式
            Long times = new Long(time);
            ts = sdr.format(new Date(times * 1000));
        } catch (Exception e) {

        }
        return ts;
    }

    public static String formatTimestampToDate(String time) {
        String ts = "";
        try {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");// 初始化格式
            Long times = new Long(time);
            ts = sdr.format(new Date(times * 1000));
        } catch (Exception e) {

        }
        return ts;
    }

    /**
     * Whole seconds since the epoch, with the milliseconds truncated.
     */
    public static String currentTimestampString() {
        return (new Date().getTime() / 1000) + "";
    }

    public static long currentTimestamp() {
        return (new Date().getTime() / 1000);
    }

    /**
     * Time is in seconds. It is converted to milliseconds, and the whole local dates (days since
     * the epoch) are compared, so only today reads 今天 and only the day before reads 昨天.
     */
    public static String formatRelativeDate(long time) {
        String timeStr;
        time = time * 1000;
        long now = System.currentTimeMillis();
        // The zone offset shifts each instant to local time before dividing by one day in ms. At
        // UTC+8 the offset is 28800000 ms, so 17:00 UTC falls on the next local day.
        long dayTime = (time + TimeZone.getDefault().getOffset(time)) / 86400000L;
        long todayTime = (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
        // A future time gives a negative difference and falls through to the full-date format.
        long spaceTime = todayTime - dayTime;
        if (spaceTime == 0) {
            timeStr = "今天";
        } else if (spaceTime == 1) {
            timeStr = "昨天";
        } else {
            Date timeDate = new Date(time);
            timeStr = new SimpleDateFormat("yyyy" + "年" + "MM" + "月" + "dd" + "日").format(timeDate);
        }
        return timeStr;
    }

    public static String formatTime(long time) {
        Date timeDate = new Date(time * 1000);
        return new SimpleDateFormat("HH:mm").format(timeDate);
    }

    /**
     * Unlike the other formatters, this one takes milliseconds.
     */
    public static String formatDay(long time) {
        Date timeDate = new Date(time);
        return new SimpleDateFormat("dd").format(timeDate);
    }

    public static String formatCalendar(Calendar calendar) {
        Date date = new Date(calendar.getTimeInMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String nowDateTime() {
        return formatCalendar(Calendar.getInstance(Locale.CHINA));
    }

    public static String endOfDayDateTime() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Seconds and milliseconds keep their current values, but the format shows only minutes,
        // so the result reads today at 23:59.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        return formatCalendar(calendar);
    }

    /**
     * 通过时间字符串获取该时间戳
     * 如果转换失败，会返回空字符串
     */
    public static String parseToTimestamp(String dateTime, String layout) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(layout);
            // The result is whole seconds. A wrong layout or unparsable text prints the stack
            // trace and falls through to return "".
            long ts = format.parse(dateTime).getTime();
            return String.valueOf(ts / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

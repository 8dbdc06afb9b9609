/*
 * Static helpers that turn millisecond or second counts into clock-style strings, compare
 * timestamps by calendar day and count day gaps between formatted dates. Day comparisons go
 * through Calendar in the default time zone and read YEAR and DAY_OF_YEAR; isSameDay and diffDay
 * first scale ten-digit values from seconds to milliseconds. The shared formatter field parses the
 * yyyy-MM-dd HH:mm:ss strings that differentDays expects, while the other methods build their own
 * SimpleDateFormat or Formatter on each call. isBefore joins today's date with a caller's HH:mm:ss
 * and compares the result with the current time taken from LocaleTimeTask.
 */
package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.text.TextUtils;

import com.norvarel.platform.log.LogUtils;
import com.norvarel.qukan.basic.LocaleTimeTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {

    /**
     * Shared parser used by differentDays; its pattern fixes the exact input format that method
     * accepts, and any other shape ends in ParseException and -1.
     */
    private static final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static String[] starArr = {"魔羯座", "水瓶座", "双鱼座",
            "牡羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座",
            "射手座"};

    /**
     * 返回时间：分钟:秒
     *
     * @return
     */
    public static String getMS(Date date) {
        // The mm:ss pattern keeps only the minutes within the hour, so a time of 01:05:09 gives
        // 05:09 and the hour is dropped.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("mm:ss");
       return simpleDateFormat.format(date);
    }
    /**
     * Returns the calendar-day count from start to end, or -1 when either string is empty or does
     * not match yyyy-MM-dd HH:mm:ss. The time of day is ignored, so 23:59 to 00:01 on the next day
     * counts as 1.
     */
    public static int differentDays(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return -1;
        }
        if(start == ""||end == ""){
            return -1;
        }
        try {
            Date date1 = formatter.parse(start);
            Date date2 = formatter.parse(end);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            int day1 = cal1.get(Calendar.DAY_OF_YEAR);
            int day2 = cal2.get(Calendar.DAY_OF_YEAR);
            int year1 = cal1.get(Calendar.YEAR);
            int year2 = cal2.get(Calendar.YEAR);
            // Across years, the lengths of whole years from year1 up to but not including year2
            // are summed, then the day-of-year gap is added: 2023-12-31 (day 365) to 2024-01-02
            // (day 2) gives 365 + (2 - 365) = 2.
            if (year1 != year2)    //不同一年
            {
                int timeDistance = 0;
                for (int year = year1; year < year2; year++) {
                    // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400, so
                    // 2000 adds 366 days and 1900 adds 365.
                    if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)    //闰年
                    {
                        timeDistance += 366;
                    } else    //不是闰年
                    {
                        timeDistance += 365;
                    }
                }
                return timeDistance + (day2 - day1);
            } else    //同年
            {
                // Within one year the result is negative when end falls before start.
                return day2 - day1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * 按指定格式返回时间
     *
     * @return
     */
    public static String getCurrentTime(String format, long times) {
        // The pattern is used as given with the default locale; a malformed pattern makes
        // SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(times);
        return formatter.format(curDate);
    }

    /**
     * Formats a count of seconds as a countdown; zero or negative gives "0". Hours and minutes
     * appear only when needed, and the seconds suffix is added when both are zero: 3725 gives
     * 01:02:05, 65 gives 01:05 and 7 gives 07秒.
     */
    public static String getCurrent2NextTime(long times){
        if(times<=0){
            return "0";
        }
            long hh=times/3600;
            long mm = times % 3600 / 60;
            long ss = times % 60;
    LogUtils.i("qtt","hh:"+hh+",mm"+mm+",ss"+ss);
        StringBuilder nextTime=new StringBuilder();
        if(hh>0 && hh<=9){
            nextTime.append("0"+hh+":");
        }else if(hh>=10){
            nextTime.append(hh+":");
        }
        if(mm>0 && mm<=9){
            nextTime.append("0"+mm+":");
        }else if(mm>=10){
            nextTime.append(mm+":");
        }else if(mm==0 && hh!=0){
            nextTime.append("00"+":");
        }
        if(ss>=0 && ss<=9){
            nextTime.append("0"+ss);
        }else if(ss>=10){
            nextTime.append(ss);
        }
        if(hh==0 && mm==0){
            nextTime.append("秒");
        }
        return nextTime.toString();
    }
    /**
     * Rounds a millisecond span up to whole days: 1 ms gives 1, exactly 86400000 gives 1, 86400001
     * gives 2 and 0 gives 0.
     */
    public static int getLastDay(long millisTime) {
        double days = (double) millisTime / (1000 * 60 * 60 * 24);
        return (int) Math.ceil(days);
    }


    /**
     * The variable hour holds whole days, minute holds hours, second holds minutes and
     * microSeconds holds seconds: 90061000 ms with ":" gives 01:01:01:01.
     */
    public static String calcuTimeSub(long milliseconds, String stringSplit) {
        // Zero or negative input gives an empty string instead of a zero-filled pattern.
        if (milliseconds <= 0) return "";

        StringBuffer sb = new StringBuffer();
        long millis = milliseconds / 1000;
        long hour = millis / (24 * 3600);
        millis = millis - hour * 24 * 3600;
        long minute = millis / 3600;
        millis = millis - minute * 3600;
        long second = millis / 60;
        long microSeconds = millis % 60;
        // Because milliseconds is positive here, the first three parts are non-negative, so all
        // four fields are always appended, each padded to at least two digits.
        if (hour >= 0L) {
            // Casting to Object lets the ternary mix a long with a String.
            sb.append(hour > 9 ? (Object) hour : ("0" + hour));
            sb.append(stringSplit);
        }
        if (minute >= 0L) {
            sb.append(minute > 9 ? (Object) minute : ("0" + minute));
            sb.append(stringSplit);
        }
        if (second >= 0) {
            sb.append(second > 9 ? (Object) second : ("0" + second));
            sb.append(stringSplit);
        }
        if (microSeconds > 0) {
            sb.append(microSeconds > 9 ? (Object) microSeconds : ("0" + microSeconds));
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    /**
     * 格式化时间
     *
     * @param time 毫秒
     * @return 00:00:00
     */
    public static String formatTime(final long time) {
        // Hours are not wrapped at 24, so 90061000 ms gives 25:01:01.
        long second = time / 1000 % 60;
        long minute = time / 1000 / 60 % 60;
        long hour = time / 1000 / 60 / 60;

        StringBuilder formatBuilder = new StringBuilder();

        Formatter mFormatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);

        return mFormatter.format("%02d:%02d:%02d", hour, minute, second).toString().trim();
    }

    /**
     * 格式化时间
     *
     * @param time 毫秒
     * @return 00:00
     */
    public static String formatTimeMinutes(final long time) {
        // Only minutes within the hour and seconds are printed, so 3661000 ms gives 01:01.
        long second = time / 1000 % 60;
        long minute = time / 1000 / 60 % 60;
        long hour = time / 1000 / 60 / 60;

        StringBuilder formatBuilder = new StringBuilder();

        Formatter mFormatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);

        return mFormatter.format("%02d:%02d", minute, second).toString().trim();
    }

    /**
     * 格式化时间 m:ss
     *
     * @param time 秒
     * @return m:ss
     */
    public static String formatTimeWithMinSec(final long time) {

        // Input is in seconds and minutes are not wrapped at 60, so 3725 gives 62:05.
        long minute = time / 60;
        long second = time % 60;

        StringBuilder formatBuilder = new StringBuilder();

        Formatter mFormatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);

        return mFormatter.format("%d:%02d", minute, second).toString().trim();
    }

    /**
     * 格式化时间
     *
     * @param time   毫秒
     * @param format 含一个占位符的格式串
     * @return dd天00:00:00
     */
    public static String formatTimeWithDay(final long time, String format) {
        // An empty format returns "" before any arithmetic is done.
        if (TextUtils.isEmpty(format)) {
            return "";
        }
        long second = time / 1000 % 60;
        long minute = time / 1000 / 60 % 60;
        long hour = time / 1000 / 60 / 60 % 24;
        long day = time / 1000 / 60 / 60 / 24;

        StringBuilder formatBuilder = new StringBuilder();

        Formatter mFormatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);

        try {
            // The day prefix appears only from one full day up: 90061000 ms gives 1天01:01:01 and
            // 3661000 gives 01:01:01; the text then fills format's single placeholder, for example
            // %s.
            if (day > 0) {
                String timeStr = mFormatter.format("%d天%02d:%02d:%02d", day, hour, minute, second).toString().trim();
                return String.format(format,
                        timeStr).toString().trim();

            } else {
                String timeStr = mFormatter.format("%02d:%02d:%02d", hour, minute, second).toString().trim();
                return String.format(format,
                        timeStr).toString().trim();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when formatting throws; the unfilled format string is returned as it came
        // in.
        return format;

    }

    /**
     * 判断两个时间戳是否是同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        // A value with exactly ten decimal digits is taken as seconds and multiplied by 1000; any
        // other length is used as milliseconds.
        if (String.valueOf(time1).length() == 10) {
            //时间戳为秒级别，需要转换为毫秒级别
            time1 = time1 * 1000;
        }
        if (String.valueOf(time2).length() == 10) {
            //时间戳为秒级别，需要转换为毫秒级别
            time2 = time2 * 1000;
        }
        Calendar calendarOld = Calendar.getInstance();
        calendarOld.setTimeInMillis(time1);

        Calendar calendarNew = Calendar.getInstance();
        calendarNew.setTimeInMillis(time2);

        int intervalDay = calendarNew.get(Calendar.DAY_OF_YEAR) - calendarOld.get(Calendar.DAY_OF_YEAR);

        // Both year and day of year must match, so the same day-of-year in different years gives
        // false.
        return calendarNew.get(Calendar.YEAR) == calendarOld.get(Calendar.YEAR) && (intervalDay == 0);
    }

    /**
     * The result is time2's DAY_OF_YEAR minus time1's, with the year ignored: January 2 against
     * December 31 of a non-leap previous year gives 2 - 365 = -363.
     */
    public static int diffDay(long time1, long time2) {
        if (String.valueOf(time1).length() == 10) {
            //时间戳为秒级别，需要转换为毫秒级别
            time1 = time1 * 1000;
        }
        if (String.valueOf(time2).length() == 10) {
            //时间戳为秒级别，需要转换为毫秒级别
            time2 = time2 * 1000;
        }
        Calendar calendarOld = Calendar.getInstance();
        calendarOld.setTimeInMillis(time1);

        Calendar calendarNew = Calendar.getInstance();
        calendarNew.setTimeInMillis(time2);

        return calendarNew.get(Calendar.DAY_OF_YEAR) - calendarOld.get(Calendar.DAY_OF_YEAR);

    }

    /**
     * 判断当前时间是否在当天的固定时间之前
     * @param time 时间格式为 HH:mm:ss
     * @return true-在固定时间之前，反之在之后
     */
    public static boolean isBefore(final String time) {

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        // The current time comes from LocaleTimeTask rather than the system clock.
        long times= LocaleTimeTask.getInstance().currentTimeOrLocale();
        Date newDate = null;
        Date clazz = null;
        try {
            // Formatting and re-parsing the current time drops milliseconds, so the comparison
            // works at whole seconds.
            newDate = sdf.parse(TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss",times));
            // Joins today's date with the given HH:mm:ss; input not matching that pattern throws
            // ParseException, which is caught below and gives false.
            clazz = sdf.parse(String.format("%s %s", sdfDay.format(times), time));

            if (newDate.before(clazz) || newDate == clazz) {//判断
                //当前时间在固定时间之前
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

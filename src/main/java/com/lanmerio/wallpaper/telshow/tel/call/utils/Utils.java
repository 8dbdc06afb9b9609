/*
 * Static helpers for display formatting and light UI state: large counts shortened to one decimal,
 * digit extraction, relative date labels, JSON built from name-value pairs, a per-key daily show
 * counter and a click debounce. The show counter stores "millis,count" under a key in MmkvUtil;
 * shouldShowThisTime reads it and saveShowTimes writes it, so callers check first and save after
 * showing. The private isSameDay compares yyyy-MM-dd strings, while formatDate2Day uses TimeUtils
 * for its day checks. lastClickTime is static state shared by every caller of isFastDoubleClick.
 */
package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.StringUtil;
import com.norvarel.framework.core.utils.TimeUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {
    /**
     * 金钱单位转换  10000->1.0万 100000000->1.0亿
     *
     * @param num
     * @return
     */
    public static String formattingMoney(long num) {
        String formatting = num + "";
        //如果数字小等于0则return 0；
        if (num <= 0) {
            return "0";
        }
        // 12345 gives 1.2345, rounded half-up to 1.2万; 99999 rounds to 10.0万. Values below 10000
        // are returned as plain digits.
        if (num >= 10000 && num < 100000000) {
            double value = num;
            BigDecimal bigDecimal = new BigDecimal(value / 10000 * 1.0).setScale(1, BigDecimal.ROUND_HALF_UP);//setScale保留一位小数--BigDecimal.ROUND_HALF_UP 四舍五入
            formatting = bigDecimal.doubleValue() + "万";
        } else if (num >= 100000000) {
            double value = num;
            // 150000000 gives 1.5亿; the value is kept as a double, so 1.0 is printed rather than
            // 1.
            BigDecimal bigDecimal = new BigDecimal(value / 100000000 * 1.0).setScale(1, BigDecimal.ROUND_HALF_UP);
            formatting = bigDecimal.doubleValue() + "亿";
        }
        return formatting;
    }
    /**
     * 数字单位转换  10000->1.0w
     *
     * @param num
     * @return
     */
    public static String formattingNum(long num) {
        String formatting = num + "";
        //如果数字小等于0则return 0；
        if (num <= 0) {
            return "0";
        }
        // There is no second tier here, so 100000000 and above are returned as plain digits.
        if (num >= 10000 && num < 100000000) {
            double value = num;
            BigDecimal bigDecimal = new BigDecimal(value / 10000 * 1.0).setScale(1, BigDecimal.ROUND_HALF_UP);//setScale保留一位小数--BigDecimal.ROUND_HALF_UP 四舍五入
            formatting = bigDecimal.doubleValue() + "w";
        }
        return formatting;
    }

    /**
     * 提取字符串中的数字
     *
     * @param money
     * @return
     */
    public static long getNumber(final String money) {
        // Every non-digit is removed and the remaining digits join into one number: "¥1,234.50"
        // gives 123450, and a minus sign is dropped too. No digits leaves an empty string for
        // StringUtil.getLong with fallback 0L.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(money);
        String allnum = m.replaceAll("").trim();//上面转换后的字符串包含所有的数字，正则表达式可以过滤非数字
        return StringUtil.getLong(allnum,0L);
    }

    /// 将时间戳转换为时间
    public static String timeStamp2Date(long time, String format) {
        // A null or empty format falls back to yyyy-MM-dd.
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(time);
        return sdf.format(date);
    }
    /**
     * Labels a yyyy-MM-dd HH:mm:ss string relative to now: within one minute (including any future
     * time, whose diff is negative), same calendar day, one calendar day back, otherwise day and
     * month. Empty or unparsable input also gives the first label.
     */
    public static String formatDate2Day(String time) {

        if (TextUtils.isEmpty(time)) {
            return "刚刚";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date now = sdf.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            long currentTimeMillis = System.currentTimeMillis();
            // 判断是否在一分钟内
            long diff = currentTimeMillis - now.getTime();
            if (diff <= 60 * 1000) {
                return "刚刚";
            }

            // 判断是否在当天
            boolean isSameDay = TimeUtils.isSameDay(currentTimeMillis, now.getTime());
            if (isSameDay) {
                return "今天";
            }

            // Both dates are re-formatted so differentDays can parse them; a result of 1 means the
            // previous calendar day whatever the hours, so 23:59 yesterday counts.
            int distantDay = TimeUtils.differentDays(sdf.format(now), sdf.format(new Date()));

            if (distantDay == 1) {
                return "昨天";
            }

            // The pattern puts the day before the month.
            sdf = new SimpleDateFormat("dd日MM月", Locale.getDefault());
            return sdf.format(now);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "刚刚";
    }
    public static String formatDate2Time(String time) {
        if(TextUtils.isEmpty(time)){
            return "刚刚";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
           Date now = sdf.parse(time);
           // The text for the gap between now and the parsed date comes from
           // TimeUtil.calcuTimeAgo.
           return TimeUtil.calcuTimeAgo(new Date(),now);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "刚刚";
    }
    /**
     * Empty or unparsable input counts as the current year and gives true.
     */
    public static boolean isSameYear(String date) {
        if (TextUtils.isEmpty(date)) {
            return true;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date now = sdf.parse(date);
            Calendar calNow = Calendar.getInstance();
            calNow.setTime(now);

            Calendar calNow2 = Calendar.getInstance();
            calNow2.setTime(new Date());

            if(calNow.get(Calendar.YEAR) != calNow2.get(Calendar.YEAR)){
                return false;
            }else {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }
    /**
     * Falls back to the current year when input is empty or does not parse.
     */
    public static String formmatDate2Year(String date) {
        if(!TextUtils.isEmpty(date)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date now = sdf.parse(date);
                Calendar calNow = Calendar.getInstance();
                calNow.setTime(now);

                return calNow.get(Calendar.YEAR) + "年";
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar calNow = Calendar.getInstance();
        calNow.setTime(new Date());
        return calNow.get(Calendar.YEAR) + "年";
    }

    /**
     * A null list is replaced by NameValueUtils.init().build(); an empty list or any exception
     * while filling gives "". Null pairs are skipped, and a repeated name keeps its last value
     * because JSONObject.put overwrites.
     */
    public static String buildJson(List<NameValueUtils.NameValuePair> pairs) {

        if (pairs == null)
            pairs = NameValueUtils.init().build();
        if (pairs != null && pairs.size() > 0) {
            try {
                JSONObject mapJson = new JSONObject();
                for (NameValueUtils.NameValuePair pair : pairs) {
                    if (pair != null) {
                        mapJson.put(pair.getName(), pair.getValue());
                    }
                }
                return mapJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 判断本次是否应该显示：不是同一天则显示，同一天且次数未达上限则显示
     *
     * @param key   存到mmkv使用的key
     * @param count 显示的次数上限
     */
    public static boolean shouldShowThisTime(String key, int count) {
        //从mmkv获取显示过的次数，数据格式毫秒数,次数
        //需要判断一下是否是同一天，如果不是同一天就显示一次
        //是同一天，而次数不足则显示，否则就不显示
        String countArray = MmkvUtil.getInstance().getString(key, "");
        // No stored record means the item has never been shown, so it is shown.
        if (TextUtils.isEmpty(countArray)) {
            return true;
        }
        String[] arry = countArray.split(",");
        long preTimes = 0;
        int preCount = 0;
        try {
            // If parsing fails, the fields not yet set stay 0; a preTimes of 0 is the epoch, not
            // today, so the method then returns true.
            preTimes = Long.parseLong(arry[0]);
            preCount = Integer.parseInt(arry[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (!isSameDay(preTimes)) {
            return true;
        }
        // With count 3, stored counts 0 to 2 still show and 3 or more do not.
        if (preCount >= count) {
            return false;
        }
        return true;
    }

    /**
     * Compares formatted dates in the default time zone, so two times on the same local calendar
     * day match regardless of the hour.
     */
    private static boolean isSameDay(long timeTmillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String tDate = sdf.format(new Date(timeTmillis));
        String tNow = sdf.format(new Date());

        return TextUtils.equals(tDate, tNow);
    }

    //保存展示的次数和时间，在同一天的话就累加，否则就重置为1
    public static void saveShowTimes(String key) {
        String countArray = MmkvUtil.getInstance().getString(key, "");
        long newTime = new Date().getTime();
        int newCount = 1;
        if (!TextUtils.isEmpty(countArray)) {
            String[] arry = countArray.split(",");
            // Only a two-part record is read; anything else resets to now,1. On the same day the
            // count increments (today,1 becomes today,2); on a new day it resets to 1.
            if (arry != null && arry.length == 2) {
                try {
                    long preTimes = Long.parseLong(arry[0]);
                    if (!isSameDay(preTimes)) {
                        newTime = new Date().getTime();
                    } else {
                        newTime = new Date().getTime();
                        int preCount = Integer.parseInt(arry[1]);
                        newCount = 1 + preCount;
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // The time is always rewritten to now, so the stored day follows the latest show.
        MmkvUtil.getInstance().putString(key, newTime + "," + newCount);
    }

    private static long lastClickTime;
    /**
     * Returns true when called within 800 ms of the previous call. The time is stored on every
     * call, so a run of rapid taps keeps returning true; lastClickTime starts at 0, so the first
     * call returns false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if ( timeD <= 800) {
            return true;
        }
        return false;
    }

}

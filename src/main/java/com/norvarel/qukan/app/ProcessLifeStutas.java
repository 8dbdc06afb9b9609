/*
 * Records in preferences whether the process reached the foreground today. changeProcessStatus
 * writes a true flag and today's date, and todayProcessBg reports background unless the flag is
 * true and the stored date matches today; todayProcessFored is its negation. A single shared
 * instance is available through getInstance.
 */
package com.norvarel.qukan.app;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.PreferenceUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 记录进程当天是否到过前台的帮助类
 */

public class ProcessLifeStutas {

    private final String IS_FORE_PROCESS = "is_fore_process";
    private final String PROCESS_STATUS_DAY = "process_status_day";
    /**
     * Both the stored day and today's day go through this pattern, so comparisons are by calendar
     * day in the device's default time zone.
     */
    private final DateFormat dayFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Holder idiom: the instance is built only on the first getInstance call, and class
     * initialization makes that happen once.
     */
    private static class ProcessLifeStutasSingle {
        public static final ProcessLifeStutas sLifeStutas = new ProcessLifeStutas();
    }

    public ProcessLifeStutas() {
    }

    public static ProcessLifeStutas getInstance() {
        return ProcessLifeStutasSingle.sLifeStutas;
    }

    /**
     * The flag defaults to true when absent. A stored day equal to today's formatted day returns
     * false (foreground today); an empty, unparseable or earlier stored day returns true.
     */
    public boolean todayProcessBg(Context context) {
        boolean isForeProcess = PreferenceUtil.getBoolean(context, IS_FORE_PROCESS, true);
        if (isForeProcess) {
            String time = PreferenceUtil.getString(context, PROCESS_STATUS_DAY, "");
            if (!TextUtils.isEmpty(time)) {
                Date timeDate = strToDate(time);
                return !isSameDay(timeDate);
            }
            return true;
        }
        return true;
    }

    public boolean todayProcessFored(Context context) {
        return !todayProcessBg(context);
    }

    public void changeProcessStatus(Context context) {
        PreferenceUtil.setParam(context, IS_FORE_PROCESS, true);
        PreferenceUtil.setParam(context, PROCESS_STATUS_DAY, formatDay(new Date()));
    }
    
    /**
     * Returns null when parsing fails, and isSameDay treats null as a different day.
     */
    private Date strToDate(String day) {
        Date date = null;
        try {
            date = dayFormatter.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Compares formatted day strings rather than Date values, so any time on the same date counts
     * as the same day.
     */
    private boolean isSameDay(Date date) {
        if (date == null) {
            return false;
        }
        String dateDay = formatDay(date);
        String today = formatDay(new Date());
        return TextUtils.equals(dateDay, today);
    }

    private String formatDay(Date date) {
        return dayFormatter.format(date);
    }
}

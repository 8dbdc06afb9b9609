/*
 * Turns the cumulative step-counter sensor reading into today's step count. It subtracts a
 * baseline reading that is saved in preferences together with the day it was taken. Each sensor
 * event does one of three things: it updates today's count from the baseline, resets the baseline
 * when the reading drops, or starts a new day with the current reading as the baseline.
 */
package com.norvarel.bridge.function.stepcounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.norvarel.framework.core.utils.PreferenceUtil;

import java.util.Calendar;

public class TodayStepCounter implements SensorEventListener {
    private Context mContext;
    private int mRecordStep = -1;
    private long mRecordDay;

    private int mTodayStep; // 今日已经走的步数

    public TodayStepCounter(Context context) {
        mContext = context;
        // The stored day defaults to 0, which no day of month (1–31) equals, so the first event
        // without saved data takes the new-day branch.
        mRecordDay = PreferenceUtil.getLong(mContext, "key_record_step_date", 0L);
        mRecordStep = PreferenceUtil.getInt(mContext, "key_record_step_counter", 0);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int currentCount = (int) event.values[0];
        if (mRecordStep == -1) {
            mRecordStep = PreferenceUtil.getInt(mContext, "key_record_step_counter", 0);
        }
        long currentDay = getCurrentDay();
        if (mRecordDay == currentDay) {
            // Example: a baseline of 5000 and a reading of 5230 give 230 steps today.
            if (currentCount >= mRecordStep) {
                int stepInterval = currentCount - mRecordStep;
                mTodayStep = stepInterval;
            }else{// 计数小于记录值，计步器已重置
                // A reading of 120 against a baseline of 5000 counts all 120 as today's steps and
                // drops the baseline to 0.
                mTodayStep = currentCount;
                mRecordStep = 0;
                PreferenceUtil.setParam(mContext, "key_record_step_counter", 0);
            }
        } else {
            PreferenceUtil.setParam(mContext, "key_record_step_date", currentDay);
            PreferenceUtil.setParam(mContext, "key_today_first_time", System.currentTimeMillis());
            PreferenceUtil.setParam(mContext, "key_record_step_counter", currentCount);
            mRecordStep = currentCount;
            mRecordDay = currentDay;
            mTodayStep = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public int getTodayStepCount() {
        return mTodayStep;
    }

    public int getRecordStepCount(){
        return mRecordStep;
    }

    public long getTodayFirstTime() {
        return PreferenceUtil.getLong(mContext, "key_today_first_time", System.currentTimeMillis());
    }

    public static int getCurrentDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }
}

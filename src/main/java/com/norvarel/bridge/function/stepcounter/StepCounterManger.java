/*
 * Owns the device step-counter sensor for the process. A singleton checks for step-counter
 * hardware, creates a TodayStepCounter to act as the sensor listener, and reads today's figures
 * back from it. Callers call registerListener after construction and releaseStepCounter when done.
 * When no counter was created, the getters fall back to 0 or the current time.
 */
package com.norvarel.bridge.function.stepcounter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.norvarel.bridge.util.QCulogUtil;

public class StepCounterManger {
    private Context mContext;
    // 获取传感器管理器的实例
    private SensorManager mSensorManager;
    // 步数传感器
    private Sensor mCountSensor;
    private TodayStepCounter mTodayStepCounter;
    /**
     * Set only after setup passes the hardware check; it stays false on unsupported devices, so a
     * later init call repeats the check.
     */
    private volatile boolean isInit = false;
    private static StepCounterManger sStepCounterManger;

    public boolean isInit() {
        return isInit;
    }

    private StepCounterManger(Context context) {
        init(context);
    }

    /**
     * Synchronised so concurrent first calls create a single instance; the context passed on later
     * calls is ignored once the instance exists.
     */
    public static synchronized StepCounterManger get(Context context) {
        if (sStepCounterManger == null) {
            sStepCounterManger = new StepCounterManger(context);
        }

        return sStepCounterManger;
    }

    public void init(Context context) {
        if (!isInit) {
            // Stored before the support check because isSupportStepCountSensor reads mContext.
            mContext = context;
            // 判断设备是否支持计步器
            if (!isSupportStepCountSensor()) {
                QCulogUtil.wqculog("计步器初始化过程，发现硬件不支持计步器，isInit 值为" + isInit + "系统 api 版本是" + Build.VERSION.SDK_INT);
                return;
            }
            // 获得传感器管理器的对象
            mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            mTodayStepCounter = new TodayStepCounter(context);
            // Below KITKAT no sensor is looked up, yet isInit still becomes true; mCountSensor
            // stays null, so registerListener only logs a failure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mCountSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

                QCulogUtil.wqculog("计步器初始化成功，isInit 值为" + isInit + "系统 api 版本是" + Build.VERSION.SDK_INT);
            }
            isInit = true;
        }
    }

    public void registerListener() {
        // All three objects must exist; if any is null, for example on unsupported hardware,
        // registration is skipped and only logged.
        if (mSensorManager != null && mTodayStepCounter != null && mCountSensor != null) {
            mSensorManager.registerListener(mTodayStepCounter, mCountSensor, SensorManager.SENSOR_DELAY_NORMAL);

            QCulogUtil.wqculog("计步器监听器注入成功，isInit 值为" + isInit + "系统 api 版本是" + Build.VERSION.SDK_INT);
        } else {
            QCulogUtil.wqculog("计步器监听器注入失败，正常初始化，isInit 值为" + isInit + "系统 api 版本是" + Build.VERSION.SDK_INT);
        }
    }

    public int getTodayStepCount() {
        if (mTodayStepCounter == null) {
            return 0;
        } else {
            return mTodayStepCounter.getTodayStepCount();
        }
    }

    public int getRecordStepCount() {
        if (mTodayStepCounter == null) {
            return 0;
        } else {
            return mTodayStepCounter.getRecordStepCount();
        }
    }


    public long getTodayFirstTime() {
        if (mTodayStepCounter == null) {
            // Returns the current time when no counter was created, the same default
            // TodayStepCounter uses when no first time is stored.
            return System.currentTimeMillis();
        } else {
            return mTodayStepCounter.getTodayFirstTime();
        }
    }

    public void releaseStepCounter() {
        if (mSensorManager != null && mTodayStepCounter != null && mCountSensor != null) {
            mSensorManager.unregisterListener(mTodayStepCounter, mCountSensor);
            QCulogUtil.wqculog("step counter has been released");
        } else {
            QCulogUtil.wqculog("step counter release failed because mSensorManager || mTodayStepCounter || mCountSensor is null");
        }
    }

    /**
     * 判断设备是否支持计步器。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isSupportStepCountSensor() {
        if (mContext == null) {
            return false;
        } else {
            PackageManager packageManager = mContext.getPackageManager();

            boolean isSupportHardware = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);

            return isSupportHardware;
        }
    }

    public String getCountSensorEnable() {
        // Inverted flag: "0" means the step-counter feature is present, "1" means it is absent or
        // the context is null.
        return isSupportStepCountSensor() ? "0" : "1";
    }

}

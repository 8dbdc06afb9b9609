package com.sylelix.yodasdk.info;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sylelix.yodasdk.report.ExceptionReporter;
import com.sylelix.yodasdk.utils.DeviceInfo;
import com.sylelix.yodasdk.utils.sensor.GyroSensor;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Infos implements Cloneable {

    private static Infos instance;
    // 版本信息
    public String sdk_version = "1.0.7.210128";
    public String app_version;
    public String package_name;

    // 设备基本信息
    private String platform = "android";
    private String os_version = String.valueOf(Build.VERSION.SDK_INT);
    private String manufacturer = Build.MANUFACTURER;
    private String brand = Build.BRAND;
    private String model = Build.MODEL;
    private String hardware = Build.HARDWARE;
    private String android_id;
    private String imei;
    private String imsi;
    private String mac;
    private String serial_number;
    private String ip;
    private String ua;
    // 环境指标
    private String carrier;
    private String sim_state;
    private String charge_state; // 充电状态
    private String adb;          // 是否允许开发者模式
    private String gps_info; // 如 经纬度
    private String cell_loc;     // 基站信息
    private String gyro;
    private String wifi_name;    // 当前连接的wi-fi
    private String wifi_mac;     // 当前wifi的的硬件地址（mac地址）
    private String bt_mac;       // 蓝牙的硬件地址（mac地址）
    private String boot_time;    // 设备开机时间
    // 传感器相关指标
    private String screen_size;     // 屏幕分辨率
    private String screen_brightness; // 当前的亮度值
    private String screen_scale;       // 屏幕大小
    private String sensor_count;       // 感应器 的个数
    private String apps_count;         // 安装的app数量
    private String volume;             // 各音量大小
    private String cpu_model;          //cpu型号

    // other
    public String cid;          // 组合器 id
    public String tk; // 调用方 token
    public String scene;
    public String oaid;         // Open Anonymous ID
    public String action;

    public String sid;
    public String ext;

    private Infos(Context context) {
        loadInfo(context);
    }

    public static synchronized Infos getInstance(Context context) {
        if (instance == null) {
            instance = new Infos(context);
        }
        return instance;
    }

    private void loadInfo(Context context) {
        app_version = DeviceInfo.getVersionName(context);
        String packageName = "";
        try {
            packageName = context.getApplicationContext().getPackageName();
        } catch (Throwable e1) {
        }
        package_name = packageName;
        android_id = DeviceInfo.getAndroidId(context);
        serial_number = DeviceInfo.getSerialNumber(context);
        imei = DeviceInfo.getImei(context);
        imsi = DeviceInfo.getImsi(context);
        mac = DeviceInfo.getMac(context);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrier = tm != null ? tm.getSimOperator() : "";

        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        sim_state = mTelephonyMgr != null ? String.valueOf(mTelephonyMgr.getSimState()) : "";

        charge_state = DeviceInfo.getChargeState(context);
        adb = DeviceInfo.getAdbEnabled(context);

        gps_info = DeviceInfo.getLastLocation(context);
        cell_loc = DeviceInfo.getCellInfo(context);

        gyro = GyroSensor.getGyroInfo();

        wifi_name = DeviceInfo.getWifiSsid(context);
        wifi_mac = DeviceInfo.getWifiBssid(context);

        screen_size = DeviceInfo.getScreenSize(context);
        screen_brightness = DeviceInfo.getScreenBrightness(context);
        screen_scale = DeviceInfo.getScreenInches(context);

        sensor_count = DeviceInfo.getSensorCount(context);

        apps_count = DeviceInfo.getAppCounts(context);
        volume = DeviceInfo.getVolumeLevels(context);

        cpu_model = DeviceInfo.getCpuInfo();
        bt_mac = DeviceInfo.getBluetoothMac(context);
        String bootTime = "0";
        try {
            bootTime = String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
        } catch (Throwable throwable) {
        }
        boot_time = bootTime;
    }

    @Override
    public Object clone() {
        Infos infos = null;
        try {
            infos = (Infos) super.clone();
        } catch (Exception e) {
            ExceptionReporter.report(e, "");
        }
        return infos;
    }

    public Map<String, Object> getMapValue(Infos infos) {
        HashMap<String, Object> map = new HashMap<>(64);
        try {

            Field[] fields = infos.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    Object object = field.get(infos);
                    if (object != null && !TextUtils.isEmpty(object.toString())) {
                        map.put(field.getName(), object);
                    }
                } catch (IllegalAccessException e) {
                }
            }
        } catch (Throwable t) {

        }
        return map;
    }

    public void reloadAllInfo(Context context) {
        app_version = DeviceInfo.getVersionName(context);
        String packageName = "";
        try {
            packageName = context.getApplicationContext().getPackageName();
        } catch (Throwable e1) {
        }
        package_name = packageName;
        android_id = DeviceInfo.getAndroidId(context);
        serial_number = DeviceInfo.getSerialNumber(context);
        imei = DeviceInfo.getImei(context);
        imsi = DeviceInfo.getImsi(context);
        mac = DeviceInfo.getMac(context);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrier = tm != null ? tm.getSimOperator() : "";

        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        sim_state = mTelephonyMgr != null ? String.valueOf(mTelephonyMgr.getSimState()) : "";

        charge_state = DeviceInfo.getChargeState(context);
        adb = DeviceInfo.getAdbEnabled(context);

        gps_info = DeviceInfo.getLastLocation(context);
        cell_loc = DeviceInfo.getCellInfo(context);

        gyro = GyroSensor.getGyroInfo();

        wifi_name = DeviceInfo.getWifiSsid(context);
        wifi_mac = DeviceInfo.getWifiBssid(context);

        screen_size = DeviceInfo.getScreenSize(context);
        screen_brightness = DeviceInfo.getScreenBrightness(context);
        screen_scale = DeviceInfo.getScreenInches(context);

        sensor_count = DeviceInfo.getSensorCount(context);

        apps_count = DeviceInfo.getAppCounts(context);
        volume = DeviceInfo.getVolumeLevels(context);

        cpu_model = DeviceInfo.getCpuInfo();
        bt_mac = DeviceInfo.getBluetoothMac(context);
        String bootTime = "0";
        try {
            bootTime = String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
        } catch (Throwable throwable) {
        }
        boot_time = bootTime;
    }

    public void reloadSomeInfo(Context context) {
        android_id = DeviceInfo.getAndroidId(context);

        serial_number = DeviceInfo.getSerialNumber(context);
        imei = DeviceInfo.getImei(context);
        imsi = DeviceInfo.getImsi(context);

        charge_state = DeviceInfo.getChargeState(context);

        gyro = GyroSensor.getGyroInfo();

        screen_brightness = DeviceInfo.getScreenBrightness(context);
        apps_count = DeviceInfo.getAppCounts(context);
        volume = DeviceInfo.getVolumeLevels(context);
    }
}

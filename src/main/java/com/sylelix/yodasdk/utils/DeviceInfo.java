package com.sylelix.yodasdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.yodasdk.utils.data.DataUtils;
import com.sylelix.yodasdk.utils.data.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

/**
 * 设备信息获取类
 */
public class DeviceInfo {
    private static List<PackageInfo> packageInfos;
    private static String innoAid;
    private static String imei;
    private static String imsi;
    private static String mac;

    public static String getInnoAid(Context context) {
        try {
            if (TextUtils.isEmpty(innoAid)) {
                innoAid = InnoMain.getInnoAid(context);
            }
        } catch (Throwable t) {
        }
        return innoAid;
    }

    public static String getAndroidId(Context context) {
        try {
            return SystemUtils.filterValue(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable t) {
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
            return versionName;
        } catch (Throwable e) {
        }
        return "";
    }

    public static String getAppCounts(Context context) {
        try {
            if (packageInfos == null) {
                packageInfos = InnoMain.getInnoApps(context);
            }
            if (packageInfos.size() == 0) {
                return "";
            }
            PackageInfo pi;
            int system = 0, third = 0;
            for (int i = 0; i < packageInfos.size(); i++) {
                pi = packageInfos.get(i);
                if (TextUtils.isEmpty(pi.packageName)) {
                    continue;
                }
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    system++;
                } else {
                    third++;
                }
            }
            return system + "," + third;
        } catch (Throwable e) {
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getBluetoothMac(Context context) {
        try {
            String basicAddress = Settings.Secure.getString(context.getContentResolver(),
                    "bluetooth_address");
            String btBasic = SystemUtils.filterValue(basicAddress);
            if (!TextUtils.isEmpty(btBasic)) {
                return btBasic;
            } else {
                return SystemUtils.filterValue(basicAddress);
            }
        } catch (Throwable t) {
            try {
                String btSamsung = DataUtils.readFile(new File("/efs/bluetooth/bt_addr"));
                btSamsung = TextUtils.isEmpty(btSamsung) ? "" : btSamsung.replaceAll(":", "").toLowerCase();
                btSamsung = SystemUtils.filterValue(btSamsung);
                if (!TextUtils.isEmpty(btSamsung)) {
                    return btSamsung;
                }
            } catch (Throwable th) {
            }
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                String localMac = adapter.getAddress();
                localMac = TextUtils.isEmpty(localMac) ? "" : localMac.replaceAll(":", "").toLowerCase();
                localMac = SystemUtils.filterValue(localMac);
                if (!TextUtils.isEmpty(localMac)) {
                    return localMac;
                }
            } catch (Throwable th) {
            }
            return "";
        }
    }

    /**
     * 获取基站信息
     */
    public static String getCellInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                String mcc = "";
                String mnc = "";

                String operator = telephonyManager.getNetworkOperator();
                if (operator.length() >= 5) {
                    mcc = operator.substring(0, 3);
                    mnc = operator.substring(3, 5);
                }
                StringBuilder mLocationString = new StringBuilder();

                if (!com.sylelix.yodasdk.utils.data.SystemUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        && !com.sylelix.yodasdk.utils.data.SystemUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    return "";
                }


                //其他
                int cid = 0;
                int lac = 0;

                try {
                    CellLocation cellLocation = telephonyManager.getCellLocation();
                    if (cellLocation == null) {
                        throw new IllegalArgumentException("null");
                    }
                    if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                        CdmaCellLocation location = (CdmaCellLocation) cellLocation;
                        cid = location.getBaseStationId();
                        lac = location.getNetworkId();
                    } else {
                        GsmCellLocation location = (GsmCellLocation) cellLocation;
                        cid = location.getCid();
                        lac = location.getLac();
                    }

                    mLocationString.append("{");
                    mLocationString.append(mcc).append(",");
                    mLocationString.append(mnc).append(",");
                    mLocationString.append(lac).append(",");
                    mLocationString.append(cid).append("}");
                } catch (Exception t) {
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();// 需要权限
                        if (cellInfoList != null) {
                            int strength = 0;
                            for (CellInfo ci : cellInfoList) {
                                //混合基站对象
                                if (ci.toString().contains("CellInfoLte")) {
                                    CellInfoLte ccl = (CellInfoLte) ci;
                                    cid = ccl.getCellIdentity().getCi();
                                    lac = ccl.getCellIdentity().getTac();
                                    strength = ccl.getCellSignalStrength().getDbm();
                                } else if (ci.toString().contains("CellInfoGsm")) {
                                    CellInfoGsm ccl = (CellInfoGsm) ci;
                                    cid = ccl.getCellIdentity().getCid();
                                    lac = ccl.getCellIdentity().getLac();
                                    strength = ccl.getCellSignalStrength().getDbm();
                                } else if (ci.toString().contains("CellInfoCdma")) {
                                    CellInfoCdma ccl = (CellInfoCdma) ci;
                                    cid = ccl.getCellIdentity().getBasestationId();
                                    strength = ccl.getCellSignalStrength().getDbm();
                                    lac = 0;
                                }
                                if (mLocationString.length() > 0) {
                                    mLocationString.append(",");
                                }
                                mLocationString.append("{");
                                mLocationString.append(lac).append(",");
                                mLocationString.append(cid).append(",");
                                mLocationString.append(strength).append("}");
                            }
                        }
                    }
                } catch (Exception t) {
                }
                return mLocationString.toString();
            } catch (Exception t) {
            }
        }
        return "";
    }

    public static String getSerialNumber(Context context) {
        String sn = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (com.sylelix.yodasdk.utils.data.SystemUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    sn = Build.getSerial();
                } else {
                    sn = Build.SERIAL;
                }
            } else {
                sn = Build.SERIAL;
            }
            if (TextUtils.isEmpty(SystemUtils.filterValue(sn))) {
                Class<?> clazz = Context.class.getClassLoader().loadClass("android.os.SystemProperties");
                Method read = clazz.getMethod("get", String.class);
                read.setAccessible(true);
                sn = (String) read.invoke(clazz, "ro.serialno");
            }
        } catch (Throwable w) {
        }
        return TextUtils.isEmpty(SystemUtils.filterValue(sn)) ? "" : sn;
    }


    @SuppressLint("MissingPermission")
    public static String getLastLocation(Context context) {
        StringBuilder locationString = new StringBuilder();
        try {
            if (com.sylelix.yodasdk.utils.data.SystemUtils.hasPermissions(context, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, false)) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null) {
                    return "";
                }
                List<String> providers = locationManager.getProviders(true);
                for (String provider : providers) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        locationString.append("{").append(location.getLatitude()).append(",").
                                append(location.getLongitude()).append(",").
                                append(location.getAccuracy()).append(",").
                                append(location.getSpeed()).append(",").
                                append(location.getTime()).append("}");
                        return locationString.toString();
                    }
                }
            }
        } catch (Throwable t) {
        }
        return "";
    }

    public static String getImei(Context mContext) {
        try {
            if (TextUtils.isEmpty(imei)) {
                imei = InnoMain.getInnoImei(mContext);
            }
        } catch (Exception e) {
        }
        return imei;
    }

    public static String getImsi(Context mContext) {
        try {
            if (TextUtils.isEmpty(imsi)) {
                imsi = InnoMain.getInnoImsi(mContext);
            }
        } catch (Exception e) {
        }
        return imsi;
    }

    public static String getMac(Context mContext) {
        try {
            if (TextUtils.isEmpty(mac)) {
                mac = InnoMain.getInnoMac(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public static String getScreenBrightness(Context context) {
        int value = -1;
        if (context == null) return String.valueOf(value);
        try {
            value = Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        } catch (Throwable tr) {
            return "-1";
        }
        return String.valueOf(value);
    }

    public static String getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return "";
        }
        Display disp = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int w;
        int h;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            disp.getRealMetrics(dm);
            w = dm.widthPixels;
            h = dm.heightPixels;
        } else {
            w = disp.getWidth();
            h = disp.getHeight();
        }
        return w + "," + h + "," + dm.density;
    }

    public static String getScreenInches(Context context) {
        try {
            Point pointe = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return "";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(pointe);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                double x = Math.pow(pointe.x / dm.xdpi, 2);
                double y = Math.pow(pointe.y / dm.ydpi, 2);
                return BigDecimal.valueOf(Math.sqrt(x + y)).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
            }
        } catch (Throwable t) {
        }
        return "";
    }

    public static String getSensorCount(Context context) {
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
                return String.valueOf(list.size());
            }
        } catch (Throwable t) {
        }
        return "";
    }

    public static String getChargeState(Context context) {
        String status = "";
        try {
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            boolean isCharging = false;
            int batteryStat = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging = (batteryStat == BatteryManager.BATTERY_STATUS_CHARGING ||
                    batteryStat == BatteryManager.BATTERY_STATUS_FULL);

            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

            if (isCharging) {
                if (usbCharge) {
                    status = "2";
                } else if (acCharge) {
                    status = "3";
                }
            } else {
                status = "1";
            }
        } catch (Throwable t) {
        }
        return status;
    }

    public static String getVolumeLevels(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return "";
            }
            int call = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            int system = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            int ring = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            int music = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int alarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            sb.append(call).append(",").append(system).append(",")
                    .append(ring).append(",").append(music).append(",").append(alarm);
        } catch (Throwable t) {
        }
        return sb.toString();
    }

    /**
     * 读取当前连接的wifi信息，如BSSID.
     *
     * @return mBssid or null
     */
    public static String getWifiBssid(Context context) {
        if (!SystemUtils.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getBSSID();
        } catch (Throwable signalEx) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static String getWifiSsid(Context context) {
        if (!SystemUtils.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                return wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
            }
        } catch (Throwable signalEx) {
        }
        return null;
    }

    /**
     * 是否启动adb调试
     */
    public static String getAdbEnabled(Context context) {
        boolean adbEnabled = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                adbEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
            } else {
                adbEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
            }
        } catch (Throwable t) {
        }
        return adbEnabled ? "1" : "";
    }
    public static String getCpuInfo() {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr, 8192);
            String[] array = br.readLine().split("\\s+");
            for (int i = 2; i < array.length; i++) {
                sb.append(array[i]).append(" ");
            }
            sb.append(",").append(SystemUtils.getBuildInfo()).append(",")
                    .append(SystemUtils.getKernelInfo());
        } catch (Throwable e) {
            return "";
        } finally {
            DataUtils.closeQuietly(br);
            DataUtils.closeQuietly(fr);
        }
        return sb.toString();
    }
}

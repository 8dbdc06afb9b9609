/*
 * Collects device, OS, display, locale, hardware, telephony and battery facts as plain strings and
 * ints. Each fact comes from its own static call, which reads Build fields, system services, a
 * sticky broadcast or files under /proc and /sys. The CPU frequency readers share the -1 sentinel
 * in DEVICEINFO_UNKNOWN. When no per-core cpufreq file yields a number, they fall back to parsing
 * /proc/cpuinfo through parseFileForValue and extractValue. Telephony readers check
 * READ_PHONE_STATE at runtime from API 23 on and return empty or zero without it, and the emulator
 * getters pick single fields from CommonEmulatorChecker's JSON result.
 */
package com.norvarel.framework.commonutil.android;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.LocaleList;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class CommonAndroidUtil {

    /**
     * Sentinel -1 returned by the frequency readers and parsers when nothing was found; real
     * readings are positive, so a "freqBound > result" test replaces it with the first value read.
     */
    private static int DEVICEINFO_UNKNOWN = -1;

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOSApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * On API 21+ all supported ABIs are joined with commas in preference order, e.g.
     * "arm64-v8a,armeabi-v7a,armeabi"; older devices report only the primary ABI.
     */
    public static String getCpuAbi2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return TextUtils.join(",", Build.SUPPORTED_ABIS);
        } else {
            return Build.CPU_ABI;
        }
    }

    /**
     * Reads only the first line of /proc/cpuinfo and returns what follows the first colon and its
     * whitespace, e.g. "Processor : AArch64 Processor rev 4" gives "AArch64 Processor rev 4"; a
     * line without that pattern or an unopenable file gives "".
     */
    public static String getCpuModel() {

        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fileReader);
            String line = reader.readLine();
            reader.close();
            // The limit of 2 keeps any later colons inside the returned value.
            String[] array = line.split(":\\s+", 2);
            if (array.length >= 2) {
                return array[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static int getDensityDpi(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Only the exact bucket constants map to their qualifier, so 480 dpi gives "xxhdpi" while
     * in-between values such as 420 or 560 dpi fall to the default "xhdpi".
     */
    public static String getDisplayDensity(@NonNull Context context) {
        int densityDpi = getDensityDpi(context.getApplicationContext());

        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return "ldpi";

            case DisplayMetrics.DENSITY_MEDIUM:
                return "mdpi";

            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";

            case DisplayMetrics.DENSITY_XHIGH:
                return "xhdpi";

            case DisplayMetrics.DENSITY_XXHIGH:
                return "xxhdpi";

            default:
                return "xhdpi";
        }
    }

    /**
     * Returns "height*width" in pixels, e.g. "2340*1080" on a portrait phone.
     */
    public static String getResolution(@NonNull Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();


        // From API 17 getRealMetrics fills in the full display size; if the window service is
        // missing, the new DisplayMetrics keeps its zero fields and the result is "0*0". Earlier
        // versions use the resource display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager wm = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);

            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                display.getRealMetrics(displayMetrics);
            }
        } else {
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;

        return String.format(Locale.getDefault(), "%d*%d", heightPixels, widthPixels);
    }

    /**
     * On API 24+ uses the first locale of the user's list, otherwise the default locale, and
     * returns its language code such as "en"; "" when no locale is found or the lookup throws.
     */
    @SuppressWarnings("deprecation")
    public static String getLanguage() {
        String language = "";
        Locale loc = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (LocaleList.getDefault() != null && LocaleList.getDefault().size() > 0) {
                    loc = LocaleList.getDefault().get(0);
                }
            } else {
                loc = Locale.getDefault();
            }

            if (loc != null)
                language = loc.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    /**
     * Whole hours of the standard offset, ignoring daylight saving; integer division truncates
     * toward zero, so +5:30 (19800000 ms) gives 5 and -3:30 gives -3. The result is clamped to
     * -12..12, so a +13 or +14 zone reports 12.
     */
    public static int getTimeZone() {
        int timeZone = TimeZone.getDefault().getRawOffset() / 3600000;

        if (timeZone < -12) {
            timeZone = -12;
        } else if (timeZone > 12) {
            timeZone = 12;
        }

        return timeZone;
    }

    /**
     * Reads the value stored under the ANDROID_ID key via Settings.System; the result is null when
     * no such value exists.
     */
    public static String getOpenUdid(@NonNull Context context) {
        String openudid = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return openudid;
    }

    /**
     * Returns the TelephonyManager device id, or "" when the manager is missing, when
     * READ_PHONE_STATE is not granted on API 23+, or when the call throws (for example a
     * SecurityException). Below API 23 no runtime check is made, since permissions there are
     * granted at install.
     */
    public static String getUuid(@NonNull Context context) {

        try {
            String uuid;

            TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                uuid = tm != null ? tm.getDeviceId() : "";

                return uuid;
            } else {
                int checkedPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                if (checkedPermission == PackageManager.PERMISSION_GRANTED) {
                    uuid = tm != null ? tm.getDeviceId() : "";
                } else {
                    uuid = "";
                }

                return uuid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A new random UUID on every call, so two calls never agree; a caller needing a stable id must
     * store the first one.
     */
    public static String getClientUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Country code of the default locale, e.g. "US"; empty when the locale carries no country.
     */
    public static String getRegion() {
        Locale locale = Locale.getDefault();
        String nRegion = locale.getCountry();
        return nRegion;
    }

    public static String getTimeZoneName() {
        return Calendar.getInstance().getTimeZone().getID();
    }

    /**
     * Seconds east of UTC at the current instant, including daylight saving, e.g. 19800 for +5:30.
     */
    public static int getTimeZoneOffset() {
        int offsetSec = Calendar.getInstance().getTimeZone().getOffset(System.currentTimeMillis()) / 1000;
        return offsetSec;
    }

    /**
     * Milliseconds since boot, including time spent in deep sleep.
     */
    public static long getBoot() {
        long nBoot = SystemClock.elapsedRealtime();
        return nBoot;
    }

    /**
     * Parses the first /proc/meminfo line, e.g. "MemTotal:  3874292 kB", which splits on
     * whitespace into ["MemTotal:", "3874292", "kB"], and returns 3874292, a size in kB; any
     * failure returns 0.
     */
    public static int getMemSize() {
        BufferedReader bfr = null;
        String strMemTotal = null;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/meminfo");
            bfr = new BufferedReader(fr, 8 * 1024);
            String strMemInfo = bfr.readLine();
            String[] arrMemInfo = strMemInfo.split("\\s+");
            strMemTotal = arrMemInfo[1];
        } catch (Exception e) {
            e.printStackTrace();
            strMemTotal = null;
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Going through Double and ceil accepts a fractional token too; the int cast caps anything
        // above Integer.MAX_VALUE.
        return strMemTotal != null ? (int) Math.ceil(Double.valueOf(strMemTotal)) : 0;
    }

    /**
     * Formats "min - max" in kHz, e.g. "300000 - 2841600"; a side that could not be read shows -1.
     */
    public static String getCpuFreqRange() {
        int minFreq = getCpuMinFreq();
        int maxFreq = getCpuMaxFreq();

        String range = minFreq + " - " + maxFreq;
        return range;
    }

    /**
     * Lowest cpuinfo_min_freq over all cores, in kHz. Cores with no readable cpufreq file are
     * skipped.
     */
    public static int getCpuMinFreq() {
        int result = DEVICEINFO_UNKNOWN;
        try {
            // Checks cpu0 through cpuN-1, where N is availableProcessors(); a core whose file is
            // missing or unreadable contributes nothing.
            for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
                String cpufreqPath = "/sys/devices/system/cpu/" + "cpu" + i + "/"
                        + "cpufreq/cpuinfo_min_freq";
                File cpuinfoMaxFreqFile = new File(cpufreqPath);

                if (cpuinfoMaxFreqFile.exists() && cpuinfoMaxFreqFile.canRead()) {

                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuinfoMaxFreqFile);
                    try {
                        stream.read(buffer);

                        int endIndex = 0;
                        // Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        // For a buffer holding "300000\n" the digit run ends at index 6 and 300000
                        // is parsed; a file starting with a non-digit yields an empty string,
                        // whose NumberFormatException skips that core.
                        Integer freqBound = Integer.parseInt(new String(buffer, 0, endIndex));

                        // The first parsed core replaces the sentinel; after that only smaller
                        // values win.
                        if (result == DEVICEINFO_UNKNOWN || freqBound < result) {
                            result = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        // Fall through and use /proc/cpuinfo.
                    } finally {
                        stream.close();
                    }
                }
            }

            // Fallback used only when no core gave a value: "cpu MHz : 1795.000" yields 1795,
            // stored as 1795000 kHz. If the key is absent, -1 becomes -1000, fails the "> result"
            // test, and -1 is kept.
            if (result == DEVICEINFO_UNKNOWN) {
                FileInputStream stream;

                stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = parseFileForValue("cpu MHz", stream);
                    freqBound *= 1000; // MHz -> kHz

                    if (freqBound > result) {
                        result = freqBound;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
            // An IOException from opening or closing any file discards values already found and
            // returns -1.
            result = DEVICEINFO_UNKNOWN;
        }

        return result;
    }

    /**
     * Same per-core scan and /proc/cpuinfo fallback as getCpuMinFreq, but keeps the largest
     * cpuinfo_max_freq, e.g. cores at 1804800 and 2841600 give 2841600.
     */
    public static int getCpuMaxFreq() {
        int result = DEVICEINFO_UNKNOWN;
        try {
            for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
                String cpufreqPath = "/sys/devices/system/cpu/" + "cpu" + i + "/"
                        + "cpufreq/cpuinfo_max_freq";
                File cpuinfoMaxFreqFile = new File(cpufreqPath);

                if (cpuinfoMaxFreqFile.exists() && cpuinfoMaxFreqFile.canRead()) {

                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuinfoMaxFreqFile);
                    try {
                        stream.read(buffer);

                        int endIndex = 0;
                        // Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        Integer freqBound = Integer.parseInt(new String(buffer, 0, endIndex));

                        // Starting from -1, the first positive reading always wins; later ones win
                        // only if larger.
                        if (freqBound > result) {
                            result = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        // Fall through and use /proc/cpuinfo.
                    } finally {
                        stream.close();
                    }
                }
            }

            if (result == DEVICEINFO_UNKNOWN) {
                FileInputStream stream;

                stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = parseFileForValue("cpu MHz", stream);
                    freqBound *= 1000; // MHz -> kHz

                    if (freqBound > result) {
                        result = freqBound;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
            result = DEVICEINFO_UNKNOWN;
        }

        return result;
    }

    // convert khz to ghz
    public static String getCpuMaxFreqGHz() {
        int freq = getCpuMaxFreq();

        // 2841600 kHz becomes 2.8416, formatted "2.8"; the "#.0" pattern forces no leading zero,
        // so 500000 kHz gives ".5".
        float result = freq / 1000000f;
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(result);
    }

    /**
     * Reads at most the first 1024 bytes of the stream and looks for a line beginning with
     * textToMatch; extractValue then takes the first digit run after it. Returns -1 if nothing
     * matches in those bytes, the read fails, or the number overflows int, whose
     * NumberFormatException lands in the catch below.
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream) {
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            // The i == 0 case lets the first line match; at a newline i is moved past it so
            // comparison starts at the next line's first byte.
            for (int i = 0; i < length; i++) {
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') {
                        i++;
                    }
                    // j stops at length, so a key cut off by the end of the buffer is never
                    // reported as a match.
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;

                        // Text doesn't match query at some point.
                        if (buffer[j] != textToMatch.charAt(textIndex)) {
                            break;
                        }

                        // Text matches query here.
                        if (textIndex == textToMatch.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Ignore any exceptions and fall through to return unknown value.
        } catch (NumberFormatException e) {
        }
        return DEVICEINFO_UNKNOWN;
    }

    /**
     * Starts at the last matched key character and scans to the end of the line for a digit, then
     * returns that digit run as an int, e.g. ": 1795.000" yields 1795 because '.' ends the run; -1
     * if the line holds no digit.
     */
    private static int extractValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (buffer[index] >= '0' && buffer[index] <= '9') {
                int start = index;
                index++;
                while (index < buffer.length && buffer[index] >= '0' && buffer[index] <= '9') {
                    index++;
                }
                // This String constructor takes hibyte 0, then offset and count, so each byte
                // becomes a char with a zero high byte.
                return Integer.parseInt(new String(buffer, 0, start, index - start));
            }
            index++;
        }
        return DEVICEINFO_UNKNOWN;
    }


    /**
     * 获取进程名
     *
     * @param context Context
     * @return 进程名
     */
    public static String getProcName(@NonNull Context context) {

        int numProcess;
        String procName;

        // Returns the name of the running-process entry whose pid matches this process, which
        // differs from the package name for processes declared with a suffix; null when the
        // service, the list or a matching entry is missing.
        numProcess = android.os.Process.myPid();
        ActivityManager am =
                (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> myList = am.getRunningAppProcesses();

            if (myList != null && myList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo aMyList : myList) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = aMyList;

                    if (runningAppProcessInfo.pid == numProcess) {
                        procName = runningAppProcessInfo.processName;
                        return procName;
                    }
                }
            } else {
                procName = null;
                return procName;
            }
        }

        procName = null;
        return procName;
    }

    /**
     * Returns the TelephonyManager SIM state constant; it stays 0, SIM_STATE_UNKNOWN, when the
     * manager is missing or READ_PHONE_STATE is not granted on API 23+.
     */
    public static int getSimState(@NonNull Context context) {
        int simState = 0;
        TelephonyManager telMgr = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkedPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE);
            if (checkedPermission == PackageManager.PERMISSION_GRANTED) {
                if (telMgr != null) {
                    simState = telMgr.getSimState();
                }
            }
        } else {
            if (telMgr != null) {
                simState = telMgr.getSimState();
            }
        }

        return simState;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * The kernel release string from the os.version system property.
     */
    public static String getKernel() {
        return System.getProperty("os.version");
    }

    /**
     * True if any sensor in the full list has TYPE_GRAVITY; the search stops at the first one.
     */
    public static boolean getGravity(@NonNull Context context) {
        boolean nGravity = false;

        SensorManager sensorManger =
                (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);

        if (sensorManger != null) {
            List<Sensor> sensors = sensorManger.getSensorList(Sensor.TYPE_ALL);

            for (Sensor sensor : sensors) {
                int nGravity_ = Sensor.TYPE_GRAVITY;

                if (sensor.getType() == nGravity_) {
                    nGravity = true;
                    break;
                }
            }
        }

        return nGravity;
    }

    /**
     * getAllProviders lists providers whether enabled or not, so this reports that a GPS provider
     * exists on the device.
     */
    public static boolean getGps(@NonNull Context context) {
        boolean isGpsOn = false;
        LocationManager locationManager =
                (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            List<String> providers = locationManager.getAllProviders();

            if (providers != null) {
                isGpsOn = (providers.contains(LocationManager.GPS_PROVIDER));
            }
        }

        return isGpsOn;
    }

    /**
     * A null receiver with the sticky ACTION_BATTERY_CHANGED filter just returns the last
     * broadcast without registering anything. Temperature arrives in tenths of a degree: 312 gives
     * 31.2, shown as "31.2°C". Values of 0 or below, 1000 or above, or a missing extra (-1) give
     * "".
     */
    public static String getbatteryTemp(@NonNull Context context) {
        String temp = "";

        Intent batteryInfoIntent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (batteryInfoIntent != null) {
            int tempFromIntent = batteryInfoIntent.getIntExtra("temperature", -1);

            if (tempFromIntent > 0 && tempFromIntent < 1000) {
                DecimalFormat df = new DecimalFormat("#.0");
                temp = df.format(tempFromIntent * 0.1d) + "°C";
            }
        }
        return temp;
    }

    /**
     * Voltage from the same sticky broadcast in millivolts, e.g. 4200; -1 when the extra is
     * absent, 0 when no broadcast is available.
     */
    public static int getBatteryVolt(@NonNull Context context) {
        int volt = 0;
        Intent batteryInfoIntent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        if (batteryInfoIntent != null) {
            volt = batteryInfoIntent.getIntExtra("voltage", DEVICEINFO_UNKNOWN);
        }

        return volt;
    }

    /**
     * Runs the full emulator check on every call and returns its "emulator" bitmask, where bit 0
     * is set if any check fired; optInt gives 0 if the key is missing.
     */
    public static int getEmulator(@NonNull Context context) {
        JSONObject result = CommonEmulatorChecker.getEmulatorCheckResult(context);
        int emulate = 0;
        if (result != null) {
            emulate = result.optInt("emulator");
        }
        return emulate;
    }

    /**
     * Runs the same full check and returns only the raw file and property mask produced by
     * checkEmulatorProps.
     */
    public static int getEmulatorFileFlag(@NonNull Context context) {
        JSONObject result = CommonEmulatorChecker.getEmulatorCheckResult(context);
        int emulate = 0;
        if (result != null) {
            emulate = result.optInt("emulator_file_flag");
        }
        return emulate;
    }


    /**
     * Same permission pattern as getUuid; returns "" without permission or on an exception, and
     * may pass through null when the device has no voicemail number.
     */
    public static String getVoiceMailNumber(@NonNull Context context) {

        try {
            String voiceMail;
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                voiceMail = telephonyManager != null ? telephonyManager.getVoiceMailNumber() : "";
            } else {
                int checkedPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                if (checkedPermission == PackageManager.PERMISSION_GRANTED) {
                    voiceMail = telephonyManager != null ? telephonyManager.getVoiceMailNumber() : "";
                } else {
                    return "";
                }
            }
            return voiceMail;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}

/*
 * Scores how much the device looks like an emulator by running independent checks and packing each
 * outcome into one bit of an int. getEmulatorCheckResult runs them in order: tty drivers, known
 * files and properties, device id, ICCID and voicemail, generic Build values, selected property
 * values, monkey or test-harness mode, and a missing thermal zone. These set bits 1 to 7, and bit
 * 0 is added when any of them fired. The score is returned as "emulator", next to the raw
 * checkEmulatorProps mask as "emulator_file_flag".
 */
package com.norvarel.framework.commonutil.android;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonEmulatorChecker {

    private static String [] emulatorNames = {"goldfish"};

    private static final String[] emulatorImei = { "000000000000000", "012345678912345" };

    /**
     * Example: a goldfish tty driver and no thermal_zone0 give 2 | 128 = 130, plus bit 0, so
     * "emulator" is 131.
     */
    public static JSONObject getEmulatorCheckResult(@NonNull Context context) {
        // 1. drivers
        boolean checkEmulatorQemuDrivers = isQemuDriver();
        int nMEmulate = checkEmulatorQemuDrivers ? (1<<1) : 0;

        //2. qemu profile file
        int checkEmulatorPropFile = checkEmulatorProps();
        // Any nonzero mask sets bit 2; the detailed mask is kept separately for
        // emulator_file_flag.
        nMEmulate |= (checkEmulatorPropFile > 0) ? (1<<2) : 0;

        //3. emulator imei
        boolean checkEmulatorImei = checkEmulatorImei(context, CommonAndroidUtil.getUuid(context),
                CommonSystemProp.getIccId(context), CommonAndroidUtil.getVoiceMailNumber(context));
        nMEmulate |= checkEmulatorImei ? (1<<3) : 0;

        // 4. Build brand, device, hardware and host
        boolean checkGeneric = hasGeneric(Build.BRAND, Build.DEVICE, Build.HARDWARE, Build.HOST);
        nMEmulate |= checkGeneric ? (1<<4) : 0;

        boolean checkEmulatorabi = false;
        Map<String, String> envProp = new HashMap<>(6);
        envProp.put("ro.hardware", "goldfish");
        envProp.put("ro.product.device", "generic");
        envProp.put("ro.product.model", "sdk");
        envProp.put("ro.product.name", "sdk");
        envProp.put("init.svc.vbox86-setup", "stopped");


        // Values are compared for exact equality and the first hit ends the loop; HashMap
        // iteration order does not matter since only one boolean is kept.
        for (Map.Entry<String, String> entry : envProp.entrySet()) {
            String value = CommonSystemProp.getSystemProp(entry.getKey());

            if (isEqualStr(value, entry.getValue())) {
                checkEmulatorabi = true;
                break;
            }
        }
        nMEmulate |= checkEmulatorabi ? (1<<5) : 0;

        // 是否在monkey or androidTest状态
        boolean isMonkeyOrTestHarness = isMonkeyOrTestHarness();
        nMEmulate |= isMonkeyOrTestHarness ? (1 << 6) : 0;

        // 是否有 热区
        boolean checkHasThermalZone = !hasThermalZone();
        // Bit 7 is set when thermal_zone0 is absent, the inverse of hasThermalZone.
        nMEmulate |= checkHasThermalZone ? (1 << 7) : 0;

        // 汇总结果
        int nEmulate = nMEmulate | ((checkEmulatorQemuDrivers || checkEmulatorPropFile > 0 ||
                checkEmulatorImei || checkGeneric ||
                checkEmulatorabi || isMonkeyOrTestHarness ||
                checkHasThermalZone) ? 1 : 0);
        JSONObject result = new JSONObject();
        try {
            result.put("emulator", nEmulate);
            result.put("emulator_file_flag", checkEmulatorPropFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Bits 0-9 mark the ten paths in props, bits 10-20 the eleven keys in propsKeys with any
     * non-empty value, and bit 21 a manufacturer containing "Genymotion". E.g. nox-prop (index 6)
     * plus init.svc.noxd (index 4, bit 14) gives 64 + 16384 = 16448. Adding entries shifts later
     * bit positions, and Java shifts past 31 wrap onto low bits.
     */
    public static int checkEmulatorProps() {
        String[] props = {"/system/bin/qemu_props", "/system/bin/androVM-prop",
                "/system/bin/microvirt-prop", "/system/lib/libdroid4x.so",
                "/system/bin/windroyed", "/system/bin/microvirtd",
                "/system/bin/nox-prop", "/system/bin/ttVM-prop",
                "/system/bin/droid4x-prop", "/data/.bluestacks.prop"};

        String[] propsKeys = {"init.svc.vbox86-setup", "init.svc.droid4x", "init.svc.qemud",
                "init.svc.su_kpbs_daemon", "init.svc.noxd", "init.svc.ttVM_x86-setup",
                "init.svc.xxkmsg", "init.svc.microvirtd", "ro.kernel.android.qemud",
                "androVM.vbox_dpi", "androVM.vbox_graph_mode"};

        int nFound = 0;
        for (int i = 0; i < props.length; i++) {
            // Each path is checked twice, once for its bit and once for the log line.
            nFound |= isFileExist(props[i]) ? (1<<i) : 0;

            if (isFileExist(props[i])) {
                Log.d("EmulatorChecker", props[i]);
            }
        }

        int filesSize = props.length;

        for (int i = 0; i < propsKeys.length; i++) {
            String key = propsKeys[i];
            nFound |= TextUtils.isEmpty(CommonSystemProp.getSystemProp(key)) ? 0 : (1<<(i+filesSize));

            if (!TextUtils.isEmpty(CommonSystemProp.getSystemProp(key))) {
                Log.d("EmulatorChecker", key);
            }

        }

        int propKeysSize = propsKeys.length;


        Pair<String, String> manufacturer = new Pair<>("ro.product.manufacturer","Genymotion");
        String value = CommonSystemProp.getSystemProp(manufacturer.first);
        nFound |= (!TextUtils.isEmpty(value) && value.contains(manufacturer.second)) ? (1<<(filesSize+propKeysSize)) : 0;
        if (!TextUtils.isEmpty(value) && value.contains(manufacturer.second)) {
            Log.d("EmulatorChecker", manufacturer.first);
        }

        return nFound;
    }

    public static boolean hasThermalZone() {
        return isFileExist("/sys/class/thermal/thermal_zone0");
    }

    /**
     * Counts a path as present when exists() is true or when opening it fails with any message
     * other than "No such file or directory", so a permission-denied file still counts.
     */
    public static boolean isFileExist(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            return true;
        } else {
            try {
                FileInputStream fis = new FileInputStream(file);
                return true;
            } catch (FileNotFoundException e) {
                return !e.getMessage().contains("No such file or directory");
            }
        }
    }

    /**
     * Looks for any emulatorNames entry in the first 1024 bytes of /proc/tty/drivers; if the read
     * fails, the buffer stays zero-filled and the result is false.
     */
    public static boolean isQemuDriver() {

        File fileDrivers = new File("/proc/tty/drivers");
        String drivers = "";

        if (fileDrivers.exists() && fileDrivers.canRead()) {
            byte[] data = new byte[1024];
            try {
                InputStream is = new FileInputStream(fileDrivers);
                is.read(data);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            drivers = new String(data);

            for (String qemuDriver : emulatorNames) {
                if (drivers.contains(qemuDriver)) {
                    Log.i("Result:", "Find know_qemu_drivers!");
                    return true;
                }
            }
        }

        Log.i("Result:", "Not Find known_qemu_drivers!");
        return false;
    }

    public static boolean isMonkeyOrTestHarness() {

        return ActivityManager.isUserAMonkey() || ActivityManager.isRunningInTestHarness();
    }

    /**
     * Short-circuits, so the ICCID and voicemail checks run only when the device id did not match.
     */
    public static boolean checkEmulatorImei(Context context, String imeiValue, String[] iccIdValues, String voiceMailValue) {


        return  checkImei(context, imeiValue) ||
                checkIccId(context, iccIdValues) ||
                checkVoiceMailNum(voiceMailValue);
    }


    /**
     * 检查是否是模拟器安装imei
     * @param context Context
     * @param imei imei
     * @return 是否模拟器imei
     */
    private static boolean checkImei(Context context, String imei) {
        // Compared only when READ_PHONE_STATE is granted; true if imei equals any emulatorImei
        // entry, and a null imei never matches.
        boolean checkImei = false;

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            for (String emu : emulatorImei) {
                checkImei |= checkImei || (isEqualStr(emu, imei));
            }
        }

        return checkImei;
    }

    /**
     * Exact match against one fixed number; null gives false.
     */
    private static boolean checkVoiceMailNum(String voiceMailValue) {
        return isEqualStr(voiceMailValue, "15552175049");

    }

    /**
     * True if any array entry equals the fixed ICCID; a null array or null entries count as no
     * match.
     */
    private static boolean checkIccId(Context context, String[] values) {
        boolean nIccId = false;


        if (values != null) {
            for (String iccid : values) {
                nIccId = isEqualStr(iccid, "310260000000000") || nIccId;
            }
        }

        return nIccId;
    }

    /**
     * Brand, device and hardware use substring tests, host needs an exact match; null fields
     * simply fail their test.
     */
    public static boolean hasGeneric(String brand, String device, String hardware, String host) {

        return
                (brand != null && brand.contains("generic")) ||
                (device != null && device.contains("generic")) ||
                (hardware != null && hardware.contains("goldfish")) ||
                isEqualStr(host, "android-test");

    }

    /**
     * False whenever str is null; a null speicalStr is allowed and only matches nothing.
     */
    public static boolean isEqualStr(String str, String speicalStr) {
        return str != null && str.equals(speicalStr);
    }
}

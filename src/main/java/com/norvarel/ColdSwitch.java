/*
 * Holds fourteen static boolean switches read from a multi-process MMKV store when the class is
 * first initialised. init() fetches the remote feature item for the same key, turns each config
 * entry into true only when it equals 1, and writes the results back to MMKV. It does not touch
 * the static fields, so remote changes take effect only when a later process loads the class and
 * readConfig runs again. switchHit forces every switch on in memory only, and isHit reports
 * whether twelve specific switches are all on.
 */
package com.norvarel;

import android.text.TextUtils;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;
import com.tencent.mmkv.MMKV;

/**
 * 冷启开关
 */
public class ColdSwitch {
    private static final String COLD_START_KEY = "cold_start_v6";

    // 开关
    public static boolean PLUGIN_APPLICATION;
    public static boolean PLUGIN_BOTTOMBAR;
    public static boolean PLUGIN_CLASS_LOADER;
    public static boolean IO_MMKV;
    public static boolean IO_INNO;
    public static boolean IO_BOTTOMBAR;
    public static boolean IO_OTHER;
    public static boolean DELETE;
    public static boolean PROCESS;
    public static boolean OTHER;
    public static boolean COLD_START;
    public static boolean HOT_START;
    public static boolean FRAME;
    public static boolean HANDLER_POST;

    // key
    private static final String KEY_PLUGIN_APPLICATION = "key_plugin_application";
    private static final String KEY_PLUGIN_BOTTOMBAR = "key_plugin_bottombar";
    private static final String KEY_PLUGIN_CLASS_LOADER = "key_plugin_class_loader";

    private static final String KEY_IO_MMKV = "key_io_mmkv";
    private static final String KEY_IO_INNO = "key_io_inno";
    private static final String KEY_IO_BOTTOMBAR = "key_io_bottombar";
    private static final String KEY_IO_OTHER = "key_io_other";
    private static final String KEY_DELETE = "key_delete";

    private static final String KEY_PROCESS = "key_process";
    private static final String KEY_OTHER = "key_other";
    private static final String KEY_COLD_START = "key_cold_start";
    private static final String KEY_HOT_START = "key_hot_start";
    private static final String KEY_FRAME = "key_frame";
    private static final String KEY_HANDLER_POST = "key_handler_post";

    /**
     * Opened once in the static initialiser and reused by init() for the write-back. The switches
     * are persisted here rather than held only in memory.
     */
    private static MMKV mColdSettings;

    static {
        // Runs on first use of the class, so the switches reflect whatever a previous init()
        // stored. On a fresh install every key is absent and every switch defaults to false.
        readConfig();
    }

    private ColdSwitch() {
        // Throwing here blocks instantiation even through reflection; the class is used only
        // through its statics.
        throw new IllegalArgumentException();
    }

    private static void readConfig() {
        // MULTI_PROCESS_MODE lets every process of the app read the same stored switches.
        mColdSettings = MMKV.mmkvWithID(COLD_START_KEY, MMKV.MULTI_PROCESS_MODE);
        PLUGIN_APPLICATION = mColdSettings.getBoolean(KEY_PLUGIN_APPLICATION, false);
        PLUGIN_BOTTOMBAR = mColdSettings.getBoolean(KEY_PLUGIN_BOTTOMBAR, false);
        PLUGIN_CLASS_LOADER = mColdSettings.getBoolean(KEY_PLUGIN_CLASS_LOADER, false);

        IO_MMKV = mColdSettings.getBoolean(KEY_IO_MMKV, false);
        IO_INNO = mColdSettings.getBoolean(KEY_IO_INNO, false);
        IO_BOTTOMBAR = mColdSettings.getBoolean(KEY_IO_BOTTOMBAR, false);
        IO_OTHER = mColdSettings.getBoolean(KEY_IO_OTHER, false);
        DELETE = mColdSettings.getBoolean(KEY_DELETE, false);

        PROCESS = mColdSettings.getBoolean(KEY_PROCESS, false);
        OTHER = mColdSettings.getBoolean(KEY_OTHER, false);
        COLD_START = mColdSettings.getBoolean(KEY_COLD_START, false);
        HOT_START = mColdSettings.getBoolean(KEY_HOT_START, false);

        FRAME = mColdSettings.getBoolean(KEY_FRAME, false);
        HANDLER_POST = mColdSettings.getBoolean(KEY_HANDLER_POST, false);
    }

    public static void init() {
        ISwitchService service = QKServiceManager.get(ISwitchService.class);
        // This call still uses the class constant "cold_start_v6". The local boolean
        // COLD_START_KEY declared below only comes into scope after its declaration.
        FeaturesItemModel featuresItem = service.getFeaturesItem(COLD_START_KEY);
        boolean PLUGIN_APPLICATION_KEY;
        boolean PLUGIN_BOTTOMBAR_KEY;
        boolean PLUGIN_CLASS_LOADER_KEY;

        boolean IO_MMKV_KEY;
        boolean IO_INNO_KEY;
        boolean IO_BOTTOMBAR_KEY;
        boolean IO_OTHER_KEY;
        boolean DELETE_KEY;

        boolean PROCESS_KEY;
        boolean OTHER_KEY;
        // This local shadows the class constant of the same name for the rest of the method. It
        // holds the KEY_COLD_START switch, not the store id.
        boolean COLD_START_KEY;
        boolean HOT_START_KEY;
        boolean FRAME_KEY;
        boolean HANDLER_POST_KEY;

        if (featuresItem != null && featuresItem.getConfig() != null) {
            String config = featuresItem.getConfig().toString();
            if (!TextUtils.isEmpty(config)) {
                // Strict comparison with 1 means any other value turns the switch off. For
                // example, a config of {"key_io_mmkv":1,"key_frame":2} enables only IO_MMKV.
                PLUGIN_APPLICATION_KEY = JSONUtils.getInt(config, KEY_PLUGIN_APPLICATION) == 1;
                PLUGIN_BOTTOMBAR_KEY = JSONUtils.getInt(config, KEY_PLUGIN_BOTTOMBAR) == 1;
                PLUGIN_CLASS_LOADER_KEY = JSONUtils.getInt(config, KEY_PLUGIN_CLASS_LOADER) == 1;
                IO_MMKV_KEY = JSONUtils.getInt(config, KEY_IO_MMKV) == 1;
                IO_INNO_KEY = JSONUtils.getInt(config, KEY_IO_INNO) == 1;
                IO_BOTTOMBAR_KEY = JSONUtils.getInt(config, KEY_IO_BOTTOMBAR) == 1;
                IO_OTHER_KEY = JSONUtils.getInt(config, KEY_IO_OTHER) == 1;
                DELETE_KEY = JSONUtils.getInt(config, KEY_DELETE) == 1;
                PROCESS_KEY = JSONUtils.getInt(config, KEY_PROCESS) == 1;
                OTHER_KEY = JSONUtils.getInt(config, KEY_OTHER) == 1;
                COLD_START_KEY = JSONUtils.getInt(config, KEY_COLD_START) == 1;
                HOT_START_KEY = JSONUtils.getInt(config, KEY_HOT_START) == 1;
                FRAME_KEY = JSONUtils.getInt(config, KEY_FRAME) == 1;
                HANDLER_POST_KEY = JSONUtils.getInt(config, KEY_HANDLER_POST) == 1;
            } else {
                // An empty config string clears all fourteen switches, the same as a missing item
                // below.
                PLUGIN_APPLICATION_KEY = false;
                PLUGIN_BOTTOMBAR_KEY = false;
                PLUGIN_CLASS_LOADER_KEY = false;
                IO_MMKV_KEY = false;
                IO_INNO_KEY = false;
                IO_BOTTOMBAR_KEY = false;
                IO_OTHER_KEY = false;
                DELETE_KEY = false;
                PROCESS_KEY = false;
                OTHER_KEY = false;
                COLD_START_KEY = false;
                HOT_START_KEY = false;
                FRAME_KEY = false;
                HANDLER_POST_KEY = false;
            }
        } else {
            // Without a feature item or config, every switch is stored as false. Removing the
            // remote config therefore disables everything on the next start.
            PLUGIN_APPLICATION_KEY = false;
            PLUGIN_BOTTOMBAR_KEY = false;
            PLUGIN_CLASS_LOADER_KEY = false;
            IO_MMKV_KEY = false;
            IO_INNO_KEY = false;
            IO_BOTTOMBAR_KEY = false;
            IO_OTHER_KEY = false;
            DELETE_KEY = false;
            PROCESS_KEY = false;
            OTHER_KEY = false;
            COLD_START_KEY = false;
            HOT_START_KEY = false;
            FRAME_KEY = false;
            HANDLER_POST_KEY = false;
        }
        // Only the store is written. The public fields keep the values read at class load until
        // readConfig runs again in a new process.
        mColdSettings.putBoolean(KEY_PLUGIN_APPLICATION, PLUGIN_APPLICATION_KEY);
        mColdSettings.putBoolean(KEY_PLUGIN_BOTTOMBAR, PLUGIN_BOTTOMBAR_KEY);
        mColdSettings.putBoolean(KEY_PLUGIN_CLASS_LOADER, PLUGIN_CLASS_LOADER_KEY);
        mColdSettings.putBoolean(KEY_IO_MMKV, IO_MMKV_KEY);
        mColdSettings.putBoolean(KEY_IO_INNO, IO_INNO_KEY);
        mColdSettings.putBoolean(KEY_IO_BOTTOMBAR, IO_BOTTOMBAR_KEY);
        mColdSettings.putBoolean(KEY_IO_OTHER, IO_OTHER_KEY);
        mColdSettings.putBoolean(KEY_DELETE, DELETE_KEY);
        mColdSettings.putBoolean(KEY_PROCESS, PROCESS_KEY);
        mColdSettings.putBoolean(KEY_OTHER, OTHER_KEY);
        mColdSettings.putBoolean(KEY_COLD_START, COLD_START_KEY);
        mColdSettings.putBoolean(KEY_HOT_START, HOT_START_KEY);
        mColdSettings.putBoolean(KEY_FRAME, FRAME_KEY);
        mColdSettings.putBoolean(KEY_HANDLER_POST, HANDLER_POST_KEY);
    }

    /**
     * Sets all fourteen fields to true in memory without persisting them, and always returns true.
     * A later process start restores the stored values.
     */
    public static boolean switchHit() {
        HANDLER_POST = true;
        FRAME = true;
        HOT_START = true;
        COLD_START = true;
        PROCESS = true;
        OTHER = true;
        IO_OTHER = true;
        IO_BOTTOMBAR = true;
        IO_INNO = true;
        IO_MMKV = true;
        DELETE = true;
        PLUGIN_CLASS_LOADER = true;
        PLUGIN_BOTTOMBAR = true;
        PLUGIN_APPLICATION = true;
        return true;
    }

    /**
     * Checks twelve switches. PLUGIN_CLASS_LOADER and IO_OTHER are not consulted, so they may be
     * false while this still returns true.
     */
    public static boolean isHit() {
        if (PLUGIN_APPLICATION
                && PLUGIN_BOTTOMBAR
                && DELETE
                && IO_MMKV
                && IO_INNO
                && IO_BOTTOMBAR
                && PROCESS
                && OTHER
                && COLD_START
                && HOT_START
                && FRAME
                && HANDLER_POST) {
            return true;
        } else {
            return false;
        }
    }
}

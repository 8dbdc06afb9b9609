/*
 * Holds the report keys that cold-start tasks pass to reportKey, read by BizColdStartMethodEnum
 * for three of its tasks.
 */
package com.lanmerio.wallpaper.shell.coldstart;

/**
 * 冷启动任务上报用的事件名
 */
public class BizColdStartConstants {
    public static String EVENT_BASE = "rz_base";
    public static String EVENT_CRASH_REPORT = "rz_crash_report";
    public static String EVENT_GDT = "rz_gdt";
    public static String EVENT_MMKV = "rz_mmkv";
    public static String EVENT_QKAPP_PROPS = "rz_qkapp_props";

}

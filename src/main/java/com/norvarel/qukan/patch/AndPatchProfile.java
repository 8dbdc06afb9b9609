/*
 * Collects patch lifecycle events as flat key-value maps in one static in-memory list so they can
 * be reported later. Each put method and onStartuped builds a new map for one event (list sync,
 * patch received, install, uninstall, or a whole startup pass) and appends it to the shared list.
 * Most events carry an "action" key and a "metric" of startup or restartup. fetchProfile hands
 * back everything gathered so far and empties the list. Nothing is sent or persisted here, so
 * events stay in memory until fetched.
 */
package com.norvarel.qukan.patch;

import com.norvarel.qukan.patch.bean.DispatchPatchBean;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AndPatchProfile {

    /**
     * Shared buffer filled by every method below and cleared only by fetchProfile; entries stay in
     * call order until then.
     */
    private static final List<Map<String, Object>> PROFILE_MAP = new LinkedList<>();

    static void putPatchSyncUrlSuccess() {
        Map<String, Object> profileMap = new HashMap<>(4);
        profileMap.put("action", "sync");
        profileMap.put("metric", "sync");
        profileMap.put("status", "0");
        PROFILE_MAP.add(profileMap);
    }

    /**
     * Status is the string "1" here and "0" in the success case, while install and uninstall
     * events store status as an Integer, so readers must accept both types.
     */
    static void putPatchSyncUrlFailed(boolean isStartUp, int respCode) {
        Map<String, Object> profileMap = new HashMap<>(4);
        profileMap.put("action", "sync");
        profileMap.put("metric", "sync");
        profileMap.put("status", "1");
        // type is "1" for the startup sync and "2" for any other sync; respCode is stored as its
        // decimal text, so 404 becomes "404".
        profileMap.put("type", "" + (isStartUp ? 1 : 2));
        profileMap.put("resp_code", "" + respCode);
        PROFILE_MAP.add(profileMap);
    }

    /**
     * Records that patch metadata arrived, taking name, version and IDs straight from the
     * dispatched bean before any install result exists.
     */
    static void putPatchInfoReceived(DispatchPatchBean bean, boolean isStartUp) {
        Map<String, Object> profileMap = new HashMap<>();
        profileMap.put("action", "recv");
        profileMap.put("name", bean.patchName);
        profileMap.put("version", bean.patchVersion);
        profileMap.put("pat_id", bean.patchID);
        profileMap.put("str_id", bean.strategyID);
        if (isStartUp) {
            profileMap.put("metric", "startup");
        } else {
            profileMap.put("metric", "restartup");
        }
        PROFILE_MAP.add(profileMap);
    }

    /**
     * The cost values come from the InstalledPatch timing fields, which hold -1 until set, so an
     * unmeasured phase is reported as -1.
     */
    static void putPatchInstallSuccess(boolean startUp, InstalledPatch installedPatch, int fromImportance, int toImportance) {
        Map<String, Object> profileMap = new HashMap<>();
        profileMap.put("action", "install");
        profileMap.put("name", installedPatch.getName());
        profileMap.put("version", installedPatch.getVersion());
        profileMap.put("resolve_cost", installedPatch.resolveTimeCost);
        profileMap.put("install_cost", installedPatch.installTimeCost);
        // The totals add the two phases, so resolve 30 and install 50 give cost 80; if neither
        // phase was measured the sum is -2.
        profileMap.put("cost",  installedPatch.installTimeCost + installedPatch.resolveTimeCost);
        profileMap.put("resolve_cost_pure", installedPatch.resolveTimeCostPure);
        profileMap.put("install_cost_pure", installedPatch.installTimeCostPure);
        profileMap.put("cost_pure",  installedPatch.installTimeCostPure + installedPatch.resolveTimeCostPure);
        profileMap.put("start_importance", fromImportance);
        profileMap.put("end_importance", toImportance);
        profileMap.put("status", 0);
        profileMap.put("pat_id", installedPatch.patch.getPatchID());
        profileMap.put("str_id", installedPatch.patch.getStrategyID());
        if (startUp) {
            profileMap.put("metric", "startup");
        } else {
            profileMap.put("metric", "restartup");
        }
        PROFILE_MAP.add(profileMap);
    }

    /**
     * Unlike the success case, no timing is recorded, and name, version and IDs come from the
     * dispatched bean rather than an InstalledPatch.
     */
    static void putPatchInstallFailed(boolean startUp, int err, String errMsg, DispatchPatchBean bean,
                                      int fromImportance, int toImportance) {
        Map<String, Object> profileMap = new HashMap<>();
        profileMap.put("action", "install");
        profileMap.put("name", bean.patchName);
        profileMap.put("version", bean.patchVersion);
        profileMap.put("err_code", err);
        // Concatenating with "" turns a null errMsg into the text "null", so the msg entry is
        // never a null value.
        profileMap.put("msg", "" + errMsg);
        profileMap.put("start_importance", fromImportance);
        profileMap.put("end_importance", toImportance);
        profileMap.put("status", 1);
        profileMap.put("pat_id", bean.patchID);
        profileMap.put("str_id", bean.strategyID);
        if (startUp) {
            profileMap.put("metric", "startup");
        } else {
            profileMap.put("metric", "restartup");
        }
        PROFILE_MAP.add(profileMap);
    }

    /**
     * Uninstall events are always tagged with the restartup metric, whatever the caller's context.
     */
    static void putPatchUninstallSuccess(InstalledPatch installedPatch) {
        Map<String, Object> profileMap = new HashMap<>();
        profileMap.put("action", "uninstall");
        profileMap.put("name", installedPatch.getName());
        profileMap.put("version", installedPatch.getVersion());
        profileMap.put("resolve_cost", installedPatch.resolveTimeCost);
        // The uninstall cost values are read from the same installTimeCost and installTimeCostPure
        // fields that the install event uses.
        profileMap.put("uninstall_cost", installedPatch.installTimeCost);
        profileMap.put("cost",  installedPatch.installTimeCost + installedPatch.resolveTimeCost);
        profileMap.put("resolve_cost_pure", installedPatch.resolveTimeCostPure);
        profileMap.put("uninstall_cost_pure", installedPatch.installTimeCostPure);
        profileMap.put("cost_pure",  installedPatch.installTimeCostPure + installedPatch.resolveTimeCostPure);
        profileMap.put("status", 0);
        profileMap.put("metric", "restartup");
        profileMap.put("pat_id", installedPatch.patch.getPatchID());
        profileMap.put("str_id", installedPatch.patch.getStrategyID());
        PROFILE_MAP.add(profileMap);
    }

    static void putPatchUninstallFailed(String errMsg, InstalledPatch installedPatch) {
        Map<String, Object> profileMap = new HashMap<>();
        profileMap.put("action", "uninstall");
        profileMap.put("name", installedPatch.getName());
        profileMap.put("version", installedPatch.getVersion());
        profileMap.put("msg", "" + errMsg);
        profileMap.put("status", 1);
        profileMap.put("metric", "restartup");
        profileMap.put("pat_id", installedPatch.patch.getPatchID());
        profileMap.put("str_id", installedPatch.patch.getStrategyID());
        PROFILE_MAP.add(profileMap);
    }

    /**
     * Summarises a whole startup or restart pass, with action and metric both set to the same
     * startup or restartup value.
     */
    static void onStartuped(boolean isStartup, int totalPatchCount, int failedPatchCount, long timeCost, long timeCostPure) {
        Map<String, Object> profileMap = new HashMap<>();
        if (isStartup) {
            profileMap.put("action", "startup");
            profileMap.put("metric", "startup");
        } else {
            profileMap.put("action", "restartup");
            profileMap.put("metric", "restartup");
        }
        profileMap.put("status", 0);
        profileMap.put("cost", timeCost);
        profileMap.put("pure_cost", timeCostPure);
        profileMap.put("installed", totalPatchCount);
        // failed is stored as text while installed stays an int, so counts 5 and 1 give installed
        // 5 and failed "1".
        profileMap.put("failed", "" + failedPatchCount);
        PROFILE_MAP.add(profileMap);
    }


    /**
     * Copies the buffer into a new list before clearing it, so the returned list keeps the events
     * while later put calls start from an empty buffer.
     */
    public static List<Map<String, Object>> fetchProfile() {
        LinkedList<Map<String, Object>> outputList = new LinkedList<>(PROFILE_MAP);
        PROFILE_MAP.clear();
        return outputList;
    }

}

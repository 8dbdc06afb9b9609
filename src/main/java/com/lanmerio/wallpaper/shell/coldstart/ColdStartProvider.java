/*
 * Supplies the cold-start framework with this app's settings: a version string and a report switch
 * read from remote feature flags, the privacy-consent state, and the task list taken from
 * BizColdStartMethodEnum. The QkServiceDeclare annotation registers it as the IColdStartProvider
 * implementation.
 */
package com.lanmerio.wallpaper.shell.coldstart;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.model.ReportStrategy;
import com.norvarel.framework.coldstart.provider.IColdStartProvider;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.abswitch.ISwitchService;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;
import com.norvarel.open.qbase.coldstart.SparkColdProvider;
import com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@QkServiceDeclare(api = IColdStartProvider.class)
public class ColdStartProvider extends SparkColdProvider implements IColdStartProvider {

    @Override
    public String coldStartVersion() {
        // Reads field spark_cold_start_version from the config of feature rz_cold_start_version;
        // falls back to "v2" when the feature, its config or that field is missing.
        FeaturesItemModel featuresItem = QKServiceManager.get(ISwitchService.class).getFeaturesItem("rz_cold_start_version");
        if (featuresItem != null) {
            JsonObject config = featuresItem.getConfig();
            if (config != null) {
                JsonElement element = config.get("spark_cold_start_version");
                if (element != null) {
                    return element.getAsString();
                }

            }
        }
        return "v2";
    }

    @Override
    public ReportStrategy reportStrategy() {
        return ReportStrategy.REPORT_AFTER_ACTIVITY_ON_CREATE;
    }

    @Override
    public boolean agreePrivacy() {
        // Consent is read from PrivacyProtectViewModel each time this is called.
        return PrivacyProtectViewModel.hasAgree();
    }

    @Override
    public List<ColdStartTask> getTask() {
        List<ColdStartTask> tasks = new ArrayList<>();
        // Order follows the enum declaration: CPC, SHELL_AD, GDT, BASE_INIT, CRASH_REPORT.
        for (BizColdStartMethodEnum item : BizColdStartMethodEnum.values()) {
            tasks.add(item.task);
        }
        return tasks;
    }

    @Override
    public boolean isOpenReportColdStart() {
        FeaturesItemModel featuresItem = QKServiceManager.get(ISwitchService.class).getFeaturesItem("rz_cold_start_report");
        // Reporting stays on when the feature is absent; only an enable value of exactly 0 turns
        // it off.
        return featuresItem == null || featuresItem.enable != 0;
    }

    @Override
    public Map<String, Object> getBizOffConfigMap() {
        // Returns null, not an empty map, so callers get no off-config values.
        return null;
    }

    @Override
    public List<ColdStartTask> getSecondaryTask() {
        // Returns null, so there is no secondary task list.
        return null;
    }
}

package com.norvarel.qukan.risk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

import java.util.ArrayList;

/**
 * Reads the switches from the "risk_averse" feature of the switch service. Its config looks like
 * {"permission":1,"data_tracker":1,"privacy":1,"teenager":0,"privacy_url":"...",
 * "permissions":[{"name":"android.permission.CAMERA"}]}.
 * A flag is on only when it is 1 and the feature itself is enabled.
 */
class RiskAverseProvider implements IRiskAverseProvider {

    private static final String FEATURE = "risk_averse";

    private JsonObject config() {
        ISwitchService switchService = QKServiceManager.get(ISwitchService.class);
        if (switchService == null) {
            return null;
        }
        FeaturesItemModel item = switchService.getFeaturesItem(FEATURE);
        if (item == null || item.enable != 1) {
            return null;
        }
        return item.getConfig();
    }

    private boolean flag(String key) {
        JsonObject config = config();
        if (config == null) {
            return false;
        }
        JsonElement element = config.get(key);
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()
                && element.getAsInt() == 1;
    }

    @Override
    public boolean isPermissionEnable() {
        return flag("permission");
    }

    @Override
    public boolean isDataTrackerEnable() {
        return flag("data_tracker");
    }

    @Override
    public ArrayList<PermissionModel> getPermissions() {
        JsonObject config = config();
        if (config == null) {
            return null;
        }
        JsonElement element = config.get("permissions");
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        ArrayList<PermissionModel> models = new ArrayList<>();
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            PermissionModel model = JSONUtils.toObj(item.toString(), PermissionModel.class);
            if (model != null) {
                models.add(model);
            }
        }
        return models;
    }

    @Override
    public String getPrivacyUrl() {
        JsonObject config = config();
        if (config == null) {
            return null;
        }
        JsonElement element = config.get("privacy_url");
        return element == null || !element.isJsonPrimitive() ? null : element.getAsString();
    }

    @Override
    public boolean isPrivacyEnable() {
        return flag("privacy");
    }

    @Override
    public boolean isTeenagerEnable() {
        return flag("teenager");
    }
}

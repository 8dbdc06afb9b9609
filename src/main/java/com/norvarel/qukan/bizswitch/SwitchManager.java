package com.norvarel.qukan.bizswitch;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The feature switch service of the app, registered for both switch interfaces
 * (META-INF/services). A feature that has not been configured reads as null, so every caller
 * keeps its own default; this build has no remote switch configuration.
 */
@QkServiceDeclare(api = ISwitchService.class, singleton = true)
public class SwitchManager implements ISwitchService, com.norvarel.open.qbase.abswitch.ISwitchService {

    private final Map<String, FeaturesItemModel> features = new ConcurrentHashMap<>();

    public static SwitchManager get() {
        return (SwitchManager) QKServiceManager.get(ISwitchService.class);
    }

    @Override
    public FeaturesItemModel getFeaturesItem(String name) {
        return features.get(name);
    }

    /**
     * True when the feature is configured with enable 1.
     */
    public boolean getBoolean(String name) {
        FeaturesItemModel item = getFeaturesItem(name);
        return item != null && item.enable == 1;
    }
}

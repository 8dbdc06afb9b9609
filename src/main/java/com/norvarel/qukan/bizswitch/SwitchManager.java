package com.norvarel.qukan.bizswitch;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;

/**
 * The feature switch service of the app, registered for both switch interfaces
 * (META-INF/services). This build has no remote switch configuration, so every feature reads as
 * null and every caller keeps its own default.
 */
@QkServiceDeclare(api = ISwitchService.class, singleton = true)
public class SwitchManager implements ISwitchService, com.norvarel.open.qbase.abswitch.ISwitchService {

    public static SwitchManager get() {
        return (SwitchManager) QKServiceManager.get(ISwitchService.class);
    }

    @Override
    public FeaturesItemModel getFeaturesItem(String name) {
        return null;
    }

    /**
     * True when the feature is configured with enable 1.
     */
    public boolean getBoolean(String name) {
        FeaturesItemModel item = getFeaturesItem(name);
        return item != null && item.enable == 1;
    }
}

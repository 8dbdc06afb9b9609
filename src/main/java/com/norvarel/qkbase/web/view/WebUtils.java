/*
 * Looks up a named feature switch through ISwitchService from QKServiceManager and reports whether
 * it is on.
 */
package com.norvarel.qkbase.web.view;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

public class WebUtils {

    public static boolean isSwichOpen(String featureName){
        FeaturesItemModel feature= QKServiceManager.get(ISwitchService.class).getFeaturesItem(featureName);
        // An unknown feature reads as off. Only enable == 1 counts as on, and any other value is
        // off.
        if (feature==null){
            return false;
        }
        return  feature.enable ==1?true:false;
    }
}

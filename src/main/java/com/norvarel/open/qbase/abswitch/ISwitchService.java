package com.norvarel.open.qbase.abswitch;

import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;

/**
 * Remote feature switches by name, for the Allspark modules.
 */
public interface ISwitchService {

    /**
     * The switch of that name, or null when none is configured.
     */
    FeaturesItemModel getFeaturesItem(String name);
}

package com.norvarel.qukan.bizswitch;

import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

/**
 * Remote feature switches by name.
 */
public interface ISwitchService {

    /**
     * The switch of that name, or null when none is configured.
     */
    FeaturesItemModel getFeaturesItem(String name);
}

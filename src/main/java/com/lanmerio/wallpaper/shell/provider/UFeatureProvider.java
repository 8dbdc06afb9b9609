/*
 * Keeps feature reporting off and adds no custom feature fields, returning a fresh empty mutable
 * map on each call; it is registered without the singleton flag.
 */
package com.lanmerio.wallpaper.shell.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.feature.IUFeatureProvider;

import java.util.HashMap;
import java.util.Map;

@QkServiceDeclare(api =IUFeatureProvider.class)
public class UFeatureProvider implements IUFeatureProvider {

    @Override
    public boolean isReportOn() {
        return false;
    }

    @Override
    public Map<String, String> onCustomUFeature() {
        return  new HashMap<String, String>();
    }
}

package com.norvarel.open.qbase.feature;

import java.util.Map;

/**
 * App settings for the user-feature report.
 */
public interface IUFeatureProvider {

    boolean isReportOn();

    /**
     * Extra fields the app adds to the report.
     */
    Map<String, String> onCustomUFeature();
}

/*
 * Contract for turning feature configuration into maps keyed by entry name, either as models or as
 * raw strings.
 */
package com.norvarel.qukan.bizswitch.parse;

import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

import java.util.Map;

public interface IFeaturesParse {

    Map<String, FeaturesItemModel> parseMap();

    Map<String, String> parseMapOpt();

}

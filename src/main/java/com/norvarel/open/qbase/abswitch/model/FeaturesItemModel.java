package com.norvarel.open.qbase.abswitch.model;

/**
 * Feature switch as seen by the Allspark modules; same data as the app's switch model.
 */
public class FeaturesItemModel extends com.norvarel.qukan.bizswitch.model.FeaturesItemModel {
}

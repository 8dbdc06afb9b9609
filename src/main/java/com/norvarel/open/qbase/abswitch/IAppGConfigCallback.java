package com.norvarel.open.qbase.abswitch;

/**
 * Callback an app may hand to the Allspark modules for its global config; the app supplies none.
 */
public interface IAppGConfigCallback {
}

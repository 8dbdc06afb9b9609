// Stand-in for the device-identifier (OAID) SDK (not to be had): no OAID is known.
package com.norvarel.open.manager;

import com.norvarel.open.utils.MiitHelper;

/**
 * The device's advertising id (OAID). It comes from the phone vendor's identifier service,
 * which this build does not include, so no OAID is known: getOaid() gives "" and a registered
 * updater is told at once that the lookup failed.
 */
public class JFIdentifierManager {

    private static final long ERROR_NO_PROVIDER = -1;

    private static final JFIdentifierManager INSTANCE = new JFIdentifierManager();

    public static JFIdentifierManager getInstance() {
        return INSTANCE;
    }

    public String getOaid() {
        return "";
    }

    public void register(MiitHelper.AppIdsUpdater updater) {
        updater.onIdsError(ERROR_NO_PROVIDER);
    }
}

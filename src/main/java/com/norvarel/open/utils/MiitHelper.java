package com.norvarel.open.utils;

/**
 * Callbacks of the device advertising-id (OAID) lookup.
 */
public class MiitHelper {

    public interface AppIdsUpdater {
        void OnIdsResult(String oaid, String oaidType, String oaidExtra);

        void onIdsError(long code);
    }
}

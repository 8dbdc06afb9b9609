/*
 * Callbacks that SplashAd relays to its user as a splash ad begins showing and is dismissed.
 */
package com.norvarel.qukan.ad.splash;

public interface SplashAdListener{

    void beginShow();
    void showAdDismiss();
    void adRealDismiss();
    @Deprecated
    void showAdErrorNeedRequestImage(String reason);
    @Deprecated
    void showAdErrorNotNeedRequestImage(String reason);

}

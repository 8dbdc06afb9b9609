// Stand-in for the iclicash ad SDK (not served): a request for native, reward-video and splash
// ads.
package com.iclicash.advlib.core;

public interface IMultiAdRequest {

    void invokeADV(AdRequestParam param);

    void cancelSpashAd();
}

package com.norvarel.bridge.function.ad;

/**
 * Native CPC ads, provided by the ad SDK's CpcAdApi when it is present.
 */
public interface ICpcNativeProvider {
}

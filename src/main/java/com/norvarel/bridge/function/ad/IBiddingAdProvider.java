package com.norvarel.bridge.function.ad;

/**
 * Bidding ads, provided by the ad SDK's BiddingAdApi when it is present.
 */
public interface IBiddingAdProvider {
}

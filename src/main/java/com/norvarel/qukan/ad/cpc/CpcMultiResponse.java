/*
 * Result holder for a multi-ad request, with a flag that marks reward-video requests.
 */
package com.norvarel.qukan.ad.cpc;

import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;

public class CpcMultiResponse {
    public IMultiAdRequest iMultiAdRequest;
    public boolean isRewardVideo;
    public IMultiAdObject iMultiAdObject;

}

package com.norvarel.qukan.ad.cpc;

import com.iclicash.advlib.core.AdRequest;
import com.iclicash.advlib.core.ICliBundle;

/**
 * One CPC ad request and, once it answered, the ad it delivered.
 */
public class CpcResponse {

    public AdRequest adRequest;
    /**
     * null until the SDK has answered.
     */
    public ICliBundle iCliBundle;
}

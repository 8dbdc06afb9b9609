/*
 * Callback told only when a slot ad fails to load.
 */
package com.norvarel.qukan.ad.adservice;

public interface BindAdListener {
    void bindFailed();
}

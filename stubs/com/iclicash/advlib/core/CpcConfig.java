// Stand-in for the iclicash ad SDK (not served): the settings the app hands the SDK's factory.
package com.iclicash.advlib.core;

public class CpcConfig {

    String versionName;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

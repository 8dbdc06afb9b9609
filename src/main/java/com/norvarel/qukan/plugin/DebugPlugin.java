package com.norvarel.qukan.plugin;

/**
 * A plugin apk found in the debug folder on the device, handled like a remote plugin whose url is
 * the local file, so it is copied rather than downloaded.
 */
public class DebugPlugin extends RemotePlugin {

    @Override
    public boolean isLocal() {
        return true;
    }
}

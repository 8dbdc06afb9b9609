package com.norvarel.qukan.plugin;

/**
 * A plugin apk found in the debug folder on the device, handled like a remote plugin.
 */
public class DebugPlugin extends RemotePlugin {
}

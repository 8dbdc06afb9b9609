// Stand-in for the iclicash ad SDK (not served): the registry where the app puts factories for
// views the SDK creates by name (e.g. its video player).
package com.iclicash.advlib.trdparty.components;

import java.util.HashMap;
import java.util.Map;

public class Components {

    private static final Components INSTANCE = new Components();

    private final Map<String, ComponentCallback> components = new HashMap<>();

    public static Components getInstance() {
        return INSTANCE;
    }

    public synchronized Components putComponents(String name, ComponentCallback callback) {
        components.put(name, callback);
        return this;
    }

    public interface ComponentCallback {
        <T> T newInstance(Object... args);
    }
}

/*
 * Request parameters kept in a HashMap under a fixed path; the map's keys are the names offered to
 * value lookups.
 */
package com.norvarel.qukan.bridge;

import android.support.annotation.NonNull;

import com.google.gson.internal.Primitives;

import java.util.HashMap;
import java.util.Set;

public class MapParams extends HashMap<String, Object> implements IBridgeComponent.IParams {
    @NonNull
    private String path;

    public MapParams(@NonNull String path){
        this.path = path;
    }

    @Override
    public int size() {
        return super.size();
    }

    @NonNull
    @Override
    public String path() {
        return path;
    }

    @Override
    public Set<String> names() {
        return keySet();
    }

    @Override
    public <T> T value(String name, Class<T> type) {
        // A stored object whose class matches type is returned unconverted. Otherwise its toString
        // text, or null for a missing entry, goes to BridgeUtil.parse; for example, an Integer 5
        // requested as String becomes parse("5", String.class).
        Object value = get(name);
        if (value != null) {
            Class c = value.getClass();
            if (c == type || c == Primitives.unwrap(type)) {
                return (T) value;
            }
        }
        return (T) BridgeUtil.parse(value == null ? null : value.toString(), type);
    }
}

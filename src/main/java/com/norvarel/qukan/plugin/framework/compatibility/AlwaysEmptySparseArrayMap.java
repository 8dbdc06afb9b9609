/*
 * A single shared SimpleArrayMap instance whose get always returns null, whatever entries were put
 * into it.
 */
package com.norvarel.qukan.plugin.framework.compatibility;

import android.support.v4.util.SimpleArrayMap;

public class AlwaysEmptySparseArrayMap extends SimpleArrayMap<String,Class<?>>{
    public final static AlwaysEmptySparseArrayMap INS = new AlwaysEmptySparseArrayMap();

    @Override
    public Class<?> get(Object key) {
        return null;
    }
}

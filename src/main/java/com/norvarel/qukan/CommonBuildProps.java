/*
 * A string-keyed property store backed by a ConcurrentHashMap, with typed getters over one raw
 * lookup, getPropQuality. When a key is absent, the typed getters return the caller's default and
 * the one-argument getProp throws NotFoundException. A present value of the wrong type throws
 * rather than falling back. getProps hands out a copy, so callers cannot change this store through
 * it.
 */
package com.norvarel.qukan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonBuildProps implements BuildProps {
    protected final Map<String, Object> props = new ConcurrentHashMap<>();

    public CommonBuildProps() {
    }

    public CommonBuildProps(Map<String, Object> props) {
        // ConcurrentHashMap rejects null keys and values, so a source map holding either makes
        // putAll throw NullPointerException.
        if (null == props || props.isEmpty()) {
            return;
        }
        this.props.putAll(props);
    }

    @SuppressWarnings("unused")
    public void copyFrom(BuildProps buildProps) {
        // buildProps itself must be non-null; only a null or empty map from it is tolerated.
        final Map<String, Object> props = buildProps.getProps();
        if (null == props || props.isEmpty()) {
            return;
        }
        this.props.putAll(props);
    }

    @Override
    public Map<String, Object> getProps() {
        return new ConcurrentHashMap<>(this.props);
    }

    @Override
    public Object getProp(String propKey) throws NotFoundException {
        Object field = getPropQuality(propKey);
        if (null == field) {
            throw new NotFoundException("Cannot Found Prop " + propKey);
        }
        return field;
    }

    @Override
    public Object getPropQuality(String propKey) {
        return props.get(propKey);
    }

    @Override
    public String getProp(String key, String defValue) {
        Object field = getPropQuality(key);
        if (null != field) {
            // Any non-null value is turned into text with string concatenation; for example, Long
            // 5 gives "5".
            return "" + field;
        }
        return defValue;
    }


    @Override
    public long getProp(String key, long defValue) {
        Object field = getPropQuality(key);
        if (null == field) {
            return defValue;
        }
        // Only Number instances convert; the string "5" throws NumberFormatException.
        if (Number.class.isInstance(field)) {
            return ((Number) field).longValue();
        }
        throw new NumberFormatException(field.getClass() + " 不能转化为数字类型！！！！");
    }

    @Override
    public int getProp(String key, int defValue) {
        Object field = getPropQuality(key);
        if (null == field) {
            return defValue;
        }
        if (Number.class.isInstance(field)) {
            // intValue narrows silently; a stored Long of 3000000000 comes back as -1294967296.
            return ((Number) field).intValue();
        }
        throw new NumberFormatException(field.getClass() + " 不能转化为数字类型！！！！");
    }

    @Override
    public double getProp(String key, double defValue) {
        Object field = getPropQuality(key);
        if (null == field) {
            return defValue;
        }
        if (Number.class.isInstance(field)) {
            return ((Number) field).doubleValue();
        }
        throw new NumberFormatException(field.getClass() + " 不能转化为数字类型！！！！");
    }

    @Override
    public void setProp(String key, Object prop) {
        // A null key or value makes the ConcurrentHashMap throw NullPointerException.
        this.props.put(key, prop);
    }

    @Override
    public boolean getProp(String key, boolean defValue) {
        Object field = getPropQuality(key);
        if (null == field) {
            return defValue;
        } else {
            // Boolean values are returned as they are. Strings go through parseBoolean, so "TRUE"
            // gives true and "yes" gives false. Any other type falls through to
            // UnsupportedOperationException.
            if (Boolean.class.isInstance(field)) {
                return (boolean) field;
            } else if (String.class.isInstance(field)) {
                return Boolean.parseBoolean("" + field);
            }
        }
        throw new UnsupportedOperationException();
    }
}

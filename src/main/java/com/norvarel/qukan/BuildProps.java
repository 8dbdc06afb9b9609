package com.norvarel.qukan;

import java.util.Map;

/**
 * Named build properties of the app or a component.
 */
public interface BuildProps {

    Map<String, Object> getProps();

    /**
     * The value of the key; a missing key throws NotFoundException.
     */
    Object getProp(String propKey) throws NotFoundException;

    /**
     * The value of the key, or null.
     */
    Object getPropQuality(String propKey);

    String getProp(String key, String defValue);

    long getProp(String key, long defValue);

    int getProp(String key, int defValue);

    double getProp(String key, double defValue);

    boolean getProp(String key, boolean defValue);

    void setProp(String key, Object prop);

    class NotFoundException extends Exception {
        public NotFoundException(String message) {
            super(message);
        }
    }
}

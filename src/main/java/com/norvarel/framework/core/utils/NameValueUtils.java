package com.norvarel.framework.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a list of request parameters: NameValueUtils.init().append(name, value).build().
 */
public class NameValueUtils {

    private final List<NameValuePair> pairs = new ArrayList<>();

    public static NameValueUtils init() {
        return new NameValueUtils();
    }

    /**
     * Adds the pair; the value is kept as its text (null stays null).
     */
    public NameValueUtils append(String name, Object value) {
        pairs.add(new NameValuePair(name, value == null ? null : String.valueOf(value)));
        return this;
    }

    public List<NameValuePair> build() {
        return pairs;
    }

    /**
     * Pairs sort by name (requests sort their parameters before encoding them).
     */
    public static class NameValuePair implements Comparable<NameValuePair> {
        private final String name;
        private final String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int compareTo(NameValuePair other) {
            return name.compareTo(other.name);
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }
}

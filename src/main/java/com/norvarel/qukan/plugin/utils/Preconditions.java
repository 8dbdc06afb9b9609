/*
 * Guard methods that throw a RuntimeException when an object is null or a string or list is null
 * or empty.
 */
package com.norvarel.qukan.plugin.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * 声明工具类
 */
public class Preconditions
{
    public static void checkNotNull(Object o)
    {
        // Throws with an empty message.
        checkNotNull(o, "");
    }

    public static void checkNotNull(Object o, String msg)
    {
        if (null == o)
        {
            throw new RuntimeException(msg);
        }
    }

    public static void checkNotEmpty(String v)
    {
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(v))
        {
            throw new RuntimeException();
        }
    }

    /**
     * A null array throws, but an empty array passes since there is nothing to check. A single
     * String argument binds to the overload above instead.
     */
    public static void checkNotEmpty(String... v)
    {
        if (null == v)
        {
            throw new RuntimeException();
        }

        for (String n : v)
        {
            if (TextUtils.isEmpty(n))
            {
                throw new RuntimeException();
            }
        }
    }

    public static void checkNotEmpty(List list)
    {
        // Both null and empty lists are rejected.
        if (list == null || list.isEmpty())
        {
            throw new RuntimeException();
        }
    }
}

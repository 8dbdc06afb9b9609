/*
 * Static helpers for null-tolerant checks and conversions: emptiness tests, equality with special
 * null handling, lenient number parsing, key-level comparison of two maps, and conversion between
 * a semicolon-separated path string and a list of File objects. The methods share no state. merge
 * and the one-argument expend are counterparts: merge writes absolute paths, each followed by ';',
 * and expend splits that string back into files. The equals overloads throw when both arguments
 * are null, while isEquals treats two nulls as equal.
 */
package com.norvarel.qukan.patch.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <div class="ppw">
 * <p>工具类</p>
 * <div class="ppw">
 */
@SuppressWarnings("unused")
public class ValueUtil {

    // 是否为null/0长度
    public static boolean isEmpty(CharSequence str) {
        return null == str || str.length() <= 0;
    }

    public static boolean isEmpty(Object[] array) {
        return null == array || array.length <= 0;
    }

    public static boolean isEmpty(Collection collection) {
        return null == collection || collection.isEmpty();
    }

    // 判断两个值是否相等
    public static boolean isEquals(Object actual, Object expected) {
        // Unlike the equals overloads below, two nulls count as equal here and nothing is thrown;
        // exactly one null gives false.
        return actual == expected || (actual != null && expected != null && actual.equals(expected));
    }

    // 空或非Number则返回默认值
    @SuppressWarnings("ConstantConditions")
    public static long parseLong(String s, long defVal) {
        // Null or empty input returns defVal before any parsing is attempted.
        if (isEmpty(s)) {
            return defVal;
        }
        try {
            // Long.valueOf boxes the value and it is unboxed on return. Any parse failure returns
            // defVal, including values outside the long range and text with spaces; for example
            // "12a" or " 5" both give defVal.
            return Long.valueOf(s);
        } catch (Exception e) {
            return defVal;
        }
    }

    // 空或非Number则返回默认值
    @SuppressWarnings("ConstantConditions")
    public static int parseInt(String s, int defVal) {
        if (isEmpty(s)) {
            return defVal;
        }
        try {
            // Same fallback as parseLong but in the int range, so "3000000000" overflows int and
            // returns defVal.
            return Integer.valueOf(s);
        } catch (Exception e) {
            return defVal;
        }
    }

    // 忽略大小写比较
    public static boolean equalsIgnoreCase(String src, String des) {
        // Two nulls are rejected with an exception rather than treated as equal; a single null
        // simply gives false.
        if (null == src && null == des) {
            throw new IllegalArgumentException("The input at least has one value is not empty!");
        }
        if (null == src || null == des) {
            return false;
        }
        return src.equalsIgnoreCase(des);
    }

    // 强壮判定文字是否相等
    public static boolean equals(String a, String b) {
        if (null == a && null == b) {
            throw new IllegalArgumentException("The input at least has one value is not empty!");
        }
        if (null == a || null == b) {
            return false;
        }
        return a.equals(b);
    }

    // 强壮判定两个对象是否相等
    public static boolean equals(Object a, Object b) {
        if (null == a && null == b) {
            throw new IllegalArgumentException("The input at least has one value is not empty!");
        }
        if (null == a || null == b) {
            return false;
        }
        return a.equals(b);
    }

    // 返回a中在b里缺失或值不同的键
    public static <T> Collection<String> diff(Map<String, T> a, Map<String, T> b) {
        // Returns null rather than an empty list when a is null or empty, so callers must check
        // for null.
        if (null == a || a.isEmpty()) {
            return null;
        }
        // When b has nothing to compare against, every key of a is reported.
        if (null == b || b.isEmpty()) {
            return new ArrayList<String>(a.keySet());
        }
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, T> record : a.entrySet()) {
            T bv = b.get(record.getKey());
            // A key whose value in b is null counts as missing. Because bv is non-null here,
            // equals never sees two nulls. Example: a{x=1,y=2} and b{x=1,y=3} give [y].
            if (null == bv || !equals(bv, record.getValue())) {
                result.add(record.getKey());
            }
        }
        return result;
    }

    // a{A,B}  b{B,C}  --->  a{~B} b{+C,~B}
    public static void diff(Map<String, String> a, Map<String, String> b, Collection<String> more, Collection<String> less) {
        // more and less are filled in place and must be non-null whenever either map has entries.
        if ((null == a || a.isEmpty()) && (null == b || b.isEmpty())) {
            return;
        }
        // When a is empty, all of b's keys go to less; when b is empty, all of a's keys go to
        // more.
        if (null == a || a.isEmpty()) {
            less.addAll(b.keySet());
            return;
        }
        if (null == b || b.isEmpty()) {
            more.addAll(a.keySet());
            return;
        }
        // Keys of both maps are merged into one set, so a key present in both maps is checked only
        // once.
        Set<String> keys = new HashSet<String>();
        keys.addAll(a.keySet());
        keys.addAll(b.keySet());

        for (String key : keys) {
            String av = a.get(key);
            String bv = b.get(key);
            // An empty-string value is treated like an absent one because TextUtils.isEmpty covers
            // both null and "".
            if (TextUtils.isEmpty(av) || !equals(av, bv)) {
                less.add(key);
            }
            if (TextUtils.isEmpty(bv) || !equals(av, bv)) {
                more.add(key);
            }
        }
    }

    // 拆解梳理
    public static List<File> expend(File home, String str) {
        List<File> result = new LinkedList<File>();
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        // String.split drops trailing empty pieces, and the loop skips the empty pieces that
        // remain from leading or doubled separators. Example: home=/data and "a;;b" give /data/a
        // and /data/b.
        String[] sp = str.split(";");
        if (null == sp || sp.length <= 0) {
            return result;
        }
        for (String item : sp) {
            if (!TextUtils.isEmpty(item)) {
                result.add(new File(home, item));
            }
        }
        return result;
    }

    // 只保留字母和数字
    public static String normally(String str) {
        // Null or empty input is returned as given, so a null input stays null.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        char[] cs = str.toCharArray();
        // Only ASCII letters and digits survive; all other characters are dropped, including
        // non-ASCII letters. Example: "v1.2-beta" becomes "v12beta".
        for (char c : cs) {
            if (c >= 'a' && c <= 'z') {
                sb.append(c);
                continue;
            }
            if (c >= 'A' && c <= 'Z') {
                sb.append(c);
                continue;
            }
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // 合并
    public static String merge(List<File> item) {
        if (null == item || item.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (File file : item) {
            String name = file.getName();
            // Files with an empty name are skipped; for example, new File("/") has an empty name.
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // Each kept path ends with ';', so the result has a trailing separator, which split in
            // expend then ignores.
            sb.append(file.getAbsoluteFile());
            sb.append(";");
        }
        return sb.toString();
    }

    // 拆解梳理
    public static List<File> expend(String str) {
        // Counterpart of merge: pieces are used as paths as they stand, without being resolved
        // against a home directory.
        List<File> result = new LinkedList<File>();
        if (null == str || str.isEmpty()) {
            return result;
        }
        String[] sp = str.split(";");
        if (null == sp || sp.length <= 0) {
            return result;
        }
        for (String item : sp) {
            if (!TextUtils.isEmpty(item)) {
                result.add(new File(item));
            }
        }
        return result;
    }
}

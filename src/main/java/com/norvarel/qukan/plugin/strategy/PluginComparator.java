package com.norvarel.qukan.plugin.strategy;

import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.RemotePlugin;

import java.util.Comparator;

/**
 * Orders plugins (RemotePlugin or InstalledPlugin) newest version first. Versions are compared
 * part by part between the dots, numerically where both parts are numbers: 1.10 is newer than 1.9.
 */
public class PluginComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        return compareVersion(versionOf(o2), versionOf(o1));
    }

    private static String versionOf(Object plugin) {
        if (plugin instanceof RemotePlugin) {
            return ((RemotePlugin) plugin).version;
        }
        if (plugin instanceof InstalledPlugin) {
            return ((InstalledPlugin) plugin).version;
        }
        return null;
    }

    private static int compareVersion(String v1, String v2) {
        if (v1 == null || v2 == null) {
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            String a = i < p1.length ? p1[i] : "0";
            String b = i < p2.length ? p2[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (NumberFormatException e) {
                result = a.compareTo(b);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}

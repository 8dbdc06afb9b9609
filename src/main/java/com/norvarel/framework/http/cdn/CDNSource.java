/*
 * Process-wide registry that groups CDN entries by target host and rewrites request URLs to a
 * working CDN host. addCDN replaces the whole table, useCDNPlan picks the first non-failed entry
 * for a URL's host, swaps in its source host and reorders the list so the chosen entry sits first,
 * and setTopCDNFailed later marks that first entry failed so the next call moves on. Rewriting
 * happens only after setServerOpen(true).
 */
package com.norvarel.framework.http.cdn;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CDNSource {


    private boolean hasUse;//这个包是否使用过cdn
    private boolean localeOpen;//这个包是否使用了cdn
    private boolean serverOpen;
    private HashMap<String, List<CDN>> cdnHashMap;

    private final static CDNSource instance = new CDNSource();

    public static CDNSource getInstance() {
        return instance;
    }

    private CDNSource() {
        cdnHashMap = new HashMap<>();
    }


    public void reset() {
        if (cdnHashMap != null)
            cdnHashMap.clear();
    }

    public boolean isLocaleOpen() {
        return localeOpen;
    }

    public void setLocaleOpen(boolean localeOpen) {
        this.localeOpen = localeOpen;
    }

    public void setServerOpen(boolean serverOpen) {
        this.serverOpen = serverOpen;
    }

    public boolean hasUse() {
        return hasUse;
    }


    public void addCDN(List<CDN> cdns) {
        if (cdnHashMap == null)
            cdnHashMap = new HashMap<>();
        // Each call discards every earlier mapping before adding, so a null or empty list leaves
        // the table empty.
        cdnHashMap.clear();
        if (cdns == null || cdns.isEmpty())
            return;

        for (CDN item : cdns) {
            String targetHost = item.getTargetHost();
            List<CDN> cdnList = cdnHashMap.get(targetHost);
            if (cdnList == null) {
                cdnList = new ArrayList<>();
                cdnHashMap.put(targetHost, cdnList);
            }
            // Duplicates are detected by CDN.equals, meaning the same source and target host pair.
            if (cdnList.contains(item))
                continue;
            cdnList.add(item);
        }
    }


    public void setTopCDNFailed(String url) {
        if (cdnHashMap == null || cdnHashMap.isEmpty()) return;
        String targetHost = null;
        try {
            URL u = new URL(url);
            targetHost = u.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(targetHost)) return;

        List<CDN> cdns = cdnHashMap.get(targetHost);
        if (cdns == null || cdns.isEmpty()) return;

        // After useCDNPlan, index 0 holds the entry it chose, because that entry received the top
        // weight and the list was sorted heaviest first.
        CDN cdn = cdns.get(0);
        cdn.setFailed(true);
    }


    private void sortCDNList(List<CDN> cdns) {
        Collections.sort(cdns);
        Collections.reverse(cdns);
    }

    /**
     * 查找url所属host的可用cdn，并替换为cdn的源域名
     * 已失效的cdn权重置0，本次使用的cdn权重最高，其余按原顺序设置权重，之后按权重从大到小排序
     *
     * @param url
     * @return 没有可用的cdn时返回null
     */
    @Nullable
    public String useCDNPlan(String url) {
        if (!serverOpen) {
            Logger.v("不开启cdn");
            return null;
        }

        if (TextUtils.isEmpty(url))
            return null;

        if (cdnHashMap == null || cdnHashMap.isEmpty())
            return null;

        URL u;
        String host;
        try {
            u = new URL(url);
            host = u.getHost();

            if (TextUtils.isEmpty(host))
                return null;

            List<CDN> cdns = cdnHashMap.get(host);
            if (cdns == null || cdns.isEmpty()) return null;

            int length = cdns.size();
            String realUrl = null;

            // Worked example for [A failed, B, C]: A gets weight 0, B is chosen and gets 3, C
            // keeps its index 2, and sorting yields B, C, A.
            for (int i = 0; i < length; i++) {
                CDN item = cdns.get(i);
                if (item.isFailed()) {//已失效
                    item.setWeight(0);
                } else if (realUrl == null && host.equals(item.getTargetHost())) {//第一次放置替换
                    realUrl = url.replaceFirst(host, item.getSourceHost());
                    item.setWeight(length);
                    hasUse = true;
                    Logger.v("使用cdn:" + item);
                } else {//按上次的顺序设置权重
                    item.setWeight(i);
                }
            }
            // The stored list is sorted in place, which is the order setTopCDNFailed later reads.
            sortCDNList(cdns);


            //全部不可用时，重置为可用
            if (realUrl == null) {
                // When every entry was failed, all flags are cleared so a later call can use them
                // again, but this call still returns null.
                localeOpen = false;
                hasUse = false;
                for (CDN item : cdns) {
                    item.setFailed(false);
                }
            }

            return realUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

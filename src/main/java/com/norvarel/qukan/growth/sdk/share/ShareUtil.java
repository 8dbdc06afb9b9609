/*
 * Builds the ordered tool list for a share panel, starting from Copy, Sys, Report and Unlike. The
 * list is trimmed either by the panel's exclude list or by the from and hideSysTools rules. It is
 * then extended with the panel's prepend and append tools and finally filtered by mode.
 */
package com.norvarel.qukan.growth.sdk.share;

import com.norvarel.qukan.growth.sdk.share.model.SharePanelConfig;
import com.norvarel.qukan.growth.sdk.share.tmp.Tools;

import java.util.ArrayList;
import java.util.Arrays;

public class ShareUtil {

    /**
     * @param from         分享来源
     * @param hideSysTools 是否隐藏 复制链接、系统分享
     * @param mode         为1时移除复制链接
     * @param panelConfig  分享面板配置
     * @return ArrayList<Tools>
     */
    @Deprecated
    public static ArrayList<Tools> getShareTools(int from, boolean hideSysTools,
                                                 int mode, SharePanelConfig panelConfig) {
        ArrayList<Tools> dataList = new ArrayList<>(
                Arrays.asList(
                        Tools.Copy, Tools.Sys,
                        Tools.Report, Tools.Unlike));

        // A non-empty excludeTools list replaces the from and hideSysTools rules entirely, so
        // those arguments are ignored on this path.
        if (panelConfig != null && panelConfig.excludeTools != null && panelConfig.excludeTools.length > 0) {
            for (Tools tool : panelConfig.excludeTools) {
                if (tool != null && dataList.contains(tool))
                    dataList.remove(tool);
            }
        } else {
            // A from value of 5 keeps Unlike, and any other value drops it as well. For example,
            // from 5 with hideSysTools false and no panel config gives [Copy, Sys, Unlike].
            boolean isVideo = from == 5;
            if (!isVideo) {
                dataList.remove(Tools.Report);
                dataList.remove(Tools.Unlike);
            } else {
                dataList.remove(Tools.Report);
            }

            if (hideSysTools) {
                dataList.remove(Tools.Copy);
                dataList.remove(Tools.Sys);
            }
        }

        // Additions happen after exclusion, so a tool excluded above can come back here, and
        // duplicates are not filtered out.
        if (panelConfig != null && panelConfig.addFirstTools != null) {
            dataList.addAll(0, Arrays.asList(panelConfig.addFirstTools));
        }

        if (panelConfig != null && panelConfig.addTools != null) {
            dataList.addAll(Arrays.asList(panelConfig.addTools));
        }

        // remove drops only the first Copy, so a Copy added twice through the panel lists leaves
        // one behind. For example, [Copy, Sys, Unlike] becomes [Sys, Unlike].
        if (mode == 1) {
            if (dataList.contains(Tools.Copy)) {
                dataList.remove(Tools.Copy);
            }
        }
        return dataList;
    }
}

/*
 * Configures H5 cache reporting: logging and report timing follow App.debug, reporting is on at
 * 100 percent, and the member and platform ids tag each report.
 */
package com.lanmerio.wallpaper.shell.provider;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.open.webcache.IH5CacheProvider;

@QkServiceDeclare(api = IH5CacheProvider.class)
public class WebCacheProvider implements IH5CacheProvider {

    /**
     * isDebug控制Log
     */
    @Override
    public boolean isDebug() {
        return App.debug;
    }

    /**
     * 是否是后台上报
     */
    @Override
    public boolean isInside() {
        return false;
    }

    /**
     * 是否开启上报
     */
    @Override
    public boolean isEnable() {
        return true;
    }

    /**
     * 上报策略
     */
    @Override
    public boolean isDelayReport() {
        // Debug builds report at once and other builds delay, the inverse of isDebug.
        return !App.debug;
    }

    /**
     * memberId
     */
    @Override
    public String getMemberId() {
        // The member id is read from UserInfoManager on every call, so it follows login and
        // logout.
        return UserInfoManager.getMemberId();
    }

    /**
     * platformId
     */
    @Override
    public String getPlatformId() {
        // Returned as a string here, whereas AbstractAllsparkProvider.getPlatformId parses the
        // same digits to an int.
        return "371";
    }

    @Override
    public int getReportPercent() {
        return 100;
    }
}

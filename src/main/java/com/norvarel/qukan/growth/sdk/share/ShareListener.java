package com.norvarel.qukan.growth.sdk.share;

import com.norvarel.qukan.growth.sdk.share.tmp.Tools;

/**
 * Callbacks of the share panel. The boolean callbacks return true when they handled the click
 * themselves.
 */
public interface ShareListener {

    void onReportClick();

    void onUnLikeClick();

    void onNormalClick(int from);

    void onBigClick(int from);

    void onHugeClick(int from);

    void onDismiss();

    boolean onPlatformClick(int sharePlatformType);

    boolean onToolsClick(Tools tools);

    boolean onCallback(String callback);
}

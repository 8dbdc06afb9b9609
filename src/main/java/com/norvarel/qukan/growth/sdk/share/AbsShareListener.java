/*
 * Implements ShareListener with empty callbacks so that a subclass overrides only the ones it
 * needs. The three boolean callbacks return false.
 */
package com.norvarel.qukan.growth.sdk.share;

import com.norvarel.qukan.growth.sdk.share.tmp.Tools;

public class AbsShareListener implements ShareListener {

    @Override
    public void onReportClick() {

    }

    @Override
    public void onUnLikeClick() {

    }

    @Override
    public void onNormalClick(int from) {

    }

    @Override
    public void onBigClick(int from) {

    }

    @Override
    public void onHugeClick(int from) {

    }

    @Override
    public void onDismiss() {

    }

    /**
     * A subclass that overrides a boolean callback chooses its own result; the base answer here is
     * always false.
     */
    @Override
    public boolean onPlatformClick(int sharePlatformType) {
        return false;
    }

    @Override
    public boolean onToolsClick(Tools tools) {
        return false;
    }

    @Override
    public boolean onCallback(String callback) {
        return false;
    }
}

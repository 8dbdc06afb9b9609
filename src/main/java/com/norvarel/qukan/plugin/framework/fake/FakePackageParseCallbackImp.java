package com.norvarel.qukan.plugin.framework.fake;

import android.content.pm.PackageManager;
import android.content.pm.PackageParser;

/**
 * The callback PackageParser asks while parsing a plugin apk, answered from the host's
 * PackageManager.
 */
public class FakePackageParseCallbackImp implements PackageParser.Callback {

    private final PackageManager mPackageManager;

    public FakePackageParseCallbackImp(PackageManager packageManager) {
        mPackageManager = packageManager;
    }

    @Override
    public boolean hasFeature(String feature) {
        return mPackageManager.hasSystemFeature(feature);
    }

    // Android 10's Callback also asks for runtime resource overlays; plugins have none.
    public String[] getOverlayPaths(String targetPackageName, String targetPath) {
        return null;
    }

    public String[] getOverlayApks(String targetPackageName) {
        return null;
    }
}

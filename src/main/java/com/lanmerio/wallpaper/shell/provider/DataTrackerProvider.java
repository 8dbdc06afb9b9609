/*
 * Gives the data tracker its app name, topics, server addresses and privacy gate. All three
 * addresses read the same wallpaper.server property, each with its own default host, and append a
 * different suffix.
 */
package com.lanmerio.wallpaper.shell.provider;

import android.content.Context;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.tracker.BaseTrackerProvider;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel;

@QkServiceDeclare(api = IDataTrackerProvider.class, singleton = true)
public class DataTrackerProvider extends BaseTrackerProvider {
    @Override
    public String getAppName() {
        return "xindongbizhi";
    }

    @Override
    public String getServerAddress() {
        // The system property "wallpaper.server" points the tracker hosts elsewhere (see README).
        return System.getProperty("wallpaper.server", "http://logserver.tracker.example") + "/";
    }

    @Override
    public String getCmdServerAddress() {
        return System.getProperty("wallpaper.server", "http://cmd.tracker.example") + "/report";
    }

    @Override
    public String getCmdTopic() {
        return null;
    }

    @Override
    public String getDefaultTopic() {
        return "";
    }

    @Override
    public String getInnoServerAddress() {
        return System.getProperty("wallpaper.server", "http://logserver.tracker.example") + "/report";
    }

    @Override
    public String getInnoTopic() {
        return "log_qinnovate_xindongbizhi_client";
    }

    @Override
    public boolean hasAgreedPrivacyAgreement(Context context) {
        // Tracking is allowed only after the user has agreed in the splash privacy flow, checked
        // through PrivacyProtectViewModel on each call.
        return PrivacyProtectViewModel.hasAgree();
    }
}

/*
 * Builds URLs and deeplinks and starts view intents for them. Resource URLs are prefixed with the
 * OSS base from the global config, or a fixed default when it is absent. Deeplinks carry the
 * target address URL-encoded in a url query parameter. openUrl opens a page through the app's own
 * openUrl deeplink, and openOriginUrl hands the raw address to whatever handles it.
 */
package com.lanmerio.wallpaper.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanmerio.wallpaper.api.dto.GlobalConfigDTO;
import com.lanmerio.wallpaper.global.WPApplication;
import com.lanmerio.wallpaper.manager.GlobalConfigManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class UrlUtils {
    public static String buildRemoteResourceUrl(String path) {

        GlobalConfigDTO globalConfig = GlobalConfigManager.getInstance(WPApplication.getInstance()).getGlobalConfig();
        String ossUrl = globalConfig != null ? globalConfig.getOssUrl() : null;
        // Used when there is no config, or its OSS URL is null or empty.
        if (TextUtils.isEmpty(ossUrl))
            ossUrl = "https://oss-cdn.example";
        // A slash is always inserted. For example, a path "img/a.jpg" becomes base + "/img/a.jpg",
        // so a path that already starts with a slash gets a double slash.
        return ossUrl + "/" + path;
    }

    /**
     * 构建打开指定web url的deeplink
     */
    @Nullable
    public static String buildOpenUrlDeepLink(String originUrl) {
        try {
            // Encoding keeps the target's own query from being read as deeplink parameters. For
            // example, "a=1&b=2" becomes "a%3D1%26b%3D2".
            return "heartbeatwp://openUrl?url=" + URLEncoder.encode(originUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建start类型的deeplink
     */
    @Nullable
    public static String buildStartUrlDeepLink(String originUrl) {
        try {
            return "heartbeatwp://start?url=" + URLEncoder.encode(originUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开指定网页
     */
    public static void openUrl(Context context, String originUrl) {
        // The deeplink is built first so the page is handled by whichever activity claims the
        // app's openUrl scheme.
        String deeplink = buildOpenUrlDeepLink(originUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(deeplink);
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openOriginUrl(Context context, String originUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(originUrl);
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String buildH5Url(String path){
        // No separator is added, so the path must begin with "/" itself.
        return "https://h5.example"+path;
    }

    public static String buildQRuntimeUrl(Context context, String url,String ext) {
        try {
            // The package name becomes the host and only url is encoded. ext is appended as-is
            // after "&", so it must already be a valid query fragment.
            return String.format(Locale.getDefault(), "qruntime://%1$s?action=web&url=%2$s&%3$s",
                    context.getPackageName(), URLEncoder.encode(url,"utf-8"),ext);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

}

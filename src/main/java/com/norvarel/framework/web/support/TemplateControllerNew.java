/*
 * Splices a fetched page's title and content into a template file named TEMPLATE_HTML_FILE, read
 * from the static templatePath directory when set, otherwise from a TEMPLATE_DIRECTORY folder
 * under the app's files directory. templateData gates on checkUsable and findRule, extracts both
 * blocks with getIndexString, needs App.get() to supply a context, and returns the original page
 * on any failure. The static rules are shared by all instances and must be configured first; the
 * interceptor and the resulting templateUrl are per instance.
 */
package com.norvarel.framework.web.support;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.log.TimeLogger;
import com.norvarel.framework.web.cache.model.HttpCacheDefine;
import com.norvarel.framework.web.pool.PageLoadInterceptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TemplateControllerNew {

    private static String findRule;
    private static String urlRule;
    /**
     * Used here as a directory, not a file path; getTemplateDir returns it unchanged when it is
     * set.
     */
    private static String templatePath;
    private PageLoadInterceptor interceptor;
    private String templateUrl;

    public final static String TEMPLATE_DIRECTORY = HttpCacheDefine.ZIP_TEMPLATE_DIR;
    public final static String TEMPLATE_HTML_FILE = HttpCacheDefine.ZIP_TEMPLATE_NAME;

    private TimeLogger time = new TimeLogger("QuKan", "template");

    public static void setFindRule(String findRule) {
        TemplateControllerNew.findRule = findRule;
    }

    public static void setUrlRule(String urlRule) {
        TemplateControllerNew.urlRule = urlRule;
    }

    public static void setTemplatePath(String templatePath) {
        TemplateControllerNew.templatePath = templatePath;
    }

    public void setInterceptor(PageLoadInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public String templateData(String url, String source) {

        // This is set before any check, so every early return leaves templateUrl equal to the
        // untagged url.
        this.templateUrl = url;
        time.addSplit("<<<templateData");
        if (TextUtils.isEmpty(source)) {
            return null;
        }

        if (!checkUsable(url)) {
            return source;
        }

        if (!source.contains(findRule)) {
            return source;
        }


        InputStream fis = null;
        BufferedReader reader = null;
        try {
            Logger.d("templateData get title and content.");
            // Each slice includes its delimiters. The content runs from the first "<section" to
            // the first "</script>" after the first "</section>".
            final String title = getIndexString(source, "<title>", null, "</title>");
            final String content = getIndexString(source, "<section", "</section>", "</script>");

            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                return source;
            }

            Application context = App.get();
            // The template location depends on the application context, so without one the page is
            // returned untouched.
            if (context == null) {
                return source;
            }
            // An empty result, from a missing folder or an exception, still reaches the file open,
            // and if opening fails the catch returns source.
            String templateDir = getTemplateDir(context);

            File templeteFile = new File(templateDir, TEMPLATE_HTML_FILE);
            fis = new FileInputStream(templeteFile);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            String template = sb.toString();
            if (TextUtils.isEmpty(template)) {
                Logger.d("template is valid.");
                return source;
            }
            Logger.d("templateData replace title and content.");
            int idx = template.indexOf("${TITLE_K_D}");
            // If a placeholder is missing, idx is -1 and replace throws, so the page comes back
            // unchanged through the catch.
            sb.replace(idx, idx + "${TITLE_K_D}".length(), title);
            String later = sb.toString();
            // This uses the title-substituted text because the insert moved every later index.
            idx = later.lastIndexOf("${CONTENT}");
            sb.replace(idx, idx + "${CONTENT}".length(), content);

            time.reset();

            if (interceptor != null) {
                interceptor.onTemplate(true);
            }
            // A url that already has a query gets "&fromcache=1"; otherwise it gets
            // "?fromcache=1".
            templateUrl = url.indexOf("?") > 0 ? url + "&fromcache=1" : url + "?fromcache=1";
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.d(ex.getMessage());
            return source;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns null when a marker is absent. The end marker is searched from last when it is given,
     * otherwise from firstIndexString. For "<title>Hi</title>", idx1 is 0, idx2 is 9 and length is
     * 8, giving substring(0, 17), which is the whole string.
     */
    private String getIndexString(String wholeString, String firstIndexString,
                                  String last, String lastIndexString) {
        int idx1 = wholeString.indexOf(firstIndexString);
        if (idx1 < 0) {
            return null;
        }

        int last1 = -1;
        if (!TextUtils.isEmpty(last)) {
            last1 = wholeString.indexOf(last, idx1);
            if (last1 < 0) {
                return null;
            }
        }

        int idx2 = wholeString.indexOf(lastIndexString, Math.max(last1, idx1));
        if (idx2 < 0) {
            return null;
        }
        int length = lastIndexString.length();
        return wholeString.substring(idx1, idx2 + length);
    }


    /**
     * Accepts only http and https URLs that contain urlRule; an empty URL or an unset rule yields
     * false.
     */
    public static boolean checkUsable(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(urlRule)) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url.contains(urlRule);
        }
        return false;
    }

    /**
     * Nothing is cached here. The folder's existence is rechecked on every call, and "" is
     * returned when the folder is absent or getFilesDir throws.
     */
    public static String getTemplateDir(Context context) {
        if (!TextUtils.isEmpty(templatePath)) {
            return templatePath;
        }

        try {
            File filesDir = context.getFilesDir();
            File templateDir = new File(filesDir, TEMPLATE_DIRECTORY);
            return templateDir.exists() ? templateDir.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getTemplateUrl() {
        return templateUrl;
    }
}

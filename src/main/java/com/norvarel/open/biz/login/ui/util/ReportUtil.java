package com.norvarel.open.biz.login.ui.util;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;

/**
 * Tracks login page events, with the page and event that sent the user to sign in.
 */
public class ReportUtil {

    public static void report(String page, String event, String pageFrom, String eventFrom) {
        DataTracker.newInnoEvent()
                .page(page)
                .event(event)
                .action("click")
                .referer(pageFrom)
                .extendInfo(from(pageFrom, eventFrom))
                .track();
    }

    /**
     * A field taken into use, e.g. "phone" or "pwd".
     */
    public static void inputReport(String page, String input, String pageFrom, String eventFrom) {
        HashMap<String, String> info = from(pageFrom, eventFrom);
        info.put("input", input);
        DataTracker.newInnoEvent()
                .page(page)
                .event("input")
                .action("input")
                .referer(pageFrom)
                .extendInfo(info)
                .track();
    }

    private static HashMap<String, String> from(String pageFrom, String eventFrom) {
        HashMap<String, String> info = new HashMap<>();
        info.put("page_from", pageFrom);
        info.put("event_from", eventFrom);
        return info;
    }
}

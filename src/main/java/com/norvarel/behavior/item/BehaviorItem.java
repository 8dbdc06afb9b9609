/*
 * Base for all records. It stamps the creation time as a "MM-dd:HH:mm:ss: " prefix and holds the
 * extra text that subclasses cut to EXTRA_MAX_LENGTH when printing.
 */
package com.norvarel.behavior.item;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BehaviorItem {
    protected static final int EXTRA_MAX_LENGTH = 300;
    /**
     * Runs before the subclass constructor body, so date is the construction time unless a
     * subclass replaces it.
     */
    protected String date = getDate();
    protected String extra;

    protected String getDate() {
        return getDate(System.currentTimeMillis());
    }

    protected String getDate(long date) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd:HH:mm:ss");
        return format.format(new Date(date)) + ": ";
    }

    /**
     * 截取id中@之后的部分作为唯一标识
     */
    protected String getId(String id) {
        if (TextUtils.isEmpty(id))
            return "";
        int index = id.indexOf('@');
        // ++index steps past '@'. "Main@1a2b" gives "1a2b". "abc@" has nothing after the '@' and
        // returns whole, and an id with no '@' is also returned whole.
        if (index >= 0 && id.length() > ++index)
            return id.substring(index);
        else
            return id;
    }
}

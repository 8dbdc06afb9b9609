package com.norvarel.qukan.pop;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Page keys that dialogs are allowed to show on.
 */
public class QKPageConfig {

    /**
     * Any page that is not a {@link TargetView} of its own.
     */
    public static final String GLOBAL = "global";
    /**
     * The home page holding the bottom tabs.
     */
    public static final String MAIN = "main";

    /**
     * Pages a dialog configured for "root" may show on.
     */
    public static final String[] ROOT_PAGES = {MAIN};

    @StringDef({GLOBAL, MAIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Page {
    }

    /**
     * A page (usually an activity) that names itself for dialog arbitration.
     */
    public interface TargetView {
        @Page
        String getTargetViewKey();
    }

    public static class GlobalPage implements TargetView {
        @Override
        public String getTargetViewKey() {
            return GLOBAL;
        }
    }
}

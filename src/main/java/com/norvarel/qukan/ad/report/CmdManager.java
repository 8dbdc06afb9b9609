/*
 * Holds cmd page codes passed to Report; Cmd is a source-only marker without value checks.
 */
package com.norvarel.qukan.ad.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 记录页面 cmd manager（前端自采埋点）
 */
public class CmdManager {
    public static final int SPLASH_AD = 6008;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Cmd {
    }
}

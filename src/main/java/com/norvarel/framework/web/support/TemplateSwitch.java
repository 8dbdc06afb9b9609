package com.norvarel.framework.web.support;

/**
 * Chooses the page template loader: true for TemplateControllerNew, false for TemplateController.
 */
public class TemplateSwitch {
    public static boolean flag = false;
}

package com.norvarel.qkui.util;

/**
 * The framework's dp conversions under the name the qkui views import.
 */
public class ScreenUtil extends com.norvarel.framework.core.utils.ScreenUtil {
}

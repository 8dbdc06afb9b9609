package com.norvarel.framework.core.share;

/**
 * Where a share goes.
 */
public enum PlatformType {
    WECHAT,
    MOMENT,
    QQ,
    QZONE,
    SINA
}

package com.lanmerio.wallpaper.api.event;

/**
 * @description 广告事件
 */
public class AdEvent {
}

package com.lanmerio.wallpaper.common.api;

import java.util.List;

/**
 * 功能: 接口List结果
 */
public class WPApiListResult<T> extends WPApiResult<List<T>> {
}

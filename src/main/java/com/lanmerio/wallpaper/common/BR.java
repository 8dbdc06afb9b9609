/*
 * Fixed integer ids that name data-binding variables; _all is 0 and the other seven each take a
 * distinct value from 1 to 7.
 */
package com.lanmerio.wallpaper.common;

public class BR {
  public static final int _all = 0;

  public static final int detailModel = 3;

  public static final int model = 6;

  public static final int title = 7;

  public static final int videoDetailModel = 2;

  public static final int viewModel = 5;

  public static final int wallpaperDetailModel = 4;

  public static final int watchContext = 1;
}

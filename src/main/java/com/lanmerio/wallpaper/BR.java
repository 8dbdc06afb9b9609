/*
 * Gives each bindable property name a fixed integer id. InnerBrLookup in DataBinderMapperImpl maps
 * these same numbers back to names.
 */
package com.lanmerio.wallpaper;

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

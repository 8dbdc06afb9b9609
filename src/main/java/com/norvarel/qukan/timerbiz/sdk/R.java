package com.norvarel.qukan.timerbiz.sdk;

public final class R {
  private R() { }

  public static final class xml {
    public static final int provider_config = 2131951623;

    private xml() { }
  }

  public static final class string {
    public static final int app_name = 2131755059;

    private string() { }
  }

  public static final class mipmap {
    public static final int icon_toast_warning = 2131624013;

    private mipmap() { }
  }

  public static final class layout {
    public static final int activity_install_startup_patch = 2131492914;

    public static final int fragment_wrapper = 2131493007;

    private layout() { }
  }

  public static final class id {
    public static final int afi_text = 2131296311;

    public static final int fl_container = 2131296568;

    private id() { }
  }

  public static final class drawable {
    public static final int toast_bg = 2131231172;

    private drawable() { }
  }
}

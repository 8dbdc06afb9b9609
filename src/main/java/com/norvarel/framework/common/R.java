package com.norvarel.framework.common;

final public class R {

    private R() {}

    final public static class string {
        public static final int app_name = 2131755059;
        private string() {}
    }
}

package com.norvarel.framework.web;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755059;
        public static final int error_ssl_cert_invalid = 2131755138;

        private string() {
        }
    }
}

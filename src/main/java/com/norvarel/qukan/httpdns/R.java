package com.norvarel.qukan.httpdns;

public final class R {
    private R() {
    }

    public static final class string {

        public static final int ams_accountId = 0x7f100031;

        public static final int app_name = 0x7f100033;

        private string() {
        }
    }
}

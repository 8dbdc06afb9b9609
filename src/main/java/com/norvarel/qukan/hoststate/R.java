package com.norvarel.qukan.hoststate;

public final class R {

    private R() {
        //no instance
    }

    public static final class string {

        public static final int app_name = 2131755059;

        private string() {
            //no instance
        }
    }
}

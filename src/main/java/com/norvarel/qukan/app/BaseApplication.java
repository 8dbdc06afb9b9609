package com.norvarel.qukan.app;

import android.content.Context;

/**
 * A component's application: given the host's context at attach, told when the process start ends.
 */
public interface BaseApplication {

    void attachBaseContext(Context base);

    void startProcessEnd();
}

package com.norvarel.qukan.lib.location;

import android.content.Context;

public interface ILocationModule {

    /**
     * The callback runs on a worker thread.
     */
    void requestLocation(Context context, LocationModule.Callback callback);
}

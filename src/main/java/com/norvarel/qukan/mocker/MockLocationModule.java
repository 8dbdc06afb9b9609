/*
 * Answers location requests with a fixed MapLocationModel, handing it to the callback in a
 * ThreadPool task rather than on the caller's thread.
 */
package com.norvarel.qukan.mocker;

import android.content.Context;

import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.qukan.lib.location.ILocationModule;
import com.norvarel.qukan.lib.location.LocationModule;
import com.norvarel.qukan.lib.location.MapLocationModel;

/**
 * 模拟定位
 */
public class MockLocationModule implements ILocationModule {

    private MapLocationModel locationModel;

    public MockLocationModule(MapLocationModel locationModel) {
        this.locationModel = locationModel;
    }

    /**
     * Replaces the model for later requests; a request already queued reads the field when its
     * task runs, so it also gets the new model.
     */
    public void setLocation(MapLocationModel model){
        this.locationModel = model;
    }

    @Override
    public void requestLocation(Context context, LocationModule.Callback callback) {
        ThreadPool.getInstance().execute(() -> callback.onLocated(this.locationModel));
    }
}

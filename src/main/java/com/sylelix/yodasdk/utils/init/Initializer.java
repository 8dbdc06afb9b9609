package com.sylelix.yodasdk.utils.init;

import android.content.Context;

import com.sylelix.yodasdk.utils.sensor.GyroSensor;

/**
 * One-time setup of the SDK's device probes, run on a worker thread from YodaClient.init.
 */
public class Initializer {

    public static void init(Context context) {
        GyroSensor.start(context);
    }
}

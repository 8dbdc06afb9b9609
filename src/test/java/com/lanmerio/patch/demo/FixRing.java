package com.lanmerio.patch.demo;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry of the hot-fix patch the server stand-in hands out (stubs/server/media/
 * patch_fix_ring.zip). A patch's code is dex, which the JVM cannot load: the patch's class loader
 * asks the app's loader first, where this class is, as it would for any class the app has.
 */
public class FixRing {

    /** Every application the patch was started in, oldest first. */
    public static final List<Application> applied = new ArrayList<>();

    public static void apply(Application application) {
        applied.add(application);
    }
}

/*
 * Application subclass that does all its setup in attachBaseContext, after the base class has
 * installed multidex. It sets the debug flag, stores itself as the singleton, initialises MMKV
 * under files/mmkv with ReLinker loading its native library, and registers app properties. Finally
 * it initialises the Utils library with this instance.
 */
package com.norvarel.open.framework;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.getkeepsafe.relinker.ReLinker;
import com.norvarel.framework.core.common.App;
import com.norvarel.open.qbase.MultiDexApplication;
import com.norvarel.qukan.basic.QkAppProps;
import com.tencent.mmkv.MMKV;

public class RZApplication extends MultiDexApplication {

    private static RZApplication sInstance;

    public static RZApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        debug = TextUtils.equals("", "dev");
        App.debug(debug);
        // Set during attachBaseContext, so getInstance returns null before then.
        sInstance = this;
        initMMKV(base);
        QKAppProps();
        Utils.init(this);

    }

    private void initMMKV(final Context context) {
        String rootDir = getFilesDir().getAbsolutePath() + "/mmkv";
        // ReLinker loads MMKV's native library through the base context instead of the default
        // loader.
        MMKV.initialize(rootDir, new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String libName) {
                ReLinker.loadLibrary(context, libName);
            }
        });
    }

    private void QKAppProps() {
        new QkAppProps("", "release");
        QkAppProps.setVersionCode("-1");
        QkAppProps.setVersionName("");
    }
}

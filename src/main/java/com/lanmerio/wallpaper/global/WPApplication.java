/*
 * Sets up process-wide state. A static block installs default SmartRefreshLayout header and footer
 * creators, so it runs before any refresh layout is built. attachBaseContext installs MultiDex.
 * onCreate stores the instance for getInstance and then initializes MMKV storage. getInstance
 * returns null until onCreate has run.
 */
package com.lanmerio.wallpaper.global;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.getkeepsafe.relinker.ReLinker;
import com.lechuan.midu.booster.BoosterMultiDex;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mmkv.MMKV;
import com.lanmerio.wallpaper.R;

public class WPApplication extends Application {
    private static Application sInstance;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.white, android.R.color.darker_gray);//全局设置主题颜色
            return new ClassicsHeader(context);//指定为经典Header
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            //指定为经典Footer
            return new ClassicsFooter(context).setDrawableSize(20);
        });
    }

    public static Application getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initMMKV, which is handed getInstance().
        sInstance = this;

        // MMKV 初始化
        initMMKV(getInstance());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // On API 19 and lower the booster install is used; newer levels use the support MultiDex
        // install. Both run before onCreate, so code in secondary dex files is loadable there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            BoosterMultiDex.boostInstall(base);
        } else {
            MultiDex.install(base);//多dex解决，放到attachBaseContext中
        }
    }

    private void initMMKV(Context context) {
        // Keeps MMKV files under the app's files/mmkv directory and loads its native library
        // through ReLinker via the custom LibLoader.
        MMKV.initialize(getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String libName) {
                ReLinker.loadLibrary(context, libName);
            }
        });

    }
}

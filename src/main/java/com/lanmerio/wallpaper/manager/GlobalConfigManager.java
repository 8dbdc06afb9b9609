/*
 * Keeps the app's global configuration. The constructor loads the last JSON copy saved in
 * preferences, and refresh fetches a new one from the API, saves it, keeps it in memory and tells
 * registered listeners. The state field gates refresh so that only one request is in flight and
 * none are made after a success; after a failure, a later refresh tries again. getGlobalConfig
 * returns the cached copy, or null if no config was ever saved.
 */
package com.lanmerio.wallpaper.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;
import com.lanmerio.wallpaper.api.dto.GlobalConfigDTO;
import com.lanmerio.wallpaper.common.utils.BaseObserver;
import com.lanmerio.wallpaper.common.utils.RxJavaUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GlobalConfigManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile GlobalConfigManager instance;

    /**
     * Values of state; refresh starts a request only from STATE_IDLE or STATE_FAIL.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_LOADING = 3;

    private final Context mContext;
    /**
     * Volatile because getGlobalConfig reads it from any thread while the refresh observer writes
     * it.
     */
    private volatile GlobalConfigDTO mGlobalConfig;
    private final List<OnConfigReadyListener> onConfigReadyListeners = new ArrayList<>();


    private int state = STATE_IDLE;

    private GlobalConfigManager(Context context) {
        this.mContext = context;
        // A missing cache leaves mGlobalConfig null until the first successful refresh.
        String cache = SharePreferenceUtil.getString("global_config");
        if (!TextUtils.isEmpty(cache)) {
            mGlobalConfig = JSONUtils.toObj(cache, GlobalConfigDTO.class);
        }
    }

    public static GlobalConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalConfigManager.class) {
                if (instance == null) {
                    instance = new GlobalConfigManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void refresh() {
        if (state == STATE_LOADING || state == STATE_SUCCESS) {
            return;
        }
        state = STATE_LOADING;
        RetrofitManager.getInstance(mContext).getApi().getGlobalConfig()
                .map(RxJavaUtils.applyApiResult())
                .doOnNext(new Consumer<GlobalConfigDTO>() {
                    // Sits before applySchedules in the chain and persists each fetched config as
                    // the JSON that the constructor reads back.
                    @Override
                    public void accept(GlobalConfigDTO configDTO) throws Exception {
                        // 缓存配置
                        SharePreferenceUtil.putString("global_config", JSONUtils.toJSON(configDTO));
                    }
                })
                .compose(RxJavaUtils.<GlobalConfigDTO>applySchedules())
                .subscribe(new BaseObserver<GlobalConfigDTO>() {
                    @Override
                    public void onNext(@NonNull GlobalConfigDTO globalConfigDTO) {
                        // Assigns the config and marks success before notifying, so a listener
                        // that calls getGlobalConfig or refresh sees the new value and starts no
                        // second request.
                        mGlobalConfig = globalConfigDTO;
                        state = STATE_SUCCESS;
                        // Uses the same monitor as add and remove, and walks backwards so a
                        // listener can remove itself inside onConfigReady.
                        synchronized (GlobalConfigManager.this) {
                            for (int i = onConfigReadyListeners.size() - 1; i >= 0; --i) {
                                onConfigReadyListeners.get(i).onConfigReady(mGlobalConfig);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // Leaves mGlobalConfig, including any cached copy, unchanged and lets the
                        // next refresh retry.
                        state = STATE_FAIL;
                    }
                });
    }

    public GlobalConfigDTO getGlobalConfig() {
        return mGlobalConfig;
    }

    /**
     * Duplicates are ignored; a listener added after a successful refresh gets no call for the
     * config already loaded, and getGlobalConfig gives that instead.
     */
    public synchronized void addOnConfigReadyListener(OnConfigReadyListener onConfigReadyListener) {
        if (onConfigReadyListeners.contains(onConfigReadyListener)) {
            return;
        }
        onConfigReadyListeners.add(onConfigReadyListener);
    }

    public synchronized void removeOnConfigReadyListener(OnConfigReadyListener onConfigReadyListener) {
        onConfigReadyListeners.remove(onConfigReadyListener);
    }

    public interface OnConfigReadyListener {
        void onConfigReady(@NonNull GlobalConfigDTO config);
    }
}

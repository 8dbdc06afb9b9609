/*
 * Extends LottieAnimationView to load animations from the network. playAnimationWithCache
 * downloads a zip once into the app cache and plays it from that file afterwards. playAnimation
 * streams a zip straight from an HTTP GET, and playAnimationWithJson hands the URL to Lottie's own
 * loader. The zip paths meet in playAnimationInner, which keeps parsing off the main thread, and
 * realPlay, which parses synchronously and posts setComposition and playAnimation to the UI
 * thread.
 */
package com.norvarel.qukan.widgets.lottie;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.framework.http.okhttp.callback.Callback;
import com.norvarel.qukan.http.HttpHelper;
import com.norvarel.qukan.http.file.FileResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * desc :  net work lottie view
 */
public class NetworkLottieView extends LottieAnimationView {

    private String mLottiePath;
    private String mImageFolderName;
    private OnLottieListenerResult mOnLottieListenerResult;
    /**
     * Set by playAnimationWithCache to the cache file for the last URL, and read in realPlay.
     */
    private String mDownloadPath;

    public NetworkLottieView(Context context) {
        super(context);
    }

    public NetworkLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playAnimationWithCache(String url) {
        // The file name comes from the URL's last segment, so two URLs ending in the same name
        // share one cache file.
        mDownloadPath = NetworkLottieConfig.getCachePath(getContext(), url);
        File file = new File(mDownloadPath);
        if (!file.exists()) {
            /**
             * 第一次，删除这个目录下面
             */
            NetworkLottieConfig.deleteCache(getContext());
            // Before downloading, deleteCache clears the folder only when it exceeds CACHE_NUM
            // entries; the cache File is passed as the last argument.
            HttpHelper.downloadFile(url, new FileResponseListener() {
                @Override
                public void onResponse(boolean isSuccess, int statusCode, String msg, File respObj) {
                    // Only success with status code 0 plays; any failure is dropped with no retry
                    // or callback.
                    if (isSuccess && statusCode == 0) {
                        // This runs off the main thread, so playAnimationInner parses inline and
                        // the stream is still open while it is read; it is closed afterwards.
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                FileInputStream fileInputStream = null;
                                try {
                                    fileInputStream = new FileInputStream(respObj);
                                    playAnimationInner(fileInputStream, NetworkLottieConfig.getFileName(url));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } finally {
                                    FileUtil.close(fileInputStream);
                                }
                            }
                        });
                    }
                }
            }, null, file);
        } else {
            // 从本地缓存的zip文件播放
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(file);
                        // The file name doubles as Lottie's cache key, so a composition already
                        // parsed under that key can be reused.
                        playAnimationInner(fileInputStream, NetworkLottieConfig.getFileName(url));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        FileUtil.close(fileInputStream);
                    }
                }
            });
        }
    }

    public void setLottiePath(String lottiePath) {
        mLottiePath = lottiePath;
    }

    public void playLottieAnimation() {
        // No-op when no path was set.
        if (!TextUtils.isEmpty(mLottiePath)) {
            playAnimation(mLottiePath);
        }
    }

    public LottieTask<LottieComposition> playLottieAnimationWithJson() {
        if (!TextUtils.isEmpty(mLottiePath)) {
            // Returns null when no path was set, so callers must check the result.
            return playAnimationWithJson(mLottiePath);
        }
        return null;
    }

    public void playLottieAnimationWithCach() {
        if (!TextUtils.isEmpty(mLottiePath)) {
            playAnimationWithCache(mLottiePath);
        }
    }

    public void playAnimation(String url) {
        // The zip is parsed from the body stream inside parseNetworkResponse; onError and
        // onResponse are empty, so failures pass silently.
        OkHttpUtils.get().url(url).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                // Only HTTP 200 is played.
                if (response.code() == 200) {
                    InputStream inputStream = response.body().byteStream();
                    playAnimationInner(inputStream, NetworkLottieConfig.getFileName(url));
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(Object o, int i) {

            }
        });
    }

    public LottieTask<LottieComposition> playAnimationWithJson(String url) {
        // Lottie fetches and parses the URL itself; the task is returned so callers can attach
        // further listeners.
        LottieTask<LottieComposition> lottieTask = LottieCompositionFactory.fromUrl(getContext(), url);
        lottieTask.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                // The callback sees the composition before it is set on the view.
                if (mOnLottieListenerResult != null) {
                    mOnLottieListenerResult.onResult(result);
                }
                setComposition(result);
                playAnimation();
            }
        });
        return lottieTask;
    }

    private void playAnimationInner(final InputStream inputStream, final String cachePath) {
        // On the main thread, parsing moves to the pool; elsewhere it runs inline on the caller's
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    realPlay(inputStream, cachePath);
                }
            });
        } else {
            realPlay(inputStream, cachePath);
        }

    }

    private void realPlay(InputStream inputStream, String cachePath) {
        try {
            ZipInputStream zipIs = new ZipInputStream(inputStream);
            // Reads the zip synchronously; cachePath is the Lottie cache key, not a file path.
            final LottieResult<LottieComposition> lottieResult = LottieCompositionFactory.fromZipStreamSync(zipIs, cachePath);
            // A parse error ends the call quietly without notifying anyone.
            if (lottieResult.getException() != null) {
                return;
            }
            if (!TextUtils.isEmpty(mDownloadPath) && !TextUtils.isEmpty(mImageFolderName)) {
                String lottiePathFolder = mDownloadPath + File.separator + mImageFolderName;
            }
            // setComposition and playAnimation touch the view, so they are posted to the UI
            // thread.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setComposition(lottieResult.getValue());
                    playAnimation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImageFolderName(String imageFolderName) {
        mImageFolderName = imageFolderName;
    }

    /**
     * This listener is called only from playAnimationWithJson.
     */
    public void setOnLoadedLottieJson(OnLottieListenerResult onLoadedLottieJsonlottie) {
        mOnLottieListenerResult = onLoadedLottieJsonlottie;
    }

    public interface OnLottieListenerResult {
        void onResult(LottieComposition result);
    }
}

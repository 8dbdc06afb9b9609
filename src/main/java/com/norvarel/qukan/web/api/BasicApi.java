/*
 * Exposes native operations to pages shown in a web view through a JavaScript bridge. Each exposed
 * method takes the page's argument and usually turns it into an ApiRequest model with parseParams,
 * or into a string. It then looks up the IH5LocaleBridge registered for the current web view
 * through QKServiceManager's IH5LocaleBridgeList and forwards the call. Synchronous methods answer
 * through their return value, either wrapped by the inherited getResp or as a raw boolean, String
 * or int. Asynchronous methods take a CompletionHandler and answer it later, from a bridge
 * callback, from a Runnable run by ThreadUtil, or after registering it under a fixed key with
 * registCallback. The class keeps no state of its own, so methods may be called in any order and
 * each call repeats the bridge lookup.
 */
package com.norvarel.qukan.web.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.callback.ICallback;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.ConvertUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.model.ResponseItem;
import com.norvarel.qukan.web.IH5LocaleBridge;
import com.norvarel.qukan.web.IH5LocaleBridgeList;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.norvarel.qukan.web.api.model.ApiResponse;
import com.norvarel.qukan.web.model.CallbackResult;
import com.norvarel.qukan.web.model.DownLoadResponseItem;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Holds no fields; the only non-exposed member is the private path helper isInsideDir. Every call
 * resolves the locale bridge afresh from getBridge().webView, so the bridge used is whichever one
 * matches that view at the moment of the call. Three answer styles coexist here: an Object built
 * by getResp, a raw value, or void with a handler answered later. Changing a method's style
 * changes what the calling page receives.
 */
@JavascriptNameSpace
public class BasicApi extends AbstractApiHandler {
    /**
     * Ignores its argument and never consults the locale bridge; it always answers with a
     * BooleanResult of false.
     */
    @JavascriptApi
    public Object isCleanUser(Object object) {
        return getResp(new ApiResponse.BooleanResult(false));
    }

    @JavascriptApi
    public Object isTimeVersion(Object object) {
        // The page's height arrives as text and is converted with ConvertUtil.parseString2Int
        // before the bridge sees it.
        ApiRequest.TimeVersionItem item = parseParams(object, ApiRequest.TimeVersionItem.class);
        // Only a bridge answer of exactly 1 becomes true. For example, answers of 0, 2 or -1 all
        // report false to the page.
        boolean result = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).isTimeVersion(ConvertUtil.parseString2Int(item.height)) == 1;
        return getResp(new ApiResponse.BooleanResult(result));
    }

    /**
     * Returns nothing to the page; it passes the html and url fields of the parsed WebPageItem to
     * the bridge in that order.
     */
    @JavascriptApi
    public void openWebviewFromHtml(Object object) {
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        ApiRequest.WebPageItem item = parseParams(object, ApiRequest.WebPageItem.class);
        mh5LocaleBridge.openWebviewFromHtml(item.html, item.url);
    }


    /**
     * Parses the request on the calling thread, then queries the bridge inside a Runnable given to
     * ThreadUtil. The method itself returns nothing, and the page receives its answer only through
     * handler.complete.
     */
    @JavascriptApi
    public void askAsynData(final Object object, final CompletionHandler<Object> handler) {

        final ApiRequest.AsynDataItem params = parseParams(object, ApiRequest.AsynDataItem.class);

        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View webview = getBridge().webView;
                IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
                // When no bridge is registered for the web view, the Runnable logs and returns
                // without calling the handler.
                if (null == mIh5LocaleBridge) {
                    Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
                    return;
                }
                // The data field is converted with toString, so the bridge receives a text form of
                // the page's payload together with url and type.
                String data = mIh5LocaleBridge.askAsynData(params.url, params.data.toString(), params.type);
                // A null or empty answer is reported as getResp(2, ""). Any non-empty string goes
                // to complete exactly as the bridge returned it, without getResp wrapping, so the
                // page sees two different shapes.
                if (TextUtils.isEmpty(data)) {
                    handler.complete(getResp(2, ""));
                } else {
                    handler.complete(data);
                }
            }
        });
    }

    /**
     * Follows the same flow as askAsynData, including the status 2 reply for an empty answer. It
     * differs only in also forwarding the isEncrypt flag from AsynDataItemEncrypt to the bridge's
     * encrypt variant.
     */
    @JavascriptApi
    public void askAsynDataEncrypt(final Object object, final CompletionHandler<Object> handler) {
        final ApiRequest.AsynDataItemEncrypt params = parseParams(object, ApiRequest.AsynDataItemEncrypt.class);

        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View webview = getBridge().webView;
                IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
                if (null == mIh5LocaleBridge) {
                    Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
                    return;
                }
                String data = mIh5LocaleBridge.askAsynDataEncrypt(params.url, params.data.toString(), params.type, params.isEncrypt);
                if (TextUtils.isEmpty(data)) {
                    handler.complete(getResp(2, ""));
                } else {
                    handler.complete(data);
                }
            }
        });
    }

    /**
     * Stores the value under its key through the bridge after converting the value with toString.
     * It then returns the argument-less getResp as an acknowledgement; nothing reads the value
     * back to confirm the write.
     */
    @JavascriptApi
    public Object localWrite(Object object) {
        ApiRequest.LocalItem item = parseParams(object, ApiRequest.LocalItem.class);
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).localWrite(item.key, item.value.toString());
        return getResp();
    }

    /**
     * Reads by key only; the value field of LocalItem is not used on this path. Whatever the
     * bridge returns is wrapped in a LocalResult.
     */
    @JavascriptApi
    public Object localRead(Object object) {
        return getResp(new ApiResponse.LocalResult(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).localRead(parseParams(object, ApiRequest.LocalItem.class).key)));
    }

    /**
     * Pairs with newWriteCache the same way localRead pairs with localWrite. Which store backs
     * each pair is decided by the bridge, not here.
     */
    @JavascriptApi
    public Object newReadCache(Object object) {
        return getResp(new ApiResponse.LocalResult(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).newReadCache(parseParams(object, ApiRequest.LocalItem.class).key)));
    }

    /**
     * Same shape as localWrite: the key plus the toString form of value, acknowledged with an
     * empty getResp.
     */
    @JavascriptApi
    public Object newWriteCache(Object object) {
        ApiRequest.LocalItem item = parseParams(object, ApiRequest.LocalItem.class);
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).newWriteCache(item.key, item.value.toString());
        return getResp();
    }


    /**
     * Passes only the height field of NewsHeight to the bridge; the page gets no reply.
     */
    @JavascriptApi
    public void setNewsHeight(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).setNewsHeight(parseParams(object, ApiRequest.NewsHeight.class).height);
    }

    /**
     * Forwards only the data field of the parsed ResetData and sends nothing back.
     */
    @JavascriptApi
    public void handleReset(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).handleReset(parseParams(object, ApiRequest.ResetData.class).data);
    }

    /**
     * Returns nothing to the page; it only hands the parsed isShow flag to the bridge.
     */
    @JavascriptApi
    public void isSpecialShowBlankTimer(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).isSpecialShowBlankTimer(parseParams(object, ApiRequest.ShowBlankReadTimer.class).isShow);
    }

    /**
     * Takes no input from the page. The bridge's boolean is wrapped in a BooleanResult.
     */
    @JavascriptApi
    public Object isCoinVersion(Object object) {
        return getResp(new ApiResponse.BooleanResult(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).isCoinVersion()));
    }

    /**
     * Ignores the argument and wraps the bridge's token string in a StringResult.
     */
    @JavascriptApi
    public Object getToken(Object object) {
        return getResp(new ApiResponse.StringResult(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getToken()));
    }

    /**
     * Passes the bridge's object straight to getResp without a result wrapper, unlike the
     * StringResult used by getToken above.
     */
    @JavascriptApi
    public Object getCommonMsg(Object object) {
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getCommonMsg());
    }

    /**
     * Forwards the time field of RewardTimeReadTimer and sends nothing back.
     */
    @JavascriptApi
    public void readTimerRewardTime(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).readTimerRewardTime(parseParams(object, ApiRequest.RewardTimeReadTimer.class).time);
    }

    /**
     * Forwards only the eventType field of InstallShortCut.
     */
    @JavascriptApi
    public void installShortCut(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).installShortCut(parseParams(object, ApiRequest.InstallShortCut.class).eventType);
    }

    /**
     * Asks the bridge about the appName field and returns its answer as a BooleanResult.
     */
    @JavascriptApi
    public Object checkAppExist(Object object) {
        return getResp(new ApiResponse.BooleanResult(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).checkAppExist(parseParams(object, ApiRequest.CheckAppExistItem.class).appName)));
    }

    /**
     * Answers synchronously through its return value, not through the handler. The five EventAlert
     * fields go to the bridge in a fixed order: event, title, content, delay in seconds, then
     * advance time in minutes. Swapping the last two would change the units the bridge receives.
     */
    @JavascriptApi
    public Object eventAlert(Object object, CompletionHandler<Object> handler) {
        ApiRequest.EventAlert alert = parseParams(object, ApiRequest.EventAlert.class);
        return getResp(new ApiResponse.BooleanResult(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).eventAlert(alert.event,
                alert.title,
                alert.content,
                alert.delayTimeInSeconds,
                alert.alertAdvanceTimeInMinutes)));
    }

    /**
     * Ignores the argument and wraps the bridge's configuration string in a StringResult.
     */
    @JavascriptApi
    public Object getH5GlobalConfig(Object object) {
        return getResp(new ApiResponse.StringResult(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getH5GlobalConfig()));
    }

    /**
     * Returns the bridge's int in an IntegerResult; missionAbLogin below follows the same pattern
     * with a different bridge method.
     */
    @JavascriptApi
    public Object personAbLogin(Object object) {
        return getResp(new ApiResponse.IntegerResult(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).personAbLogin()));
    }

    @JavascriptApi
    public Object missionAbLogin(Object object) {
        return getResp(new ApiResponse.IntegerResult(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).missionAbLogin()));
    }

    /**
     * Wraps the bridge's string in a StringResult; the page argument is not used.
     */
    @JavascriptApi
    public Object getRecommendVideos(Object object) {
        return getResp(new ApiResponse.StringResult(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getRecommendVideos()));
    }

    /**
     * Parses the type field before leaving the calling thread. The bridge answers through an
     * IsLikeCallBack.
     */
    @JavascriptApi
    public void getAsynIsLike(final Object object, final CompletionHandler<Object> handler) {
        final ApiRequest.IsLikeFromType params = parseParams(object, ApiRequest.IsLikeFromType.class);
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View webview = getBridge().webView;
                IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
                if (null == mIh5LocaleBridge) {
                    Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
                    return;
                }
                // The handler is completed from inside the bridge's callback, so the page waits
                // until the bridge calls isLike, on whichever thread the bridge chooses. Each call
                // becomes a BooleanResult.
                mIh5LocaleBridge.getAsynIsLike(params.type, new IH5LocaleBridge.IsLikeCallBack() {
                    @Override
                    public void isLike(boolean isLike) {
                        handler.complete(getResp(new ApiResponse.BooleanResult(isLike)));
                    }
                });
            }
        });
    }

    /**
     * Runs entirely on the calling thread. The bridge receives only the method field. The handler
     * is not passed to the bridge; it is registered afterwards under the key getContacts_callBack,
     * so the reply has to come through that key.
     */
    @JavascriptApi
    public void getContacts(Object object,final CompletionHandler<Object> handler){
        ApiRequest.GetContents params = parseParams(object, ApiRequest.GetContents.class);
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        // A missing bridge is logged and the method returns before registering the handler.
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.getContacts(params.method);
        registCallback("getContacts_callBack", handler);

    }

    /**
     * Hands the raw, unparsed page argument to the bridge from inside a ThreadUtil Runnable.
     */
    @JavascriptApi
    public void getLocalContacts(final Object data, final CompletionHandler<Object> handler) {
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View webview = getBridge().webView;
                IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
                // A null handler also takes this early exit, although the logged message mentions
                // only the bridge.
                if (null == mIh5LocaleBridge || null == handler) {
                    Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
                    return;
                }
                ApiResponse.LocalContacts contacts = mIh5LocaleBridge.getLocalContacts(data);
                // A null contacts object becomes getResp(2, ""), and a present one is sent as
                // getResp(1, contacts).
                if (contacts == null) {
                    handler.complete(getResp(2, ""));
                } else {
                    handler.complete(getResp(1, contacts));
                }

            }
        });
    }

    /**
     * Ignores data. The bridge reports a success flag and a result object through its rebind
     * callback, which runs after the ThreadUtil Runnable has started the call.
     */
    @JavascriptApi
    public void rebindWechatAsync(final Object data, final CompletionHandler<Object> handler) {
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View webview = getBridge().webView;
                IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
                if (null == mIh5LocaleBridge) {
                    Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
                    return;
                }
                mIh5LocaleBridge.rebindWechatAsync(new IH5LocaleBridge.RebindWechatInternalCallback() {
                    @Override
                    public void onResult(boolean isSus, Object result) {
                        // True maps to status 1 and false to status 2, with the bridge's result
                        // object attached in both cases.
                        handler.complete(getResp(isSus ? 1 : 2, result));
                    }
                });
            }
        });
    }

    /**
     * A null argument is sent as an empty string; otherwise its toString form is forwarded. The V2
     * variant, preloadArtDetail and onH5Notify below use the same conversion.
     */
    @JavascriptApi
    public void onH5RenderingCompleted(Object object){
        QKServiceManager.get((IH5LocaleBridgeList.class)).getLocaleBridge(getBridge().webView).onH5RenderingCompleted(object == null ? "" : object.toString());
    }

    /**
     * Same conversion as onH5RenderingCompleted, routed to the bridge's V2 method.
     */
    @JavascriptApi
    public void onH5RenderingCompletedV2(Object object){
        QKServiceManager.get((IH5LocaleBridgeList.class)).getLocaleBridge(getBridge().webView).onH5RenderingCompletedV2(object == null ? "" : object.toString());
    }

    /**
     * Forwards the argument's text, or an empty string for null, and sends no reply.
     */
    @JavascriptApi
    public void preloadArtDetail(Object object) {
        QKServiceManager.get((IH5LocaleBridgeList.class)).getLocaleBridge(getBridge().webView).preloadArtDetail(object == null ? "" : object.toString());
    }

    /**
     * Same null-to-empty conversion, forwarded to the bridge's onH5Notify.
     */
    @JavascriptApi
    public void onH5Notify(Object object) {
        QKServiceManager.get((IH5LocaleBridgeList.class)).getLocaleBridge(getBridge().webView).onH5Notify(object == null ? "" : object.toString());
    }

    /**
     * Looks up one switch value by key off the calling thread. The key is parsed before the
     * hand-off.
     */
    @JavascriptApi
    public void getSwitchFeature(Object object, final CompletionHandler<Object> handler) {
        final ApiRequest.GetSwitchFeature params = parseParams(object, ApiRequest.GetSwitchFeature.class);

        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View webview = getBridge().webView;
                IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
                if (null == mIh5LocaleBridge) {
                    Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
                    return;
                }
                final String data = mIh5LocaleBridge.getSwitchFeature(params.key);
                // Status is 2 when the value is null or empty and 1 otherwise, and the value is
                // wrapped in a StringResult either way. For example, a value "on" gives status 1
                // with "on", while a missing switch gives status 2 with an empty or null string.
                handler.complete(getResp(TextUtils.isEmpty(data) ? 2 : 1, new ApiResponse.StringResult(data)));
            }
        });
    }

    /**
     * Same key lookup but synchronous. The bridge's string is returned unwrapped, without getResp.
     */
    @JavascriptApi
    public String getABSupportAndroid(Object object) {
        final ApiRequest.GetSwitchFeature params = parseParams(object, ApiRequest.GetSwitchFeature.class);
        return QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getABSupportAndroid(params.key);
    }

    /**
     * The page argument is not used. Inside the Runnable, a missing bridge is logged through
     * android.util.Log with the tag api instead of Logger, and the handler is left unanswered.
     */
    @JavascriptApi
    public void newsDetailAdToSdk(Object object, final CompletionHandler<Object> handler) {
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IH5LocaleBridge locale = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
                if (locale == null) {
                    Log.e("api", "newsDetailAdToSdk ih5LocaleBridge == null");
                } else {
                    boolean to = locale.newsDetailAdToSdk();
                    handler.complete(getResp(new ApiResponse.BooleanResult(to)));
                }
            }
        });
    }

    /**
     * Calls the bridge on the calling thread with the raw argument. The ResponseItem the bridge
     * produces goes to complete as it is, without getResp.
     */
    @JavascriptApi
    public void getOauthCode(Object object, final CompletionHandler<Object> handler) {
        IH5LocaleBridge locale = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        if (locale == null) {
            Log.e("api", "getOauthCode ih5LocaleBridge == null");
        } else {
            locale.getOauthCode(object, new ICallback<ResponseItem>() {
                @Override
                public void action(@NonNull ResponseItem item) {
                    handler.complete(item);
                }
            });

        }
    }

    /**
     * Passes the whole parsed ShareApkParams object to the bridge. The int from ShareApkCallBack
     * is sent back as an IntegerResult.
     */
    @JavascriptApi
    public void shareDownApk(final Object data, final CompletionHandler<Object> handler) {
        final ApiRequest.ShareApkParams params = parseParams(data, ApiRequest.ShareApkParams.class);

        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                View webview = getBridge().webView;
                IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
                if (null == mIh5LocaleBridge) {
                    Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
                    return;
                }
                mIh5LocaleBridge.shareDownApk(params, new IH5LocaleBridge.ShareApkCallBack() {
                    @Override
                    public void callBack(int result) {
                        handler.complete(getResp(new ApiResponse.IntegerResult(result)));
                    }
                });
            }
        });
    }

    /**
     * Ignores its argument and only notifies the bridge.
     */
    @JavascriptApi
    public void onSignInSuccess(Object data) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).onSignInSuccess();
    }

    /**
     * Returns the bridge's boolean raw, not through getResp.
     */
    @JavascriptApi
    public boolean isGoldCoinDouble(Object data) {
        return QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).isGoldCoinDouble();
    }

    /**
     * Notifies the bridge without arguments; nothing is returned to the page.
     */
    @JavascriptApi
    public void hasCompleteGoldCoinDouble(Object data) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).hasCompleteGoldCoinDouble();
    }

    /**
     * Passes the raw argument to the bridge. Each Integer status the bridge reports completes the
     * handler with a StatusResult, and a null handler turns the callback into a no-op.
     */
    @JavascriptApi
    public void downloadFile(Object data, final CompletionHandler<Object> handler){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).downloadFile(data, new ICallback<Integer>() {
            @Override
            public void action(Integer status) {
                if (handler != null) {
                    handler.complete(getResp(new ApiResponse.StatusResult(status)));
                }
            }
        });
    }

    /**
     * Only an existing file inside the app's files directory is handed to the bridge. Any other
     * filename, including one that climbs out with "..", ends in installApk(null), so the bridge
     * is called in every case.
     */
    @JavascriptApi
    public void installApk(Object data) {
        ApiRequest.downloadFile params = parseParams(data, ApiRequest.downloadFile.class);

        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        String fileName = params.filename;
        // The filename from the page is used as given, so the containment test below decides
        // whether the joined path stays within the directory.
        File file = new File(App.get().getFilesDir() + File.separator + fileName);
        // Both tests must pass. For example, "a.apk" resolving to <files>/a.apk passes, while
        // "../other/b.apk" fails the second test even when that file exists.
        if (file.exists() && isInsideDir(App.get().getFilesDir(), file)) {
            // The path passed on is the joined form, not the canonical form checked above.
            String path = App.get().getFilesDir() + File.separator + fileName;
            mh5LocaleBridge.installApk(path);

        } else {
            mh5LocaleBridge.installApk(null);
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved before
     * the prefix test.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // Appending the separator stops a sibling with a longer name from matching. With base
            // /data/files, a file at /data/files2/a.apk would pass a bare prefix test but fails
            // against /data/files/. It also means the directory itself does not count as inside.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Forwards five fields in a fixed order: from, type, channel, miniProgramId, then
     * miniProgramPath. Nothing is returned.
     */
    @JavascriptApi
    public void launchMiniProgram(Object data) {
        ApiRequest.LaunchMiniProgramParams params = parseParams(data, ApiRequest.LaunchMiniProgramParams.class);
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).launchMiniProgram(params.from, params.type, params.channel, params.miniProgramId, params.miniProgramPath);
    }

    /**
     * Wraps the bridge's boolean in a BooleanResult; the argument is ignored.
     */
    @JavascriptApi
    public Object isWebHeadViewHide(Object data) {
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        boolean isWebHeadViewHide = mh5LocaleBridge.isWebHeadViewHide();
        return getResp(new ApiResponse.BooleanResult(isWebHeadViewHide));
    }

    /**
     * When parseParams yields null, the bridge is not called and the color is left unchanged.
     */
    @JavascriptApi
    public void setWebStatusBarColor(Object data) {
        ApiRequest.StatusBarColorParams params = parseParams(data, ApiRequest.StatusBarColorParams.class);
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        if (null != params) {
            mh5LocaleBridge.setWebStatusBarColor(params.color);
        }
    }

    /**
     * Returns the bridge's boolean wrapped in a BooleanResult.
     */
    @JavascriptApi
    public Object isHasJsSdk(Object data) {
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        boolean isHasJsSdk = mh5LocaleBridge.isHasJsSdk();
        return getResp(new ApiResponse.BooleanResult(isHasJsSdk));
    }

    /**
     * Wraps the bridge's skin string in a StringResult; the argument is not read.
     */
    @JavascriptApi
    public Object userGradeSkin(Object data) {
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        String userGradeSkin = mh5LocaleBridge.userGradeSkin();
        return getResp(new ApiResponse.StringResult(userGradeSkin));
    }

    /**
     * Returns the bridge's boolean raw, not through getResp.
     */
    @JavascriptApi
    public boolean isShowSignInPrompt(Object data) {
        return QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).isShowSignInPrompt();
    }

    /**
     * Returns the bridge's configuration string raw.
     */
    @JavascriptApi
    public String getSignInPromptConfig(Object data) {
        return QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getSignInPromptConfig();
    }

    /**
     * Notifies the bridge without arguments.
     */
    @JavascriptApi
    public void onOpenSignInRemind(Object data) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).onOpenSignInRemind();
    }

    /**
     * Wraps the bridge's combined plugin information string in a StringResult.
     */
    @JavascriptApi
    public Object queryPluginInfos(Object data) {
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        String plugInInfos = mh5LocaleBridge.queryPluginInfos();
        return getResp(new ApiResponse.StringResult(plugInInfos));
    }

    /**
     * When parseParams yields null, the bridge is not queried and an empty StringResult is
     * returned.
     */
    @JavascriptApi
    public Object queryPluginInfo(Object data) {
        ApiRequest.PluginKeyItem item = parseParams(data, ApiRequest.PluginKeyItem.class);
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        String plugInfo = "";
        if(item != null) {
           plugInfo = mh5LocaleBridge.queryPluginInfo(item.key);
        }
        return getResp(new ApiResponse.StringResult(plugInfo));
    }

    /**
     * Calls the bridge and returns nothing to the page.
     */
    @JavascriptApi
    public void isOpenBox(Object data) {
        QKServiceManager.get((IH5LocaleBridgeList.class)).getLocaleBridge(getBridge().webView).isOpenBox();
    }

    /**
     * Wraps the bridge's boolean in a BooleanResult.
     */
    @JavascriptApi
    public Object hasShortCut(Object data) {
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        boolean hasShourCut = mh5LocaleBridge.hasShortCut();
        return getResp(new ApiResponse.BooleanResult(hasShourCut));
    }

    /**
     * Passes the raw argument to the bridge and routes each reported item by its state.
     */
    @JavascriptApi
    public void downloadApk(Object object, final CompletionHandler<Object> handler){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).downloadApk(object, new ICallback<DownLoadResponseItem>() {
            @Override
            public void action(DownLoadResponseItem item) {
                if (handler != null) {
                    // State 1 is sent through setProgressData and every other state through
                    // complete, both wrapped in a downLoadResponseItemResult. For example, reports
                    // with states 1, 1, 1 then 2 produce three progress messages followed by one
                    // completion.
                    if (item.state == 1) {
                        handler.setProgressData(getResp(new ApiResponse.downLoadResponseItemResult(item)));
                    } else {
                        handler.complete(getResp(new ApiResponse.downLoadResponseItemResult(item)));
                    }
                }
            }
        });
    }

    /**
     * Passes the raw argument to the bridge; each CallbackResult completes the handler as a
     * CallbackModelResult.
     */
    @JavascriptApi
    public void checkAppIfInstalled(Object object, final CompletionHandler<Object> handler){
        QKServiceManager.get((IH5LocaleBridgeList.class)).getLocaleBridge(getBridge().webView).checkAppIfInstalled(object, new ICallback<CallbackResult>() {
            @Override
            public void action(CallbackResult item) {
                if (handler != null) {
                    handler.complete(getResp(new ApiResponse.CallbackModelResult(item)));
                }
            }
        });
    }

    /**
     * Passes the raw argument to the bridge and returns its boolean unwrapped.
     */
    @JavascriptApi
    public boolean getTargetApkLaunch(Object object){
        return QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getTargetApkLaunch(object);
    }

    /**
     * Same raw pass-through as getTargetApkLaunch, using the bridge's delete method.
     */
    @JavascriptApi
    public boolean deleteDestFile(Object object){
        return QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).deleteDestFile(object);
    }

    /**
     * Passes the raw argument to the bridge and wraps the resulting string in a StringResult.
     */
    @JavascriptApi
    public Object h5ParamsDoSign(Object object){
        IH5LocaleBridge bridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        return getResp(new ApiResponse.StringResult(bridge.h5ParamsDoSign(object)));
    }

    /**
     * Wraps the bridge's boolean in a BooleanResult; the argument is ignored.
     */
    @JavascriptApi
    public Object isCSIOpen(Object object) {
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        return getResp(new ApiResponse.BooleanResult(mh5LocaleBridge.isCSIOpen()));
    }

    /**
     * A null argument skips the bridge entirely; otherwise its toString form is forwarded.
     */
    @JavascriptApi
    public void withdrawCash(Object object) {
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        if (null != object) {
            mh5LocaleBridge.withdrawCash(object.toString());
        }
    }

    /**
     * Unlike getContacts, this registers the handler under the key addressAuthorization before
     * calling the bridge, so the key is in place when the bridge starts its work. A null argument
     * is sent as an empty string.
     */
    @JavascriptApi
    public void addressAuthorization(Object object, final CompletionHandler<Object> handler){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        registCallback("addressAuthorization", handler);
        mIh5LocaleBridge.addressAuthorization(object == null ? "" : object.toString());
    }

    /**
     * The page argument is not forwarded. Each JSONObject the bridge reports is routed by its
     * isEnd field.
     */
    @JavascriptApi
    public void chargeReward(Object object,final CompletionHandler<Object> handler){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.chargeReward(new ICallback<JSONObject>() {
            @Override
            public void action(@NonNull JSONObject object) {
                if(object != null && handler != null){
                    // optInt returns 0 when isEnd is absent or not numeric, so only an explicit
                    // isEnd of 1 completes the handler. For example, {"isEnd":0} then {"isEnd":1}
                    // yield one progress update followed by one completion.
                    int isEnd = object.optInt("isEnd");
                    if (isEnd == 1){
                        handler.complete(getResp(object));
                    }else {
                        handler.setProgressData(getResp(object));
                    }
                }
            }
        });
    }

    /**
     * Registers the handler under the key addCalendarEvent_callBack before the bridge call. A null
     * argument is sent as an empty string.
     */
    @JavascriptApi
    public void addCalendarEvent(Object object, final CompletionHandler<Object> handler) {
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        registCallback("addCalendarEvent_callBack", handler);
        mIh5LocaleBridge.addCalendarEvent(object == null ? "" : object.toString());
    }

    /**
     * Registers the handler under the key usersSendSMS, then passes the raw argument object to the
     * bridge.
     */
    @JavascriptApi
    public void usersSendSMS(Object object, final CompletionHandler<Object> handler) {
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        registCallback("usersSendSMS", handler);
        mIh5LocaleBridge.usersSendSMS(object);
    }

    /**
     * Passes the raw argument to the bridge and returns its object through getResp without a
     * wrapper.
     */
    @JavascriptApi
    public Object checkPlugin(Object object) {
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).checkPlugin(object));
    }

    /**
     * Wraps the bridge's boolean in a BooleanResult.
     */
    @JavascriptApi
    public Object isOpenSignInNotice(Object object){
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        return getResp(new ApiResponse.BooleanResult(mh5LocaleBridge.isOpenSignInNotice()));
    }

    /**
     * Same shape as isOpenSignInNotice, using a different bridge query.
     */
    @JavascriptApi
    public Object isTaskShowSignInNotice(Object object){
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        return getResp(new ApiResponse.BooleanResult(mh5LocaleBridge.isTaskShowSignInNotice()));
    }

    /**
     * Forwards the raw argument object and sends no reply.
     */
    @JavascriptApi
    public void changeSignInNotice(Object object){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).changeSignInNotice(object);
    }

    /**
     * Ignores the argument and asks the bridge to open the page.
     */
    @JavascriptApi
    public void goSignInDetailPage(Object object){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).goSignInDetailPage();
    }

    /**
     * Forwards the toString form of the argument. goWebActivity, setWebTitle and setCanRefresh
     * below follow the same pattern.
     */
    @JavascriptApi
    public void onWinInMall(Object object){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).onWinInMall(object.toString());
    }

    @JavascriptApi
    public void goWebActivity(Object object){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).goWebActivity(object.toString());
    }

    @JavascriptApi
    public void setWebTitle(Object object){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).setWebTitle(object.toString());
    }

    @JavascriptApi
    public void setCanRefresh (Object object){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).setCanRefresh (object.toString());    }

    /**
     * Passes the raw argument to the bridge; each Integer it reports completes the handler as a
     * StatusResult.
     */
    @JavascriptApi
    public void openAccountAuthPlatform(Object object, final CompletionHandler<Object> handler){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).openAccountAuthPlatform(object, new ICallback<Integer>() {
            @Override
            public void action(Integer item) {
                if(handler != null){
                    handler.complete(getResp(new ApiResponse.StatusResult(item)));
                }
            }
        });
    }

    /**
     * Each JSONObject from the bridge is passed to getResp directly. openOcrRecognition below has
     * the same shape.
     */
    @JavascriptApi
    public void openFaceRecognition(Object object, final CompletionHandler<Object> handler){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).openFaceRecognition(object, new ICallback<JSONObject>() {
            @Override
            public void action(JSONObject item) {
                if(handler != null){
                    handler.complete(getResp(item));
                }
            }
        });
    }

    @JavascriptApi
    public void openOcrRecognition(Object object, final CompletionHandler<Object> handler) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).openOcrRecognition(object, new ICallback<JSONObject>() {
            @Override
            public void action(JSONObject item) {
                if (handler != null) {
                    handler.complete(getResp(item));
                }
            }
        });
    }
    /**
     * When parseParams yields null, a null permission list is passed and the bridge decides the
     * result. The check uses the web view's Context, while requestPermissions below uses the
     * bridge's Activity. The boolean goes to getResp without a wrapper.
     */
    @JavascriptApi
    public Object checkPermissions(Object object){
        ApiRequest.PermissionsParams params = parseParams(object, ApiRequest.PermissionsParams.class);
        boolean check = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).checkPermissions(getBridge().webView.getContext(), params != null ? params.permissions : null);
        return getResp(check);
    }

    /**
     * Passes the bridge's Activity and the parsed permission list, or null, to the bridge; nothing
     * is returned.
     */
    @JavascriptApi
    public void requestPermissions(Object object){
        ApiRequest.PermissionsParams params = parseParams(object, ApiRequest.PermissionsParams.class);
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).requestPermissions(getBridge().getActivity(), params != null ? params.permissions : null);
    }

    /**
     * Passes the raw argument to the bridge and returns its object through getResp.
     * getLoanAuthTypes below is identical apart from the bridge method.
     */
    @JavascriptApi
    public Object getAuthDeviceInfo(Object object){
        Object json = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getAuthDeviceInfo(object);
        return getResp(json);
    }

    @JavascriptApi
    public Object getLoanAuthTypes(Object object) {
        Object json = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getLoanAuthTypes(object);
        return getResp(json);
    }

    /**
     * Forwards the raw argument and sends no reply.
     */
    @JavascriptApi
    public void checkAuthUpgrade(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).checkAuthUpgrade(object);
    }

    /**
     * Wraps the bridge's status string in a StringResult.
     */
    @JavascriptApi
    public Object redPacketStatus(Object object) {
        String status = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).redPacketStatus();
        return getResp(new ApiResponse.StringResult(status));
    }

    /**
     * Wraps the bridge's boolean in a BooleanResult.
     */
    @JavascriptApi
    public Object isPure(Object object) {
        boolean isPure = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).isPure();
        return getResp(new ApiResponse.BooleanResult(isPure));
    }

    /**
     * The bridge's int goes to getResp directly, without IntegerResult.
     */
    @JavascriptApi
    public Object stepErrorHandle(Object object) {
        int status = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).stepErrorHandle();
        return getResp(status);
    }

    /**
     * Synchronous counterpart of getSwitchFeature. It uses the same lookup by key, but the value
     * goes to getResp directly, with no 1 or 2 status and no StringResult wrapper.
     */
    @JavascriptApi
    public Object getSyncAB(final Object object){
        ApiRequest.GetSwitchFeature params = parseParams(object, ApiRequest.GetSwitchFeature.class);
        final String data = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getSwitchFeature(params.key);
        return getResp(data);
    }

    /**
     * String.valueOf sends the text "null" for a null argument, unlike the empty string used by
     * onH5Notify. The bridge's string is returned unwrapped.
     */
    @JavascriptApi
    public String onArtShowBigImageClick(Object object) {
        return QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView).onArtShowBigImageClick(String.valueOf(object));
    }

    /**
     * Ignores the argument and asks the bridge to open the page.
     */
    @JavascriptApi
    public void openBlackListNativePage(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView).openBlackListNativePage();
    }

    /**
     * Converts the page's orientation value with OrientationParams.getScreenOrientation, and the
     * bridge applies the result to the bridge's Activity. A null params object passes null into
     * that conversion.
     */
    @JavascriptApi
    public void setRequestedOrientation(Object object){
        ApiRequest.OrientationParams params = parseParams(object, ApiRequest.OrientationParams.class);
        QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView).setRequestedOrientation(getBridge().getActivity(), ApiRequest.OrientationParams.getScreenOrientation(params != null ? params.orientation : null));
    }

    /**
     * Runs the reverse mapping. The bridge reads the Activity's current orientation, and
     * OrientationParams.getOrientationParams converts it back into the page-facing form.
     */
    @JavascriptApi
    public Object getRequestedOrientation(Object object) {
        return getResp(ApiRequest.OrientationParams.getOrientationParams(QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView).getRequestedOrientation(getBridge().getActivity())));
    }

    /**
     * The argument's String.valueOf text and the Activity go to the bridge; its answer goes back
     * through getResp.
     */
    @JavascriptApi
    public Object downloadAndInstallV2(Object object) {
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView).downloadAndInstallV2(getBridge().getActivity(), String.valueOf(object)));
    }

    /**
     * Passes the argument's String.valueOf text to the bridge and returns its progress object
     * through getResp.
     */
    @JavascriptApi
    public Object getDownloadProgressV2(Object object) {
        return getResp(QKServiceManager.get(IH5LocaleBridgeList.class)
                .getLocaleBridge(getBridge().webView).getDownloadProgressV2(String.valueOf(object)));
    }

    /**
     * Needs both version and reqId to be non-empty; otherwise it returns an empty string without
     * consulting the bridge. The result is returned raw, not through getResp.
     */
    @JavascriptApi
    public String encodeCpcReqId(Object object) {
        ApiRequest.AdArgModel params = parseParams(object, ApiRequest.AdArgModel.class);
        if (params != null && !TextUtils.isEmpty(params.version) && !TextUtils.isEmpty(params.reqId)) {
            return QKServiceManager.get(IH5LocaleBridgeList.class)
                    .getLocaleBridge(getBridge().webView)
                    .encodeCpcReqId(String.valueOf(params.reqId), params.version);
        }
        return "";
    }

    /**
     * Same guard as encodeCpcReqId, except that it requires reqBody instead of reqId.
     */
    @JavascriptApi
    public String encodeCpcReqBody(Object object) {
        ApiRequest.AdArgModel params = parseParams(object, ApiRequest.AdArgModel.class);
        if (params != null && !TextUtils.isEmpty(params.reqBody) && !TextUtils.isEmpty(params.version)) {
            return QKServiceManager.get(IH5LocaleBridgeList.class)
                    .getLocaleBridge(getBridge().webView)
                    .encodeCpcReqBody(String.valueOf(params.reqBody), params.version);
        }
        return "";
    }

    /**
     * Same guard pattern, requiring resBody and version.
     */
    @JavascriptApi
    public String decodeCpcResBody(Object object) {
        ApiRequest.AdArgModel params = parseParams(object, ApiRequest.AdArgModel.class);
        if (params != null && !TextUtils.isEmpty(params.resBody) && !TextUtils.isEmpty(params.version)) {
            return QKServiceManager.get(IH5LocaleBridgeList.class)
                    .getLocaleBridge(getBridge().webView)
                    .decodeCpcResBody(String.valueOf(params.resBody), params.version);
        }
        return "";
    }

    /**
     * Requires only version, and returns an empty string when it is missing.
     */
    @JavascriptApi
    public String isCPCVersion(Object object) {
        ApiRequest.AdArgModel params = parseParams(object, ApiRequest.AdArgModel.class);
        if (params != null && !TextUtils.isEmpty(params.version)) {
            return QKServiceManager.get(IH5LocaleBridgeList.class)
                    .getLocaleBridge(getBridge().webView)
                    .isCPCVersion(params.version);
        }
        return "";
    }

    /**
     * Forwards the toString form of the argument.
     */
    @JavascriptApi
    public void redPacketReward(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).redPacketReward(object.toString());
    }

    /**
     * Registers the handler under the key checkAndReequestSdcardPermission, then triggers the
     * bridge with no arguments; the page argument is not used.
     */
    @JavascriptApi
    public void checkAndReequestSdcardPermission(Object object, final CompletionHandler<Object> handler){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        registCallback("checkAndReequestSdcardPermission", handler);
        mIh5LocaleBridge.checkAndReequestSdcardPermission();
    }

    /**
     * Returns false when no bridge is found; otherwise it returns the bridge's boolean unwrapped.
     */
    @JavascriptApi
    public boolean jumpWxSweep(Object object) {
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return false;
        }
        return mIh5LocaleBridge.jumpWxSweep();
    }

    /**
     * Returns null when no bridge is found; otherwise it returns the bridge's object raw, not
     * through getResp.
     */
    @JavascriptApi
    public Object qttMonitorSdkInit(Object object) {
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return null;
        }
        return mIh5LocaleBridge.qttMonitorSdkInit();
    }

    /**
     * Logs and returns when no bridge exists; otherwise it asks the bridge to open the list.
     */
    @JavascriptApi
    public void gotoAuthorList(Object object) {
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.gotoAuthorList();
    }

    /**
     * The key is checked before the bridge lookup. A missing key or bridge returns a bare empty
     * string, and only the success path is wrapped in a BooleanResult, so the page sees two
     * shapes.
     */
    @JavascriptApi
    public Object enableAuthorRecommendation(Object object) {
        ApiRequest.GetSwitchFeature params = parseParams(object, ApiRequest.GetSwitchFeature.class);
        if (params == null || TextUtils.isEmpty(params.key)) {
            return "";
        }
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return "";
        }
        return getResp(new ApiResponse.BooleanResult(mIh5LocaleBridge.enableAuthorRecommendation(params.key)));
    }

    /**
     * Reads the id field from the argument's JSON text; optString yields an empty string when id
     * is absent.
     */
    @JavascriptApi
    public void getContentBridge(final Object object, final CompletionHandler<Object> handler) {
        try {
            String contentId = new JSONObject(object.toString()).optString("id");
            QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getContentBridge(contentId, new ICallback<String>() {
                @Override
                public void action(String content) {
                    if (handler != null) {
                        handler.complete(getResp(content));
                    }
                }
            });
        } catch (Exception e) {
            // A null argument, text that is not a JSON object, or an exception thrown
            // synchronously by the bridge call all lead to getResp(-1, "").
            if (handler != null) {
                handler.complete(getResp(-1, ""));
            }
        }
    }

    /**
     * Forwards the raw argument object once a bridge is found.
     */
    @JavascriptApi
    public void postNativeLog(final Object object) {
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.postNativeLog(object);
    }

    /**
     * Same guard order and answer shapes as enableAuthorRecommendation, routed to the bridge's
     * general switch check.
     */
    @JavascriptApi
    public Object enableSwitchFeature(Object object) {
        ApiRequest.GetSwitchFeature params = parseParams(object, ApiRequest.GetSwitchFeature.class);
        if (params == null || TextUtils.isEmpty(params.key)) {
            return "";
        }
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return "";
        }
        return getResp(new ApiResponse.BooleanResult(mIh5LocaleBridge.enableSwitchFeature(params.key)));
    }


    /**
     * A null argument sends 0; otherwise the value field is read from the argument's JSON text
     * with JSONUtils.getInt. notifyFreeAmount and oneKeyReward below use the same conversion.
     */
    @JavascriptApi
    public void rewardMessageBox(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).rewardMessageBox(object == null ? 0 : JSONUtils.getInt(object.toString(),"value"));
    }

    @JavascriptApi
    public void notifyFreeAmount(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).notifyFreeAmount(object == null ? 0 : JSONUtils.getInt(object.toString(),"value"));
    }

    @JavascriptApi
    public void oneKeyReward(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).oneKeyReward(object == null ? 0 : JSONUtils.getInt(object.toString(),"value"));
    }

    /**
     * Reads the contentid field. A parse failure or a synchronous exception completes the handler
     * with getResp(-1, 0), and the bridge's Integer status otherwise goes to getResp directly.
     */
    @JavascriptApi
    public void getFreeRewardStatus(final Object object, final CompletionHandler<Object> handler) {

        try {
            String contentId = new JSONObject(object.toString()).optString("contentid");
            QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).getFreeRewardStatus(contentId, new ICallback<Integer>() {
                @Override
                public void action(Integer status) {
                    if (handler != null) {
                        handler.complete(getResp(status));
                    }
                }
            });
        } catch (Exception e) {
            if (handler != null) {
                handler.complete(getResp(-1, 0));
            }
        }
    }

    /**
     * Ignores the argument and starts the bridge's login.
     */
    @JavascriptApi
    public void login(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).login();
    }

    /**
     * Ignores the argument and asks the bridge to open the chat.
     */
    @JavascriptApi
    public void openPrivateChat(Object object) {
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).openPrivateChat();
    }

    /**
     * Unlike most methods here, a missing bridge is answered with BooleanResult(false) instead of
     * being logged. Otherwise the argument's toString form goes to the bridge.
     */
    @JavascriptApi
    public Object callQruntime(Object object) {
        IH5LocaleBridge mIH5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);
        if (mIH5LocaleBridge == null){
            return getResp(new ApiResponse.BooleanResult(false));
        }
        return getResp(new ApiResponse.BooleanResult(mIH5LocaleBridge.callQruntime(object.toString())));
    }

    /**
     * Sends the argument's toString form to the bridge. Each string result completes the handler
     * as a StringResult, and fastPublishImageVideo, getPreloadData and fastPublishVideo below have
     * the same shape.
     */
    @JavascriptApi
    public void fastPublish(Object object, final CompletionHandler<Object> handler){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.fastPublish(object.toString(), new ICallback<String>() {
            @Override
            public void action(String result) {
                if (handler != null) {
                    handler.complete(getResp(new ApiResponse.StringResult(result)));
                }
            }
        });
    }

    @JavascriptApi
    public void fastPublishImageVideo(Object object, final CompletionHandler<Object> handler){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.fastPublishImageVideo(object.toString(), new ICallback<String>() {
            @Override
            public void action(String result) {
                if (handler != null) {
                    handler.complete(getResp(new ApiResponse.StringResult(result)));
                }
            }
        });
    }

    @JavascriptApi
    public void getPreloadData(Object object, final CompletionHandler<Object> handler){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.getPreloadData(object.toString(), new ICallback<String>() {
            @Override
            public void action(String result) {
                if (handler != null) {
                    handler.complete(getResp(new ApiResponse.StringResult(result)));
                }
            }
        });
    }

    @JavascriptApi
    public void fastPublishVideo(Object object, final CompletionHandler<Object> handler){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.fastPublishVideo(object.toString(), new ICallback<String>() {
            @Override
            public void action(String result) {
                if (handler != null) {
                    handler.complete(getResp(new ApiResponse.StringResult(result)));
                }
            }
        });
    }

    /**
     * Returns false when no bridge is found; otherwise it returns the bridge's answer for the
     * argument's text, unwrapped.
     */
    @JavascriptApi
    public boolean isPluginExist(Object object){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return false;
        }
        return mIh5LocaleBridge.isPluginExist(object.toString());
    }

    /**
     * The Integer from the bridge goes to getResp directly, without StatusResult.
     */
    @JavascriptApi
    public void openCommentDialog(Object object, final CompletionHandler<Object> handler){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).openCommentDialog(object.toString(), new ICallback<Integer>() {
            @Override
            public void action(Integer result) {
                if (handler != null) {
                    handler.complete(getResp(result));
                }
            }
        });
    }

    /**
     * Ignores the argument and notifies the bridge.
     */
    @JavascriptApi
    public void callRefreshHide(Object object){
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).callRefreshHide();
    }

    @JavascriptApi
    public void rewardIsView(Object object){
        IH5LocaleBridge mh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView);

        // A missing bridge ends the call silently, without the logging used elsewhere.
        if (mh5LocaleBridge == null){
            return;
        }
        int v = 0;
        boolean canNotViewd = false;
        // canNotViewd is true only when a non-null argument carries a value of 0. With a null
        // argument both stay at their defaults and the bridge gets (false, 0). For example,
        // {"value":5} gives (false, 5) and {"value":0} gives (true, 0).
        if(object != null) {
            v = JSONUtils.getInt(object.toString(), "value");
            canNotViewd = v == 0;
        }

        mh5LocaleBridge.rewardIsView(canNotViewd, v);
    }

    /**
     * Registers the handler under the key topicDetail, then triggers the bridge with no arguments;
     * the page argument is not used.
     */
    @JavascriptApi
    public void getTopicDetail(Object object, final CompletionHandler<Object> handler) {
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        registCallback("topicDetail", handler);
        mIh5LocaleBridge.getTopicDetail();
    }

    @JavascriptApi
    public void setContentHeight(Object object) {
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }

        // The bridge is checked before parsing. A null parse result, or a height or screenWidth of
        // zero, ends the call without contacting the bridge, so both values must be non-zero to be
        // applied.
        ApiRequest.WebContent content = parseParams(object, ApiRequest.WebContent.class);
        if (null == content || content.height == 0 || content.screenWidth == 0) {
            return;
        }
        mIh5LocaleBridge.setContentHeight(content.height, content.screenWidth);
    }

    @JavascriptApi
    public void addTopicReport(Object object){
        // A null argument is sent as an empty string; otherwise its toString form is forwarded.
        QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(getBridge().webView).addTopicReport(object == null ? "": object.toString());
    }

    /**
     * Sends the argument's text to the bridge and completes the handler with each string result
     * wrapped in a StringResult.
     */
    @JavascriptApi
    public void showSendCommentDialog(Object object, final CompletionHandler<Object> handler){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.showSendCommentDialog(object.toString(), new ICallback<String>() {
            @Override
            public void action(String result) {
                if (handler != null) {
                    handler.complete(getResp(new ApiResponse.StringResult(result)));
                }
            }
        });
    }

    /**
     * After the bridge check, forwards the argument's toString form. localClear and router below
     * share this shape.
     */
    @JavascriptApi
    public void toast(Object object) {
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.toast(object.toString());
    }

    @JavascriptApi
    public void localClear(Object object){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.localClear(object.toString());
    }

    @JavascriptApi
    public void router(Object object){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return;
        }
        mIh5LocaleBridge.router(object.toString());
    }

    /**
     * Returns 0 when no bridge is found; otherwise it returns the bridge's int unwrapped.
     * handleGoodsResult below follows the same rule.
     */
    @JavascriptApi
    public int copyToClipboard(Object object){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return 0;
        }
        return mIh5LocaleBridge.copyToClipboard(object.toString());
    }

    @JavascriptApi
    public int handleGoodsResult(Object object){
        View webview = getBridge().webView;
        IH5LocaleBridge mIh5LocaleBridge = QKServiceManager.get(IH5LocaleBridgeList.class).getLocaleBridge(webview);
        if (null == mIh5LocaleBridge) {
            Logger.e("ih5bridge is null for webview:" + (webview == null ? "null" : webview));
            return 0;
        }
        return mIh5LocaleBridge.handleGoodsResult(object.toString());
    }
}

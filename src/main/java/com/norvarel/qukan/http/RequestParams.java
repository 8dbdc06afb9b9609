/*
 * Collects what one HTTP call needs through a fluent Builder: url, method, name-value parameters,
 * headers, listeners, dialog and encoding flags, and the Response that turns the body into an
 * object. The static factories resolve a relative path against HttpConstants.HOST. build() fills
 * in empty parameter and header collections so the @NonNull getters never return null. Unless
 * setResponse replaces it, the Builder's default RequestResponse parses bodies using the type,
 * inflater and flags set on that same Builder, and reads them at parse time.
 * NAPIResponseBackgroundHandler reads the listeners, parser and UI-thread flag from the built
 * object.
 */
package com.norvarel.qukan.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.old.Response;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qukan.app.HttpConstants;
import com.norvarel.qukan.utils.http.HttpHolderManager;
import com.norvarel.qukan.utils.http.response.IIgnoreErrorToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final String mUrl;
    @NonNull
    private final Method mMethod;
    /**
     * The only non-final field, so setResponse can swap the parser after build.
     */
    private Response mResponse;
    @NonNull
    private final List<NameValueUtils.NameValuePair> mParams;
    @NonNull
    private final Map<String, String> mHeaders;

    /**
     * When true, NAPIResponseBackgroundHandler posts listener calls to the UI thread.
     */
    private boolean mCallbackOnUI = true;
    private final ResponseListener mListener;
    private final BodyResponseListener mBodyListener;

    private final boolean mIsShowDialog;
    private final boolean mIsNewEncode;

    private final HttpHolderManager mHttpHolderManager;
    private final Configure configure;

    private final boolean mCheckLoading;

    private RequestParams(Builder builder) {
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mResponse = builder.mResponse;
        mParams = builder.mParams;
        mHeaders = builder.mHeaders;
        mCallbackOnUI = builder.mCallbackOnUI;
        mListener = builder.mListener;
        mBodyListener = builder.mBodyListener;
        mIsShowDialog = builder.mIsShowDialog;
        mIsNewEncode = builder.mIsNewEncode;
        mHttpHolderManager = builder.mHttpHolderManager;
        this.configure = builder.configure;
        mCheckLoading = builder.mCheckLoading;
    }

    public String getUrl() {
        return mUrl;
    }

    public Method getMethod() {
        return mMethod;
    }

    public Response getResponse() {
        return mResponse;
    }

    public void setResponse(Response response) {
        this.mResponse = response;
    }

    public boolean isCallbackOnUI() {
        return mCallbackOnUI;
    }

    @NonNull
    public List<NameValueUtils.NameValuePair> getParams() {
        return mParams;
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public ResponseListener getListener() {
        return mListener;
    }

    public boolean isShowDialog() {
        return mIsShowDialog;
    }

    public boolean isNewEncode() {
        return mIsNewEncode;
    }

    public HttpHolderManager getHttpHolderManager() {
        return mHttpHolderManager;
    }

    public BodyResponseListener getBodyListener() {
        return mBodyListener;
    }

    public Configure getConfigure() {
        return configure;
    }

    public boolean checkLoading() {
        return mCheckLoading;
    }

    /**
     * Obtained only through the static post, get and request factories, since the constructor is
     * private.
     */
    public static class Builder {

        private final String mUrl;
        private final Method mMethod;
        /**
         * The default parser is an inner, non-static instance, so it reads mType, objectInflater
         * and the two flags from this Builder each time getObj runs. Once setResponse replaces it,
         * setResponseToClass, setResponseToType, setObjectInflater, setIsParseOriginJson and
         * setIgnoreErrorToast no longer affect parsing.
         */
        private Response mResponse = new RequestResponse();
        private List<NameValueUtils.NameValuePair> mParams;
        private Map<String, String> mHeaders;

        private boolean mCallbackOnUI = true;
        private ResponseListener mListener;
        private BodyResponseListener mBodyListener;

        private boolean mIsShowDialog;
        private boolean mIsNewEncode;

        /**
         * With the String.class default, the default parser returns the body text unchanged.
         */
        private Type mType = String.class;
        private boolean mIsParseOriginJson = false;// 是否返回原始数据，不需要经过反序列化。
        private boolean ignoreErrorToast = false;
        private boolean mCheckLoading = false;

        private HttpHolderManager mHttpHolderManager;
        private Configure configure;

        private ObjectInflater objectInflater;

        private Builder(@NonNull String url, @NonNull Method method) {
            mUrl = url;
            mMethod = method;
        }


        /**
         * post请求
         */
        public static Builder post(@NonNull String url) {
            return request(url, Method.Post);
        }

        /**
         * get请求
         */
        public static Builder get(@NonNull String path) {

            return request(path, Method.Get);
        }

        public static Builder post(Response response) {

            // In debug builds a null response fails fast. Otherwise the call falls back to the
            // bare HOST with the default parser instead of crashing.
            if (response == null) {
                if (App.debug) {
                    throw new IllegalArgumentException("mResponse is null for request response:" + response);
                } else {
                    return post(HttpConstants.HOST);
                }
            } else {
                // The url taken from the response still goes through request(), so a relative url
                // also gets HOST prefixed. The given response replaces the default parser.
                return post(response.getUrl()).setResponse(response);
            }
        }

        public static Builder get(Response response) {
            if (response == null) {
                if (App.debug) {
                    throw new IllegalArgumentException("mResponse is null for request mType:");
                } else {
                    return get(HttpConstants.HOST);
                }
            } else {
                return get(response.getUrl()).setResponse(response);
            }
        }

        public static Builder request(@NonNull String path, @NonNull Method method) {
            String url;
            if (!URLUtil.isHttpsUrl(path) && !URLUtil.isHttpUrl(path)) {
                url = HttpConstants.HOST + path;
            } else {
                url = path;
            }
            return new Builder(url, method);
        }

        /**
         * response直接解析成该类对象
         */
        public Builder setResponseToClass(@NonNull Class<?> clazz) {
            mType = clazz;
            return this;
        }

        /**
         * response直接解析成该类对象
         */
        public Builder setResponseToType(@NonNull Type responseToType) {
            mType = responseToType;
            return this;
        }

        public Builder setConfigure(Configure configure) {
            this.configure = configure;
            return this;
        }

        /**
         * 是否返回原始数据，不需要经过API格式解析。
         */
        @Deprecated
        public Builder setIsResponseNotApiFormat(boolean isResponseNotApiFormat) {
            return setIsParseOriginJson(isResponseNotApiFormat);
        }

        /**
         * 是否返回原始数据，不需要经过API格式解析。
         */
        public Builder setIsParseOriginJson(boolean isParseOriginJson) {
            mIsParseOriginJson = isParseOriginJson;
            return this;
        }

        /**
         * The list keeps insertion order and duplicate names; each call appends one pair.
         */
        public Builder addParam(String name, String value) {
            if (mParams == null) {
                mParams = new ArrayList<>();
            }
            mParams.add(new NameValueUtils.NameValuePair(name, value));
            return this;
        }

        public Builder addParam(String name, Number value) {
            if (mParams == null) {
                mParams = new ArrayList<>();
            }
            // A null Number is stored as a null value, not as the text "null".
            mParams.add(new NameValueUtils.NameValuePair(name, value == null ? null : value.toString()));
            return this;
        }

        public Builder addParam(String name, boolean value) {
            if (mParams == null) {
                mParams = new ArrayList<>();
            }
            mParams.add(new NameValueUtils.NameValuePair(name, String.valueOf(value)));
            return this;
        }

        public Builder addParams(List<NameValueUtils.NameValuePair> params) {
            // Null or empty input adds nothing and creates no list; build() then supplies an empty
            // one.
            if (params == null || params.isEmpty()) {
                return this;
            }
            if (mParams == null) {
                mParams = new ArrayList<>();
            }
            mParams.addAll(params);
            return this;
        }

        /**
         * A header name set again overwrites the earlier value.
         */
        public Builder addHeader(String name, String value) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            mHeaders.put(name, value);
            return this;
        }

        public Builder addHeader(Map<String, String> headers) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            mHeaders.putAll(headers);
            return this;
        }

        /**
         * 是否显示加载动画
         */
        public Builder setIsShowDialog(boolean isShowDialog) {
            mIsShowDialog = isShowDialog;
            return this;
        }

        public Builder setIsNewEncode(boolean isNewEncode) {
            mIsNewEncode = isNewEncode;
            return this;
        }

        public Builder setListener(ResponseListener responseHandler) {
            mListener = responseHandler;
            return this;
        }

        /**
         * 继承{@link Response}，实现{@link Response} 的{@link Response#getObj(String)} 自行解析数据。
         */
        public Builder setResponse(@NonNull Response response) {
            mResponse = response;
            return this;
        }

        public Builder setObjectInflater(ObjectInflater objectInflater) {
            this.objectInflater = objectInflater;
            return this;
        }

        public Builder setHttpHolderManager(HttpHolderManager httpHolderManager) {
            mHttpHolderManager = httpHolderManager;
            return this;
        }

        public Builder setIgnoreErrorToast(boolean ignoreErrorToast) {
            this.ignoreErrorToast = ignoreErrorToast;
            return this;
        }

        public Builder setCallbackOnUI(boolean callbackOnUI) {
            this.mCallbackOnUI = callbackOnUI;
            return this;
        }

        /**
         * 前置加载校验
         * @param checkLoading 默认false
         * @return 建造者
         */
        public Builder setCheckLoading(boolean checkLoading) {
            this.mCheckLoading = checkLoading;
            return this;
        }

        /**
         * The list and map are handed over without copying, so every RequestParams built from one
         * Builder shares them.
         */
        public RequestParams build() {
            if (mParams == null) {
                mParams = new ArrayList<>();
            }
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            return new RequestParams(this);
        }

        public Builder setBodyListener(BodyResponseListener bodyListener) {
            mBodyListener = bodyListener;
            return this;
        }

        private class RequestResponse implements Response,IIgnoreErrorToast {
            private static final String TAG = "RequestResponse";

            @Override
            public String getUrl() {
                return mUrl;
            }

            @Override
            public Object getObj(String json) {
                // Null or empty body yields null, which the handler reports as failure.
                if (TextUtils.isEmpty(json)) {
                    return null;
                }

                // An inflater takes precedence over mType. Any exception it throws is logged and
                // null is returned, with no fallback to mType.
                if (objectInflater != null) {
                    try {
                        return objectInflater.inflater(json);
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.toString());
                    }

                    return null;
                }
                // A reference comparison, so only the default or an explicit String.class returns
                // the raw body.
                if (mType == String.class) {
                    return json;
                }

                // 默认通过 JSONUtils 解析成 mType
                Object obj = JSONUtils.toObj(json, mType);

                // In debug builds a null result logs the url and body, then repeats the conversion
                // inside a try so any thrown error is logged. That second result is discarded and
                // null is still returned.
                if (obj == null && App.debug) {
                    try {
                        LogUtils.e(TAG, "request " + mUrl + " to mResponse error\n" + json);
                        JSONUtils.toObj(json, mType);
                    } catch (Throwable ignore) {
                        LogUtils.e(TAG, ignore);
                    }
                }
                return obj;
            }

            @Override
            public boolean isResponseNotApiFormat() {
                // Reports the setIsParseOriginJson flag; WrapResponse reads it to skip API-format
                // unwrapping.
                return mIsParseOriginJson;
            }

            @Override
            public boolean ignoreErrorToast() {
                return ignoreErrorToast;
            }
        }

        public interface ObjectInflater {

            Object inflater(String json) throws Exception;
        }
    }

}

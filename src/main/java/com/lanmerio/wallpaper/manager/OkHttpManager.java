/*
 * Builds one shared OkHttpClient whose interceptor stamps every request with device, identity and
 * session values. The interceptor collects these values, skips empty ones, and adds each as a
 * header. For GET, it also appends them to the query with a sign computed over the existing plus
 * added parameters. For POST with a form body, it replaces the whole form with one qdata field
 * holding the sorted merged parameters as secured, Base64-encoded JSON. Other methods and non-form
 * POST bodies get only the headers.
 */
package com.lanmerio.wallpaper.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosdk.pb.InnoValue;
import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.util.Util;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qukan.guest.GuestLoginMnager;
import com.norvarel.qukan.report.TraceIdUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpManager {
    private static volatile OkHttpManager instance;

    /**
     * Single client that RetrofitManager reuses for every API call.
     */
    private final OkHttpClient mDefault;

    /**
     * Only the first getInstance call builds the client, and the interceptor keeps that caller's
     * context.
     */
    private OkHttpManager(Context context) {
        mDefault = new OkHttpClient.Builder()
                .addInterceptor(new HeaderFillInterceptor(context))
                .build();
    }


    public static OkHttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager(context);
                }
            }
        }
        return instance;
    }

    private static String getInnoTuid(Context context) {
        return InnoMain.loadTuid(context);
    }

    private static InnoValue getInnoValue(Context context) {
        return InnoMain.getInnoValue(context);
    }

    private static String getJFOaid() {
        return JFIdentifierManager.getInstance().getOaid();
    }

    /**
     * Puts the pairs into a flat JSON object, then secures and Base64-encodes it; a later pair
     * with the same name overwrites an earlier one. If secureSo returns null the result is an
     * empty string, so the request still goes out with an empty qdata.
     */
    private static String buildNewEncode(Context context, List<NameValueUtils.NameValuePair> data) {
        JSONObject obj = new JSONObject();
        try {
            for(NameValueUtils.NameValuePair pair : data) {
                obj.put(pair.getName(), pair.getValue());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String sData = obj.toString();

        byte[] pSecure = InnoSecureUtils.secureSo(App.get(), sData, context.getPackageName());
        String newParam = "";
        if (pSecure == null) {
            LogUtils.e("inno secure failed");
        } else {
            // NO_WRAP keeps the output on one line, with no line breaks inside the form value.
            newParam = android.util.Base64.encodeToString(pSecure, Base64.NO_WRAP);
        }
        return newParam;
    }

    /**
     * Same securing and encoding as the list overload, for an already built string; returns an
     * empty string on failure.
     */
    public static String buildNewEncode(Context context, String content) {
        byte[] pSecure = InnoSecureUtils.secureSo(App.get(), content, context.getPackageName());
        String newParam = "";
        if (pSecure == null) {
            LogUtils.e("inno secure failed");
        } else {
            newParam = android.util.Base64.encodeToString(pSecure, Base64.NO_WRAP);
        }
        return newParam;
    }

    public OkHttpClient getDefaultClient() {
        return mDefault;
    }

    private static class HeaderFillInterceptor implements Interceptor {

        private final Context context;

        private HeaderFillInterceptor(Context context) {
            this.context = context;
        }

        /**
         * Null or empty values are skipped here and in addNameValuePair, so absent identifiers
         * never appear as blank headers or parameters.
         */
        private static void addHeader(Request.Builder builder, String name, String value) {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            builder.addHeader(name, value);
        }

        private static void addNameValuePair(List<NameValueUtils.NameValuePair> bucket, String name, String value) {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            bucket.add(new NameValueUtils.NameValuePair(name, value));
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String method = request.method();
            Request.Builder reqBuilder = request.newBuilder();

            List<NameValueUtils.NameValuePair> basicParams = Util.getBasicParams();

            //inno数据
            addNameValuePair(basicParams, "X-Tk", getInnoValue(context).getTk());
            // Token and seed are each added under two names, an X- prefixed one and a lowercase
            // one, and both become headers and parameters.
            addNameValuePair(basicParams, "X-InnoSeed", getInnoValue(context).getInnoSeed());
            addNameValuePair(basicParams, "tk", getInnoValue(context).getTk());
            addNameValuePair(basicParams, "innoseed", getInnoValue(context).getInnoSeed());
            addNameValuePair(basicParams, "tuid", getInnoTuid(context));

            //广告身份id oaid
            addNameValuePair(basicParams, "oaid", getJFOaid());

            // The guid is read with an empty default, which addNameValuePair then drops.
            String guid = (String) PreferenceUtil.getParam(context, "key_app_guid", "");
            addNameValuePair(basicParams, "guid", guid);
            addNameValuePair(basicParams, "distinct_id", DeviceUtil.getAndroidId());
            addNameValuePair(basicParams, "device_code", DeviceUtil.getDeviceCode(context));
            addNameValuePair(basicParams, "traceId", TraceIdUtil.getTraceId(context));
            addNameValuePair(basicParams, "guest_token", GuestLoginMnager.getInstance().getGuestToken(context));
            addNameValuePair(basicParams, "token", UserInfoManager.getToken());

            //add header
            for (int i = 0; i < basicParams.size(); ++i) {
                // Every collected pair becomes a header, whatever the method, before the URL or
                // body is touched.
                NameValueUtils.NameValuePair pair = basicParams.get(i);
                addHeader(reqBuilder, pair.getName(), pair.getValue());
            }

            //add query
            if ("get".equalsIgnoreCase(method)) {
                // The request's own query parameters are gathered so the sign covers them along
                // with the added ones; only the added parameters are appended to the URL.
                List<NameValueUtils.NameValuePair> target = new ArrayList<>();
                HttpUrl url = request.url();
                Set<String> params = url.queryParameterNames();
                if (params != null) {
                    for (String target_key : params) {
                        target.add(new NameValueUtils.NameValuePair(target_key, url.queryParameter(target_key)));
                    }
                }
                // The sign is computed over this merged list, not over the URL as rebuilt below.
                List<NameValueUtils.NameValuePair> params_data = Util.mergeNV(target, basicParams);
                HttpUrl.Builder urlBuilder = url.newBuilder();
                for (int i = 0; i < basicParams.size(); ++i) {
                    NameValueUtils.NameValuePair pair = basicParams.get(i);
                    urlBuilder.addQueryParameter(pair.getName(), pair.getValue());
                }
                // sign is appended last, after the added parameters.
                reqBuilder.url(urlBuilder.addQueryParameter("sign", Util.sign(params_data)).build());
            } else if ("post".equalsIgnoreCase(method)) {
                // Only FormBody posts are rewritten; any other body keeps its content and just
                // carries the headers.
                RequestBody body = request.body();
                if (body instanceof FormBody) {
                    //need sort
                    List<NameValueUtils.NameValuePair> target = new ArrayList<>();
                    FormBody fb = (FormBody) body;
                    for (int i = 0, len = fb.size(); i < len; ++i) {
                        target.add(new NameValueUtils.NameValuePair(fb.name(i), fb.value(i)));
                    }

                    List<NameValueUtils.NameValuePair> params_data = Util.mergeNV(target, basicParams);
                    // Sorting uses the pair type's natural ordering, so pairs go into the JSON in
                    // sorted order whatever the form field order.
                    Collections.sort(params_data);

                    FormBody.Builder newForm = new FormBody.Builder();
                    // The original fields are not kept; the server receives only qdata.
                    newForm.add("qdata", buildNewEncode(context, params_data));
                    reqBuilder.post(newForm.build());
                }
            }
            return chain.proceed(reqBuilder.build());
        }
    }

}

/*
 * Patches the shared Gson instance inside JSONUtils so that a type adapter that fails to be
 * created or to read a value yields null for that value instead of aborting the whole parse.
 * fixedGsonUtil reads the private gson field by reflection and swaps its factory list for one in
 * which each factory is wrapped by AdapterFactoryProxy. That proxy wraps each adapter it creates
 * in TypeAdapterWrapper, or substitutes SkipValueAdapter when creation throws. Both the patch and
 * the failure reports depend on a preference flag read through isOpen, and each wrapper reports at
 * most one failure.
 */
package com.norvarel.qukan.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qukan.report.impl.ReportServiceSwitch;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class GsonFix {
    private static final String TAG = "GsonFix";

    /**
     * Event action for onCollectCodeEvent; the metric values 201, 203 and 204 mark a failure in
     * create, in a wrapped read, and in a skip read.
     */
    public static final int APP_GSON_FIX = 100000;

    /**
     * Cached switch: null means not yet read, so isOpen retries the preference read until one
     * succeeds.
     */
    public static Boolean open = null;

    public static boolean isReportOpen() {
        return isOpen();
    }

    public static boolean isOpen() {
        if (open != null) {
            return Boolean.TRUE.equals(open);
        }

        try {
            // The preference has to hold exactly 1 to enable the patch; any other value, or a
            // missing key (default 0), leaves it off.
            open = PreferenceUtil.getInt(App.get(), "key_feed_whitespace_fix", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Boolean.TRUE.equals(open);
    }

    public static void fixedGsonUtil() {
        if (!isOpen()) {
            return;
        }

        LogUtils.i(TAG, "fixedGsonUtil");

        // Checked outside the lock as a fast path; a second caller that passes it together with
        // the first finds every factory already wrapped and changes nothing.
        if (cache.get(JSONUtils.class) != null) {
            return;
        }


        synchronized (cache) {
            try {
                Class<JSONUtils> clazz = JSONUtils.class;
                Field f = clazz.getDeclaredField("gson");
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                // The field is static, so the object argument to get is ignored.
                Gson gsonIns = (Gson) f.get(JSONUtils.class);
                fixThrowException(gsonIns);
                // JSONUtils is recorded only after a successful patch; a failure is logged and the
                // next call tries again.
                cache.put(clazz, clazz.getSimpleName());
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    // Wraps every factory of the Gson instance so that adapter failures skip the value instead of throwing
    private static void fixThrowException(Gson target) throws NoSuchFieldException, IllegalAccessException {
        // Reads Gson's private factories field by reflection; if that field is absent the
        // NoSuchFieldException reaches fixedGsonUtil's catch and nothing is changed.
        Class gsonClazz = target.getClass();
        Field f = gsonClazz.getDeclaredField("factories");
        if (!f.isAccessible()) {
            f.setAccessible(true);
        }

        List<TypeAdapterFactory> list = (List<TypeAdapterFactory>) f.get(target);

        // contains ends true only when every factory is already a proxy, which also holds for an
        // empty list, and the method then returns without replacing anything.
        boolean contains = true;
        for (TypeAdapterFactory factory : list) {
            if (!(factory instanceof AdapterFactoryProxy)) {
                contains = false;
            }
        }

        if (contains) {
            return;
        }

        // Order is kept, since Gson asks factories in list order and takes the first non-null
        // adapter; existing proxies are kept rather than wrapped twice.
        List<TypeAdapterFactory> newList = new ArrayList<>(list.size());
        for (TypeAdapterFactory factory : list) {
            if (factory instanceof AdapterFactoryProxy) {
                newList.add(factory);
            } else {
                newList.add(new AdapterFactoryProxy(factory));
            }
        }

        f.set(target, newList);
    }

    /**
     * Records which classes have been patched; only JSONUtils is ever put in.
     */
    private static final WeakHashMap<Class, String> cache = new WeakHashMap<>();

    private static class AdapterFactoryProxy implements TypeAdapterFactory {

        private final TypeAdapterFactory proxy;

        private AdapterFactoryProxy(TypeAdapterFactory proxy) {
            this.proxy = proxy;
        }

        /**
         * Once set, later creation failures from this factory are logged but not reported.
         */
        private boolean reported;

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            TypeAdapterWrapper typeAdapterWrapper = null;
            try {
                LogUtils.i(TAG, "create: " + type);
                TypeAdapter<T> typeAdapter = this.proxy.create(gson, type);
                // A null adapter means this factory does not handle the type, and returning null
                // lets Gson ask the next factory.
                if (typeAdapter != null) {
                    typeAdapterWrapper = new TypeAdapterWrapper<>(typeAdapter, type);
                }
                return typeAdapterWrapper;
            } catch (Exception e) {
                LogUtils.e(TAG, e);
                if (isReportOpen() && !reported) {
                    onCollectCodeEvent(APP_GSON_FIX, 100, 201, "[" + throwable2String(e) + "," + object2String(type) + "]");
                    reported = true;
                }
                // Returning an adapter here makes this factory claim the type, so values of that
                // type read as null instead of the failure propagating.
                return new SkipValueAdapter<>(type);
            }
        }
    }

    private static class TypeAdapterWrapper<T> extends TypeAdapter<T> {

        private TypeAdapter<T> base;
        private TypeToken<T> typeToken;
        private boolean reported;

        private TypeAdapterWrapper(TypeAdapter<T> base, TypeToken<T> typeToken) {
            this.base = base;
            this.typeToken = typeToken;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            try {
                this.base.write(out, value);
            } catch (Exception e) {
                LogUtils.e(TAG, e);
                // Write failures are logged and rethrown; only reads are softened.
                throw e;
            }
        }

        @Override
        public T read(JsonReader in) throws IOException {
            try {
                return this.base.read(in);
            } catch (Exception e) {
                LogUtils.e(TAG, e);

                if (isReportOpen() && !reported) {
                    onCollectCodeEvent(APP_GSON_FIX, 100, 203, "[" + throwable2String(e) + "," + object2String(typeToken) + "]");
                    reported = true;
                }
                // Skips a value so parsing can carry on; the caller gets null for this field.
                in.skipValue();
                return null;
            }
        }
    }

    private static class SkipValueAdapter<T> extends TypeAdapter<T> {
        private boolean reported;
        private final TypeToken<T> typeToken;

        SkipValueAdapter(TypeToken<T> typeToken) {
            this.typeToken = typeToken;
        }

        /**
         * Writes nothing for a value of a skipped type.
         */
        @Override public void write(JsonWriter out, Object value) {
        }

        @Override public T read(JsonReader in) throws IOException {
            try {
                if (isReportOpen() && !reported) {
                    onCollectCodeEvent(APP_GSON_FIX, 100, 204, "[" + object2String(in) + "," + object2String(typeToken) + "]");
                    reported = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each value of the type is consumed and read as null.
            if (in != null) {
                in.skipValue();
            }
            return null;
        }
    }

    /**
     * Sends one event through the delayed reporting service when reporting is on; extra carries
     * the JSON built by throwable2String and object2String. Errors while reporting are printed and
     * swallowed.
     */
    public static void onCollectCodeEvent(int action, int cmd, int metric, String extra) {
        if (isReportOpen())
            try {
                HashMap param = new HashMap(16);
                param.put("cmd", action);
                param.put("action", cmd);
                param.put("metric", metric);
                param.put("extra", extra);
                ReportServiceSwitch.delay().onEvent(action, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Wraps the text under an obj key, e.g. a TypeToken for String becomes
     * {"obj":"java.lang.String"}; a null argument becomes the literal text {"obj":"null"}, nested
     * as a string value.
     */
    private static String object2String(Object obj) {
        String jsonValue = null;
        try {
            jsonValue = (obj == null ? "{\"obj\":\"null\"}" :
                    (obj instanceof String ? (String) obj : obj.toString()));
        } catch (Exception e) {
            jsonValue = throwable2String(e);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("obj", jsonValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Full stack trace as text under a throwable key; if printing the trace fails, the message is
     * used instead.
     */
    public static String throwable2String(Throwable tr) {
        String jsonValue = null;
        if (tr == null) {
            jsonValue = "{\"throwable\":\"null\"}";
        } else {
            try {
                CharArrayWriter charArrayWriter = new CharArrayWriter();
                tr.printStackTrace(new PrintWriter(charArrayWriter));
                jsonValue = charArrayWriter.toString();
            } catch (Exception e) {
                jsonValue = tr.getMessage();
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("throwable", jsonValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

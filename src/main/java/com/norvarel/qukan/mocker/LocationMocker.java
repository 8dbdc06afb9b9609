/*
 * Fakes the app's location while the mocked_off preference is true. act copies the stored mock
 * latitude, longitude and city over the real preference keys, keeps them overwritten through a
 * preference listener, and swaps LocationModule's static INSTANCE for a MockLocationModule built
 * from the stored values. setMockLocation stores the values and turns the switch on, and
 * clearMockLocation turns it off, resets the values and detaches the listener.
 */
package com.norvarel.qukan.mocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qukan.lib.location.LocationModule;
import com.norvarel.qukan.lib.location.MapLocationModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class LocationMocker {

    private static final String TAG = "LocationMocker";


    public static final String MOCK_OFF = "mocked_off";
    private static final String MOCK_CITY = "mocked_city";
    private static final String MOCK_LATITUDE = "mocked_latitude";
    private static final String MOCK_LONGITUDE = "mocked_longitude";
    private static final String MOCK_PROVINCE = "mocked_province";
    private static final String MOCK_DIS = "mocked_district";

    /**
     * Built once by the first act and reused, so registering it again adds no second listener; it
     * keeps the Context of that first call. The static field also keeps it reachable, since
     * SharedPreferences does not hold listeners strongly.
     */
    private static OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener;


    public static void act(Context context) {
        if (context == null) return;
        // Despite the key's name, true means mocking is on, which is what setMockLocation writes.
        boolean on = PreferenceUtil.getBoolean(context, MOCK_OFF, false);
        if (!on) return;

        // Province and district are not written to any real key; they reach callers only through
        // the model built in inflectMockLocationInstance.
        replaceLatitude(context);
        replaceLongitude(context);
        replaceCity(context);

        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceUtil.PREFERENCE_NAME, Context.MODE_PRIVATE);

        if (mOnSharedPreferenceChangeListener == null) {
            mOnSharedPreferenceChangeListener = new OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // When other code writes one of the real keys, it is put back to the mock
                    // value while mocking is on. The replace methods skip the write once the key
                    // already equals the mock, which stops this listener from triggering itself
                    // without end.
                    if ("key_latitude".equals(key)) {
                        boolean on = (boolean) PreferenceUtil.getParam(context, MOCK_OFF, false);
                        if (on) {
                            replaceLatitude(context);
                        }
                    } else if ("key_longitude".equals(key)) {
                        boolean on = (boolean) PreferenceUtil.getParam(context, MOCK_OFF, false);
                        if (on) {
                            replaceLongitude(context);
                        }
                    } else if ("key_location_city".equals(key)) {
                        boolean on = (boolean) PreferenceUtil.getParam(context, MOCK_OFF, false);
                        if (on) {
                            replaceCity(context);
                        }
                    }
                }
            };
        }

        sharedPreferences.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        inflectMockLocationInstance(context);
    }

    private static void inflectMockLocationInstance(Context context) {
        try {
            Field field = LocationModule.class.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            MapLocationModel locationModel = new MapLocationModel();
            // The casts expect the defaults' types, so the values must be stored as a Double and
            // Strings, as setMockLocation passes them.
            Double latitude = (Double) PreferenceUtil.getParam(context, MOCK_LATITUDE, 0.0);
            locationModel.setLatitude(latitude);
            Double longitude = (Double) PreferenceUtil.getParam(context, MOCK_LONGITUDE, 0.0);
            locationModel.setLongitude(longitude);
            String city = (String) PreferenceUtil.getParam(context, MOCK_CITY, "");
            locationModel.setCity(city);
            String prov = (String) PreferenceUtil.getParam(context, MOCK_PROVINCE, "");
            locationModel.setProvince(prov);
            String dis = (String) PreferenceUtil.getParam(context, MOCK_DIS, "");
            locationModel.setDistrict(dis);
            // The target is null because INSTANCE is static, so code that reads
            // LocationModule.INSTANCE afterwards gets the stored model. Any failure is only
            // logged.
            field.set(null, new MockLocationModule(locationModel));
            LogUtils.e("模拟地理位置中...");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("模拟位置失败");
        }
    }


    private static void inflectLocationInstance() {
        try {
            Field field = LocationModule.class.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            // Builds a fresh LocationModule through its no-arg constructor, whatever that
            // constructor's access level, and puts it back into INSTANCE, which undoes the swap.
            // Each reflection error is only printed.
            Constructor<LocationModule> constructor = LocationModule.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            LocationModule locationModule = constructor.newInstance();
            field.set(null, locationModule);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换城市
     *
     * @param context
     */
    private static void replaceCity(Context context) {
        String mock = (String) PreferenceUtil.getParam(context, MOCK_CITY, "");
        String origin = (String) PreferenceUtil.getParam(context, "key_location_city", "");
        // An empty mock means unset. The equality check skips a write that would change nothing
        // and would fire the listener again.
        if (!TextUtils.isEmpty(mock) && !mock.equals(origin)) {
            PreferenceUtil.setParam(context, "key_location_city", mock);
        }
    }


    /**
     * 经度
     *
     * @param context
     */
    private static void replaceLongitude(Context context) {
        double mock = (double) PreferenceUtil.getParam(context, MOCK_LONGITUDE, 0.0);
        double origin = (double) PreferenceUtil.getParam(context, "key_longitude", 0.0);
        // 0.0 stands for unset, so a coordinate of exactly 0 cannot be mocked. For example, a mock
        // of 120.1 with 121.4 stored writes 120.1; the listener then fires, sees 120.1 on both
        // sides and stops.
        if (mock != 0.0 && mock != origin) {
            PreferenceUtil.setParam(context, "key_longitude", mock);
        }
    }

    /**
     * 纬度
     *
     * @param context
     */
    private static void replaceLatitude(Context context) {
        double mock = (double) PreferenceUtil.getParam(context, MOCK_LATITUDE, 0.0);
        double origin = (double) PreferenceUtil.getParam(context, "key_latitude", 0.0);
        if (mock != 0.0 && mock != origin) {
            PreferenceUtil.setParam(context, "key_latitude", mock);
        }
    }


    public static void setMockLocation(Context context, double lat, double longitude, String city, String prov, String dis) {
        // The real keys and INSTANCE are untouched here, so a listener attached by an earlier act
        // applies the new values only when a real key is next written.
        PreferenceUtil.setParam(context, MOCK_OFF, true);
        PreferenceUtil.setParam(context, MOCK_CITY, city);
        PreferenceUtil.setParam(context, MOCK_LATITUDE, lat);
        PreferenceUtil.setParam(context, MOCK_LONGITUDE, longitude);
        PreferenceUtil.setParam(context, MOCK_PROVINCE, prov);
        PreferenceUtil.setParam(context, MOCK_DIS, dis);
    }

    public static void registerMockLocation(Context context) {
        // Re-attaches the listener kept from act, for example after clearMockLocation has detached
        // it; the switch is not turned back on here.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceUtil.PREFERENCE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    public static void clearMockLocation(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceUtil.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The real keys keep the mock values already written, and INSTANCE still holds the
        // MockLocationModule; only the switch and the stored mock values are reset.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        PreferenceUtil.setParam(context, MOCK_OFF, false);
        PreferenceUtil.setParam(context, MOCK_CITY, "");
        PreferenceUtil.setParam(context, MOCK_LATITUDE, 0.0);
        PreferenceUtil.setParam(context, MOCK_LONGITUDE, 0.0);
        PreferenceUtil.setParam(context, MOCK_PROVINCE, "");
        PreferenceUtil.setParam(context, MOCK_DIS, "");
    }

}

package com.norvarel.qukan.lib.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.PreferenceUtil;

import java.util.List;
import java.util.Locale;

/**
 * Locates the device from the last position the system knows and looks up its place names. The
 * result is also stored under key_latitude, key_longitude and key_location_city for readers of the
 * preferences. The mock location tool swaps INSTANCE by reflection.
 */
public class LocationModule implements ILocationModule {

    private static ILocationModule INSTANCE = new LocationModule();

    public interface Callback {
        /**
         * model is null when no position is known or location permission is missing.
         */
        void onLocated(MapLocationModel model);
    }

    private LocationModule() {
    }

    public static ILocationModule get() {
        return INSTANCE;
    }

    @Override
    public void requestLocation(Context context, Callback callback) {
        final Context appContext = context.getApplicationContext();
        ThreadPool.getInstance().execute(() -> {
            MapLocationModel model = locate(appContext);
            if (model != null) {
                PreferenceUtil.setParam(appContext, "key_latitude", model.getLatitude());
                PreferenceUtil.setParam(appContext, "key_longitude", model.getLongitude());
                if (model.getCity() != null) {
                    PreferenceUtil.setParam(appContext, "key_location_city", model.getCity());
                }
            }
            if (callback != null) {
                callback.onLocated(model);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private static MapLocationModel locate(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // The most recent fix among the enabled providers.
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return null;
        }
        MapLocationModel model = new MapLocationModel();
        model.setLatitude(best.getLatitude());
        model.setLongitude(best.getLongitude());
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    model.setProvince(address.getAdminArea());
                    model.setCity(address.getLocality());
                    model.setDistrict(address.getSubLocality());
                }
            } catch (Exception e) {
                // Place names stay empty when the lookup fails.
                e.printStackTrace();
            }
        }
        return model;
    }
}

// Stand-in for the location SDK's client (the SDK is a device location service): the fix comes from a location set in the settings.
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * start() delivers one location to the registered listeners on the main thread. The location is
 * read from the default shared preferences: "pref_location_address", "pref_location_latitude"
 * and "pref_location_longitude" (strings). Without an address the result is a server error
 * (no fix, null address).
 */
public class LocationClient {

    public static final String PREF_ADDRESS = "pref_location_address";
    public static final String PREF_LATITUDE = "pref_location_latitude";
    public static final String PREF_LONGITUDE = "pref_location_longitude";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption locOption;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.locOption = option;
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Reads the preference location once and posts a single result, whatever was set through
     * setLocOption, including the scan span; the SDK keeps sending fixes at that interval while
     * started when the span is 1000 ms or more.
     */
    public void start() {
        started = true;
        final BDLocation location = readLocation();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation readLocation() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String address = prefs.getString(PREF_ADDRESS, null);
        BDLocation location = new BDLocation();
        if (TextUtils.isEmpty(address)) {
            location.setLocType(BDLocation.TypeServerError);
            return location;
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setAddrStr(address);
        location.setLocationDescribe(address);
        location.setLatitude(parseDouble(prefs.getString(PREF_LATITUDE, null)));
        location.setLongitude(parseDouble(prefs.getString(PREF_LONGITUDE, null)));
        return location;
    }

    private static double parseDouble(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

package com.galvonex.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenleMex.checkin.YZJLocationListener;
import com.zenleMex.checkin.domain.KDLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's position, from the system location service (GPS and network providers).
 * requestLocation answers with a position no older than {@link #MAX_CACHE_AGE} (kept while
 * continuous location runs) or waits for the next fix; requestLocationOnce always waits for a new
 * fix. Listeners hear once, on the main thread; without a fix in {@link #TIMEOUT} they get an error.
 */
public class LocationManager {

    public static final long MAX_CACHE_AGE = 30 * 1000;
    public static final long TIMEOUT = 20 * 1000;

    private static LocationManager instance;

    private final Context context;
    private final android.location.LocationManager system;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<YZJLocationListener> waiting = new ArrayList<YZJLocationListener>();
    private boolean continuous;
    private boolean updating;
    private KDLocation lastLocation;
    private LocationType lastType;
    private long lastTime;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static synchronized LocationManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new LocationManager(app);
        }
        return instance;
    }

    private LocationManager(Context context) {
        this.context = context;
        this.system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A recent position, or the next fix. */
    public void requestLocation(YZJLocationListener listener) {
        if (lastLocation != null && System.currentTimeMillis() - lastTime <= MAX_CACHE_AGE) {
            listener.deliverLocation(lastType, lastLocation);
            return;
        }
        waitForFix(listener);
    }

    /** The next fix. */
    public void requestLocationOnce(YZJLocationListener listener) {
        waitForFix(listener);
    }

    /** Keeps the position up to date until stopLocation, so that requestLocation answers at once. */
    public void requestLocationContinuous() {
        continuous = true;
        startUpdates();
    }

    /** Stops updates; listeners still waiting hear nothing. */
    public void stopLocation() {
        continuous = false;
        waiting.clear();
        handler.removeCallbacksAndMessages(null);
        stopUpdates();
    }

    private void waitForFix(final YZJLocationListener listener) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onError(LocationType.GPS, LocationErrorType.PERMISSION_DENIED, "no location permission");
            return;
        }
        if (enabledProviders().isEmpty()) {
            listener.onError(LocationType.GPS, LocationErrorType.SERVICE_DISABLED, "location service is off");
            return;
        }
        waiting.add(listener);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waiting.remove(listener)) {
                    if (waiting.isEmpty() && !continuous) {
                        stopUpdates();
                    }
                    listener.onError(LocationType.GPS, LocationErrorType.TIMEOUT, "no position in time");
                }
            }
        }, TIMEOUT);
        startUpdates();
    }

    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<String>();
        for (String p : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            if (system.isProviderEnabled(p)) {
                providers.add(p);
            }
        }
        return providers;
    }

    @SuppressWarnings("MissingPermission")
    private void startUpdates() {
        if (updating) {
            return;
        }
        try {
            for (String p : enabledProviders()) {
                system.requestLocationUpdates(p, 1000, 0, systemListener, Looper.getMainLooper());
                updating = true;
            }
        } catch (SecurityException e) {
            updating = false;
        }
    }

    private void stopUpdates() {
        if (updating) {
            system.removeUpdates(systemListener);
            updating = false;
        }
    }

    private void onFix(Location location) {
        KDLocation kd = new KDLocation(location.getLatitude(), location.getLongitude());
        lastLocation = kd;
        lastType = android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? LocationType.GPS : LocationType.NETWORK;
        lastTime = System.currentTimeMillis();
        List<YZJLocationListener> now = new ArrayList<YZJLocationListener>(waiting);
        waiting.clear();
        if (!continuous) {
            stopUpdates();
        }
        for (YZJLocationListener l : now) {
            l.deliverLocation(lastType, kd);
        }
    }
}

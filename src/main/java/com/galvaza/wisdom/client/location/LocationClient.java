/*
 * Wraps LocationManager with a start/stop lifecycle. One system LocationListener feeds deliver,
 * which wraps each Location in a GDLocation and hands it to every registered listener. The scan
 * span is read only when start requests updates, so setLocOption must come before start to take
 * effect.
 */
package com.galvaza.wisdom.client.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端（基于系统 LocationManager）。start requests updates from every enabled provider
 * (except the passive one) at the option's scan span, on the main looper, and first hands on the
 * newest last known fix, if any; each fix reaches the listeners on the main thread.
 */
public class LocationClient {

    private final Context mContext;
    private final LocationManager mLocationManager;
    /**
     * Posts the cached fix on the main thread, so it arrives after start returns, the same way
     * live fixes do.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<GDLocationListener> mListeners = new ArrayList<GDLocationListener>();
    /**
     * The default option has scan span 0, so providers may report as often as they can.
     */
    private LocationClientOption mOption = new LocationClientOption();
    /**
     * Guards start and stop so repeated calls do nothing.
     */
    private boolean mStarted;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Live fixes arrive on the main looper passed to requestLocationUpdates.
            deliver(location);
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

    public LocationClient(Context context) {
        this.mContext = context;
        this.mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(GDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.mOption = option;
    }

    public void start() {
        // A second start does nothing until stop, so the listener is never registered twice.
        if (mStarted) {
            return;
        }
        mStarted = true;
        Location last = null;
        // getProviders(true) lists only enabled providers; if none is enabled, nothing is
        // requested and no fix is delivered.
        for (String provider : mLocationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            // Min distance 0 leaves the scan span as the only limit. Without location permission,
            // LocationManager throws SecurityException here.
            mLocationManager.requestLocationUpdates(provider, mOption.scanSpan, 0, mLocationListener,
                    Looper.getMainLooper());
            Location l = mLocationManager.getLastKnownLocation(provider);
            // Keeps the newest cached fix across providers: a fix with getTime 5000 replaces one
            // with 3000.
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        if (last != null) {
            // Copied to a final local so the Runnable can capture it.
            final Location fix = last;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        }
    }

    public void stop() {
        if (mStarted) {
            mStarted = false;
            mLocationManager.removeUpdates(mLocationListener);
            // Drops a cached fix still waiting to be posted, so nothing reaches listeners after
            // stop.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    private void deliver(Location location) {
        GDLocation gdLocation = new GDLocation(mContext, location);
        // Iterates over a copy, so a listener may register another listener during delivery
        // without a ConcurrentModificationException.
        for (GDLocationListener listener : new ArrayList<GDLocationListener>(mListeners)) {
            listener.onReceiveLocation(gdLocation);
        }
    }
}

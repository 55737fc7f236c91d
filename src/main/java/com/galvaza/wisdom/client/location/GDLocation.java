/*
 * Wraps one android Location. Latitude, longitude, accuracy and speed are read straight from it on
 * each call, and its provider is mapped to a numeric type; LocationClient builds one per fix and
 * hands that instance to every listener.
 */
package com.galvaza.wisdom.client.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 一次定位结果。locType: 61 = GPS, 161 = 网络定位. getAddrStr asks the Geocoder on first use and is
 * null when it has no result.
 */
public class GDLocation {

    private static final int TYPE_GPS = 61;
    private static final int TYPE_NETWORK = 161;

    private final Context mContext;
    private final Location mLocation;
    private String mAddrStr;
    private boolean mAddrLooked;

    public GDLocation(Context context, Location location) {
        this.mContext = context;
        this.mLocation = location;
    }

    public double getLatitude() {
        return mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation.getLongitude();
    }

    /** 定位时间 "yyyy-MM-dd HH:mm:ss" */
    public String getTime() {
        // A new formatter on each call, using the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mLocation.getTime()));
    }

    public int getLocType() {
        // Only the GPS provider maps to 61; any other provider, fused or passive included, reports
        // 161.
        return LocationManager.GPS_PROVIDER.equals(mLocation.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
    }

    public float getRadius() {
        return mLocation.getAccuracy();
    }

    public float getSpeed() {
        return mLocation.getSpeed();
    }

    public String getAddrStr() {
        if (!mAddrLooked) {
            // The flag is set before the lookup, so a failed or empty lookup isn't retried and
            // later calls return the cached value, null included.
            mAddrLooked = true;
            try {
                // This Geocoder call blocks the calling thread until it answers; listeners run on
                // the main thread, so a first call there waits on the lookup.
                List<Address> list = new Geocoder(mContext).getFromLocation(getLatitude(), getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    // Only the first line of the first address is kept.
                    mAddrStr = list.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mAddrStr;
    }
}

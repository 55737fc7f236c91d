/*
 * LocationClient calls it once per fix, with the same GDLocation for every registered listener.
 */
package com.galvaza.wisdom.client.location;

/**
 * 定位结果回调，在主线程调用
 */
public interface GDLocationListener {
    void onReceiveLocation(GDLocation location);
}

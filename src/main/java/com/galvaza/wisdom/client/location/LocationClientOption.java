/*
 * Settings holder for LocationClient, which reads scanSpan when it starts; LocationMode has only
 * the one value Hight_Accuracy.
 */
package com.galvaza.wisdom.client.location;

/**
 * 定位参数
 */
public class LocationClientOption {

    /** 定位模式；高精度模式使用所有可用的定位源（GPS 与网络） */
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    /** 两次定位的最小间隔（毫秒） */
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}

/*
 * Business listing that Android can pass between components as a Parcel. Every field is a string
 * except discount, which is a double, and two lists of environment images and service items. A
 * Parcel is read back by position, so writeToParcel and the Parcel constructor must keep exactly
 * the same field order. CREATOR is the hook the platform uses to reach the constructor.
 */
package com.galvaza.wisdom.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LocalBusiness implements Parcelable {

    public String title;
    public String coupon;
    public String coverUrl;
    public String saleStatus;
    public String saleTime;
    public String ad;
    public double discount;
    public String address;
    public String shopSiteIcon;
    public String shopSite;
    public String tel;
    public String content;
    public String distance;
    public String telNo;
    public String coordinate;
    public String desc;
    public List<EnvironmentImage> environment;
    public List<MerchantServices> items;

    /**
     * Rebuilds a copy by reading values in writeToParcel's order. A new field needs its read and
     * its write inserted at the same position in both methods, or every later value shifts onto
     * the wrong field.
     */
    protected LocalBusiness(Parcel in) {
        title = in.readString();
        coupon = in.readString();
        coverUrl = in.readString();
        saleStatus = in.readString();
        saleTime = in.readString();
        ad = in.readString();
        discount = in.readDouble();
        address = in.readString();
        shopSiteIcon = in.readString();
        shopSite = in.readString();
        tel = in.readString();
        content = in.readString();
        distance = in.readString();
        telNo = in.readString();
        coordinate = in.readString();
        desc = in.readString();
        // Each list is preceded by a presence byte. 0x01 means a list follows, and any other byte
        // gives null, so a null list comes back as null rather than empty. Example: environment
        // null and items holding two entries writes 0x00, then 0x01 followed by the two items.
        if (in.readByte() == 0x01) {
            environment = new ArrayList<EnvironmentImage>();
            in.readList(environment, EnvironmentImage.class.getClassLoader());
        } else {
            environment = null;
        }
        if (in.readByte() == 0x01) {
            items = new ArrayList<MerchantServices>();
            in.readList(items, MerchantServices.class.getClassLoader());
        } else {
            items = null;
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(coupon);
        dest.writeString(coverUrl);
        dest.writeString(saleStatus);
        dest.writeString(saleTime);
        dest.writeString(ad);
        dest.writeDouble(discount);
        dest.writeString(address);
        dest.writeString(shopSiteIcon);
        dest.writeString(shopSite);
        dest.writeString(tel);
        dest.writeString(content);
        dest.writeString(distance);
        dest.writeString(telNo);
        dest.writeString(coordinate);
        dest.writeString(desc);
        if (environment == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(environment);
        }
        if (items == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(items);
        }
    }

    /**
     * The platform looks up this static field by name when unparceling. newArray only allocates an
     * array of nulls of the given size.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<LocalBusiness> CREATOR = new Parcelable.Creator<LocalBusiness>() {
        @Override
        public LocalBusiness createFromParcel(Parcel in) {
            return new LocalBusiness(in);
        }

        @Override
        public LocalBusiness[] newArray(int size) {
            return new LocalBusiness[size];
        }
    };
}

/*
 * Listing that Gson fills from JSON and that Android can pass as a Parcel. It holds contact,
 * address, category, unit, feature and coordinate strings, and the JSON key userName is stored in
 * contactName. The parcel order is eleven strings, then the optional images list behind a presence
 * byte, then tel last. The Parcel constructor must read in exactly that order.
 */
package com.galvaza.wisdom.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewCountrySide implements Parcelable {
    public String id;
    public String title;
    public String content;
    public String html;
    public String time;
    @SerializedName("userName")
    public String contactName;
    public String address;
    public String category;
    public String unit;
    public String feature;
    public String coordinate;

    public List<NewCountryImages> images;

    public String tel;

    /**
     * Mirrors writeToParcel. tel comes after the images block, so it is read only once the list
     * has been consumed.
     */
    protected NewCountrySide(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        html = in.readString();
        time = in.readString();
        contactName = in.readString();
        address = in.readString();
        category = in.readString();
        unit = in.readString();
        feature = in.readString();
        coordinate = in.readString();
        // A byte of 0x01 means an images list follows. Otherwise images becomes null and the next
        // value read is tel.
        if (in.readByte() == 0x01) {
            images = new ArrayList<NewCountryImages>();
            in.readList(images, NewCountryImages.class.getClassLoader());
        } else {
            images = null;
        }
        tel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(html);
        dest.writeString(time);
        dest.writeString(contactName);
        dest.writeString(address);
        dest.writeString(category);
        dest.writeString(unit);
        dest.writeString(feature);
        dest.writeString(coordinate);
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
        // Written after the list to match the constructor, which reads tel last.
        dest.writeString(tel);
    }

    /**
     * Required static CREATOR. newArray returns an array of nulls of the requested size.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NewCountrySide> CREATOR = new Parcelable.Creator<NewCountrySide>() {
        @Override
        public NewCountrySide createFromParcel(Parcel in) {
            return new NewCountrySide(in);
        }

        @Override
        public NewCountrySide[] newArray(int size) {
            return new NewCountrySide[size];
        }
    };
}

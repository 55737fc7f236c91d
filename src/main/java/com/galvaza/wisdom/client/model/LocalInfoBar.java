/*
 * Info board post that Gson fills from JSON and that can travel as an Android Parcel. Through
 * SerializedName the JSON key userName lands in contactName. category is an int, while the other
 * scalar fields are strings. writeToParcel and the Parcel constructor move fields in one fixed
 * order, and images is the only optional part, marked by a leading byte.
 */
package com.galvaza.wisdom.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LocalInfoBar extends BaseModel implements Parcelable {
    public String id;
    public String title;
    public String content;
    public String html;
    public String time;
    @SerializedName("userName")
    public String contactName;
    public String tel;
    public String address;
    public int category;//注意类型是否匹配
    public String logo;

    public List<InfoBarImage> images;

    /**
     * Reads back in the writer's order. category is the only int, so moving its read or write
     * changes how every later string is read.
     */
    protected LocalInfoBar(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        html = in.readString();
        time = in.readString();
        contactName = in.readString();
        tel = in.readString();
        address = in.readString();
        category = in.readInt();
        logo = in.readString();
        // A byte of 0x01 marks a written images list. Any other byte leaves images null, matching
        // the 0x00 written for a null list.
        if (in.readByte() == 0x01) {
            images = new ArrayList<InfoBarImage>();
            in.readList(images, InfoBarImage.class.getClassLoader());
        } else {
            images = null;
        }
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
        dest.writeString(tel);
        dest.writeString(address);
        dest.writeInt(category);
        dest.writeString(logo);
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
    }

    /**
     * Static CREATOR that the platform uses to rebuild single instances and arrays.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<LocalInfoBar> CREATOR = new Parcelable.Creator<LocalInfoBar>() {
        @Override
        public LocalInfoBar createFromParcel(Parcel in) {
            return new LocalInfoBar(in);
        }

        @Override
        public LocalInfoBar[] newArray(int size) {
            return new LocalInfoBar[size];
        }
    };
}

/*
 * Market listing that Gson fills from JSON and that Android can pass as a Parcel. SerializedName
 * maps the JSON keys title, userName and tel onto productTitle, contact and telNO. The parcel
 * order differs from the declaration order: productTitle, for example, is written before time and
 * logo. So writeToParcel and the Parcel constructor, not the field declarations, define the order.
 */
package com.galvaza.wisdom.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UsedMarket implements Parcelable {
	public String id;
	public String logo;
	public String time;
	@SerializedName("title")
	public String productTitle;
	@SerializedName("userName")
	public String contact;
	@SerializedName("tel")
	public String telNO;
	public String price;
	public String address;
	public String desc;//描述
	public String category;//类别
	public List<ImageUrl> images;


    /**
     * Reads ten strings in the writer's order, then the optional images list. Swapping two of
     * these reads would not fail; the two values would silently trade places.
     */
    protected UsedMarket(Parcel in) {
        id = in.readString();
        productTitle = in.readString();
        time = in.readString();
        logo = in.readString();
        contact = in.readString();
        telNO = in.readString();
        price = in.readString();
        address = in.readString();
        desc = in.readString();
        category = in.readString();
        // Presence byte: 0x01 reads a list of ImageUrl, and any other byte leaves images null,
        // matching the 0x00 written for a null list.
        if (in.readByte() == 0x01) {
            images = new ArrayList<ImageUrl>();
            in.readList(images, ImageUrl.class.getClassLoader());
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
        dest.writeString(productTitle);
        dest.writeString(time);
        dest.writeString(logo);
        dest.writeString(contact);
        dest.writeString(telNO);
        dest.writeString(price);
        dest.writeString(address);
        dest.writeString(desc);
        dest.writeString(category);
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
    }

    /**
     * Static CREATOR that the platform uses. newArray gives an array of nulls of the given size.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UsedMarket> CREATOR = new Parcelable.Creator<UsedMarket>() {
        @Override
        public UsedMarket createFromParcel(Parcel in) {
            return new UsedMarket(in);
        }

        @Override
        public UsedMarket[] newArray(int size) {
            return new UsedMarket[size];
        }
    };
}

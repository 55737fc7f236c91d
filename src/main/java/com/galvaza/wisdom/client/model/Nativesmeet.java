/*
 * Post record that Gson fills from JSON and that can be passed as an Android Parcel.
 * SerializedName maps the JSON keys avatar, tel, content, count and time onto fields with
 * different names. In the parcel, two lists sit on either side of id: imgUrls of strings and
 * images of ImageUrl. The writer and the Parcel constructor must therefore keep the same
 * interleaved order.
 */
package com.galvaza.wisdom.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Nativesmeet implements Parcelable {
   
   /** 后台字段：avatar*/
   @SerializedName("avatar") 
   public String iconUrl;//logo
   
   @SerializedName("tel")
   public String telNo;//电话
   @SerializedName("content")
   public String shortContent;//简介
   
    @SerializedName("count")
   public String totalComment;//总共评论数目
   @SerializedName("time")
   public String createTime;//创建时间
   /**
    * Starts as an empty list, but the Parcel constructor replaces it with a fresh list or with
    * null, depending on the presence byte.
    */
   public List<String> imgUrls =new ArrayList<String>();
//image接口返回字段 
   public String id;
   public List<ImageUrl> images=new ArrayList<ImageUrl>();

    /**
     * Reads in the writer's order: five strings, then imgUrls, then id, then images. Each list is
     * preceded by a byte, where 0x01 means the list is present.
     */
    protected Nativesmeet(Parcel in) {
        iconUrl = in.readString();
        telNo = in.readString();
        shortContent = in.readString();
        totalComment = in.readString();
        createTime = in.readString();
        // Example: an empty but non-null imgUrls writes 0x01 and an empty list, and reads back as
        // an empty list. A null imgUrls writes 0x00 and reads back as null.
        if (in.readByte() == 0x01) {
            imgUrls = new ArrayList<String>();
            in.readList(imgUrls, String.class.getClassLoader());
        } else {
            imgUrls = null;
        }
        id = in.readString();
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
        dest.writeString(iconUrl);
        dest.writeString(telNo);
        dest.writeString(shortContent);
        dest.writeString(totalComment);
        dest.writeString(createTime);
        if (imgUrls == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(imgUrls);
        }
        dest.writeString(id);
        if (images == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(images);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Nativesmeet> CREATOR = new Parcelable.Creator<Nativesmeet>() {
        @Override
        public Nativesmeet createFromParcel(Parcel in) {
            return new Nativesmeet(in);
        }

        @Override
        public Nativesmeet[] newArray(int size) {
            return new Nativesmeet[size];
        }
    };
}

/*
 * News entry in which Gson maps the JSON key thumb to imgUrl and content to shortContent. isRead
 * is kept as a string.
 */
package com.galvaza.wisdom.client.model;

import com.google.gson.annotations.SerializedName;

public class News {
	public String isRead;
	public String time;
	public String url;
	@SerializedName("thumb")
	public String imgUrl;
	@SerializedName("content")
	public String shortContent;
	public String html;
	public String id;
	public String title;
}

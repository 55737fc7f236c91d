/*
 * One comment entry with id, text, time string, author name and avatar.
 */
package com.galvaza.wisdom.client.model;

public class Comment {

	public String id;
	public String content;
	public String time;
	public String userName;
	public String avatar;
}

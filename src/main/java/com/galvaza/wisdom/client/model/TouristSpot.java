/*
 * Tourist spot entry with logo, name, title, content, html, coordinate, id, time and tel, all
 * strings.
 */
package com.galvaza.wisdom.client.model;

public class TouristSpot {
	public String logo;
	public String name;
	public String html;
	public String content;
	public String title;
	public String coordinate;
	public String id;
	public String time;
	public String tel;
}

/*
 * Bank entry with tel, size, name, url and image, all strings.
 */
package com.galvaza.wisdom.client.model;

public class LocalBank {
	public String tel;
	public String size;
	public String name;
	public String url;
	public String image;
}

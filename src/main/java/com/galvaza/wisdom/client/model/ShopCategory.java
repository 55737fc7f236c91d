/*
 * Category entry with icon, name and url. VisitingService reuses it unchanged.
 */
package com.galvaza.wisdom.client.model;

public class ShopCategory {
	public String icon;
	public String name;
	public String url;
}

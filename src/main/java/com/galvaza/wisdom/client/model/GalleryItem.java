/*
 * Gallery cell holding a local file path plus isSeleted and isButton flags, both false at first.
 */
package com.galvaza.wisdom.client.model;

public class GalleryItem {
	public boolean isSeleted = false;
	
	public boolean isButton = false;

	public String sdcardPath;

}

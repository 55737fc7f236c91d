/*
 * Adds a description to the url and thumb it inherits, and is Serializable through ImageUrl.
 */
package com.galvaza.wisdom.client.model;

/**
 * 商家环境图片，desc 为图片说明
 */
public class EnvironmentImage extends ImageUrl {
	private static final long serialVersionUID = 1L;

	public String desc;
}

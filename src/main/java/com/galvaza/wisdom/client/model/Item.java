package com.galvaza.wisdom.client.model;

/**
 * 设置项
 */
public class Item {
	/**
	 * 设置项名称
	 */
	public String text;
	/**
	 * 左边图标
	 */
	public int resId;
}

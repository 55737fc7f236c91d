package com.galvaza.wisdom.client.model;

import java.io.Serializable;

/**
 * 图片地址：url 原图，thumb 缩略图。Serializable so that the Parcelable parents can writeList it.
 * InfoBarImage, NewCountryImages, MerchantImage and EnvironmentImage are the same shape.
 */
public class ImageUrl implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String thumb;
}

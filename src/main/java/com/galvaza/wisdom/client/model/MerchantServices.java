/*
 * Serializable along with its image list, whose MerchantImage entries are Serializable through
 * ImageUrl; price is kept as text, not a number.
 */
package com.galvaza.wisdom.client.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商家服务（菜单）项：内容、价格、图片
 */
public class MerchantServices implements Serializable {
	private static final long serialVersionUID = 1L;

	public String content;
	public String price;
	public List<MerchantImage> images;
}

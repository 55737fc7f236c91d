/*
 * The ImageUrl type used for the images of each MerchantServices item.
 */
package com.galvaza.wisdom.client.model;

/**
 * 图片（url, thumb），同 ImageUrl
 */
public class MerchantImage extends ImageUrl {
	private static final long serialVersionUID = 1L;
}

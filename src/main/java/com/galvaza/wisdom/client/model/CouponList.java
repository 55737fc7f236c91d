/*
 * List of coupons, each with id, image, an int price and a count that starts at zero.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class CouponList {
	public List<Coupon> list;
	
	public class Coupon {
		public String id;
		public String img;
		public int price;
		public int count = 0;
	}
}

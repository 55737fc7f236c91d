/*
 * Serializable coupon summary holding img, total and unUsed as strings, plus an id.
 */
package com.galvaza.wisdom.client.model;

import java.io.Serializable;

public class MyCoupon implements Serializable {
	public String img;
	public String total;
	public String unUsed;
	public String id;
}

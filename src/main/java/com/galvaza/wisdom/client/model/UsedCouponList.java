/*
 * Response with a name, an int total and a list of UsedCoupon rows.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class UsedCouponList extends BaseModel{
	public String name;
	public int total;
	public List<UsedCoupon> list;
}

/*
 * Usage row with a name, a time string and an int count that starts at zero.
 */
package com.galvaza.wisdom.client.model;

public class UsedCoupon {
	public String name;
	public String time;
	public int count = 0;

}

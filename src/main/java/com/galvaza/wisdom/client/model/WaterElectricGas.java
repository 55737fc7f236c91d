package com.galvaza.wisdom.client.model;

/**
 * Values are display strings with units attached, so parse them before any arithmetic.
 */
public class WaterElectricGas {

	/**
	 * userName : 哈哈君
	 * account : 123456
	 * fee : 28.0元
	 * month : 2016年3月
	 * price : 1元/kwh
	 * use : 28千瓦/小时
	 */
	public String account;
	public String userName;
	public String fee;
	public String month;
	public String price;
	public String use;
}

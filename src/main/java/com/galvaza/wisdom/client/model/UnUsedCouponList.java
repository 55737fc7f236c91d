/*
 * Response listing entries that each hold one qrcodeImg string.
 */
package com.galvaza.wisdom.client.model;

import java.util.List;

public class UnUsedCouponList extends BaseModel{
	public List<Qrcodeimg> list;
	public class Qrcodeimg {
		public String qrcodeImg;
	}

}

/*
 * Holds the Context that each service subclass's constructor must assign.
 */
package com.galvaza.wisdom.client.service;

import android.content.Context;

public class BaseService {
	protected Context mContext;

	public BaseService() {
		super();
	}

}

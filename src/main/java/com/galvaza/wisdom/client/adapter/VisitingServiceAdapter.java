package com.galvaza.wisdom.client.adapter;

import android.app.Activity;

import com.galvaza.wisdom.client.model.VisitingService;

/**
 * Icon and name cells of a visiting-service grid; the cell is DeliciousStreetAdapter's.
 */
public class VisitingServiceAdapter extends DeliciousStreetAdapter<VisitingService> {

	public VisitingServiceAdapter(Activity context) {
		super(context);
	}
}

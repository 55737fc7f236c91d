/*
 * Parses the location extra into two numbers and places one marker, labelled with the address or
 * an empty text, on the MapView.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.stub.map.MapView;

/**
 * 地图: a marker labelled "address" at "location" ("lng,lat").
 */
public class BasicMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_map);
		new NavibarBack(me).setTitle("地图");
		String address = getIntent().getStringExtra("address");
		// A missing location extra, fewer than two parts or a non-numeric part throws a
		// RuntimeException (null pointer, index or number format), so 暂无位置信息 shows instead of a
		// marker.
		try {
			// Split on the comma and trimmed, so "116.4, 39.9" gives 116.4 and then 39.9, in that
			// order.
			String[] lngLat = getIntent().getStringExtra("location").split(",");
			((MapView) findViewById(R.id.map)).setMarker(Double.parseDouble(lngLat[0].trim()),
					Double.parseDouble(lngLat[1].trim()), address == null ? "" : address);
		} catch (RuntimeException e) {
			showMessage("暂无位置信息");
		}
	}
}

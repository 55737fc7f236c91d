/*
 * The search button checks the keyword and starts a Geocoder lookup. Results from the listener or
 * from a background thread go through onFound to the main thread, where showPlaces keeps only
 * addresses with coordinates. places and the list rows share indices, so a tap picks
 * places.get(position).
 */
package com.galvaza.wisdom.client.ui;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 其他位置: keyword place search through Geocoder. The chosen place goes back with RESULT_OK as
 * "location" ("lng,lat"), with the "currentLocation" it was started with.
 */
public class PoiKeywordSearchActivity extends BaseActivity {

	private EditText etKeyword;
	private ListView listView;
	/**
	 * Holds only the addresses shown, index for index with the list rows.
	 */
	private List<Address> places = new ArrayList<Address>();
	Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_keyword_search);
		new NavibarBack(me).setTitle("搜索位置");
		etKeyword = (EditText) findViewById(R.id.et_keyword);
		listView = (ListView) findViewById(R.id.lv_poi);
		geocoder = new Geocoder(me);
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = etKeyword.getText().toString().trim();
				// The keyword is trimmed first, so an all-blank keyword is rejected too.
				if (StringUtils.isEmpty(keyword)) {
					showMessage("请输入关键字");
				} else {
					doSearch(keyword);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Address a = places.get(position);
				Intent data = new Intent();
				// Longitude comes first: lng 116.4 and lat 39.9 give "116.4,39.9".
				data.putExtra("location", a.getLongitude() + "," + a.getLatitude());
				// Passes back the extra the screen was started with, unchanged; null when the
				// caller sent none.
				data.putExtra("currentLocation", getIntent().getStringExtra("currentLocation"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/** From API 33 the Geocoder answers a listener; before, its lookup blocks, so it runs off the main thread. */
	private void doSearch(final String keyword) {
		// The progress stays until onFound dismisses it; each path below ends in exactly one
		// onFound call.
		showProgress("正在搜索...");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Asks for at most 10 matches.
			geocoder.getFromLocationName(keyword, 10, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					onFound(addresses);
				}

				@Override
				public void onError(String errorMessage) {
					// An error is handled like no result: the list is emptied and the not-found
					// message shows.
					onFound(null);
				}
			});
			return;
		}
		new Thread() {
			@Override
			public void run() {
				List<Address> found = null;
				try {
					found = geocoder.getFromLocationName(keyword, 10);
				} catch (IOException e) {
					// An I/O failure leaves found null, which is shown as no result.
					e.printStackTrace();
				}
				onFound(found);
			}
		}.start();
	}

	private void onFound(final List<Address> result) {
		// Both callers may run off the main thread, and views may only be touched on it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				disProgress();
				showPlaces(result);
			}
		});
	}

	private void showPlaces(List<Address> result) {
		// The old places are cleared even when nothing is found, so the rows and places stay
		// aligned.
		places.clear();
		List<String> names = new ArrayList<String>();
		if (result != null) {
			for (Address a : result) {
				if (a.hasLatitude() && a.hasLongitude()) {
					places.add(a);
					// Uses the first address line when the address has any, otherwise the feature
					// name.
					names.add(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName());
				}
			}
		}
		if (places.isEmpty()) {
			showMessage("没有找到相关位置");
		}
		// A new adapter for each search replaces the old rows.
		listView.setAdapter(new ArrayAdapter<String>(me, android.R.layout.simple_list_item_1, names));
	}
}

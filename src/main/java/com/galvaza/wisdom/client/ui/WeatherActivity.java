/*
 * Reads the city name from the intent and requests its forecast, with that name as the only
 * parameter. On success the first day becomes today's header and the whole list, today included,
 * goes to a row adapter. Any other reply shows the server's message, or a fixed load failure text
 * when there is no reply. The title and the request both use the extra as it is given.
 */
package com.galvaza.wisdom.client.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.ui.BaseActivity;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.base.volleyext.OnLoadFinishListener;
import com.galvaza.wisdom.base.volleyext.RequestClient;
import com.galvaza.wisdom.client.adapter.SimpleWeatherAdapter;
import com.galvaza.wisdom.client.config.Urls;
import com.galvaza.wisdom.client.utils.WeatherUtil;
import com.galvaza.wisdom.client.weather.model.WeatherDay;
import com.galvaza.wisdom.client.weather.model.WeatherList;

import java.util.HashMap;

/**
 * 天气预报 of "cityName": today on top (background and icon by WeatherUtil), the days below.
 */
public class WeatherActivity extends BaseActivity {

	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		cityName = getIntent().getStringExtra("cityName");
		new NavibarBack(me).setTitle(cityName + "天气");
		doWeatherRequest();
	}

	private void doWeatherRequest() {
		RequestClient<WeatherList> client = new RequestClient<WeatherList>(me);
		client.setOnLoadCompleteListener(new OnLoadFinishListener<WeatherList>() {
			@Override
			public void onLoadComplete(WeatherList response) {
				// showWeather reads index 0, so this size check is what keeps it from failing on
				// an empty list.
				if (response != null && "1".equals(response.code) && response.list != null
						&& response.list.size() > 0) {
					showWeather(response);
				} else {
					showMessage(response == null ? "加载失败" : response.msg);
				}
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityName", cityName);
		client.execute("正在加载...", Urls.WEATHER_URL, WeatherList.class, params);
	}

	private void showWeather(WeatherList response) {
		// Today is index 0; its header reads e.g. "晴  25~15℃": the day weather, two spaces, then
		// the day and night temperatures.
		WeatherDay today = response.list.get(0);
		// WeatherUtil is asked for resources only when a weather text exists; otherwise the
		// layout's own background and icon stay.
		if (!StringUtils.isEmpty(today.day_weather)) {
			findViewById(R.id.layout_weather).setBackgroundResource(WeatherUtil.getImg(today.day_weather));
			((ImageView) findViewById(R.id.iv_weather)).setImageResource(WeatherUtil.getIcon(today.day_weather));
		}
		((TextView) findViewById(R.id.tv_weather)).setText(today.day_weather + "  "
				+ today.day_air_temperature + "~" + today.night_air_temperature + "℃");
		// The adapter gets the full list, so today shows both in the header and as the first row.
		SimpleWeatherAdapter adapter = new SimpleWeatherAdapter(me);
		adapter.setList(response.list);
		((ListView) findViewById(R.id.lv_weather)).setAdapter(adapter);
	}
}

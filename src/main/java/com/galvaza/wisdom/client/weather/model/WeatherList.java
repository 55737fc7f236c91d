package com.galvaza.wisdom.client.weather.model;

import com.galvaza.wisdom.client.model.BaseModel;

import java.util.List;

/**
 * Reply of Urls.WEATHER_URL: a city's forecast, today first.
 */
public class WeatherList extends BaseModel {

	public List<WeatherDay> list;
}

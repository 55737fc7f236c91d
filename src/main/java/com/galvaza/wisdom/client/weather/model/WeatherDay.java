package com.galvaza.wisdom.client.weather.model;

import java.io.Serializable;

/**
 * One forecast day. The field names are the JSON keys.
 */
public class WeatherDay implements Serializable {
	private static final long serialVersionUID = 1L;
	public String day_weather;
	public String day_air_temperature;
	public String night_air_temperature;
	/** "1" to "7". */
	public String weekday;
	/** Icon URLs. */
	public String day_weather_pic;
	public String night_weather_pic;
}

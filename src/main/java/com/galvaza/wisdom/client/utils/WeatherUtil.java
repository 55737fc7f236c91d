/*
 * Maps Chinese weather descriptions to drawable resource ids. getIcon and getImg reduce a compound
 * description to one term before passing it to getWeatherIcon and getWeatherImg. getWeatherIcon
 * needs an exact match, while getWeatherImg and getWeatherIconSmall match by substring. Mappings
 * that have two drawables pick one from DateUtil.isSun(), and unmatched text falls back to a
 * default drawable.
 */
package com.galvaza.wisdom.client.utils;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.utils.StringUtils;

public class WeatherUtil {

	

	/**
	 * Keeps only the text before the first "转" and, if that contains "到", the part right after the
	 * first "到". For example "小到中雨转阴" becomes "小到中雨", then "中雨", giving w5_6; "小雨转多云" becomes
	 * "小雨", giving w4. An empty string skips splitting and gets the default icon.
	 */
	public static int getIcon(String weather) {
		int resourceId;
		if (!StringUtils.isEmpty(weather) && weather.indexOf("转") != -1) {
			String firstWeather = weather.split("转")[0];
			if (firstWeather.indexOf("到") != -1) {
				resourceId = getWeatherIcon(firstWeather.split("到")[1]);
			} else {
				resourceId = getWeatherIcon(firstWeather);
			}
		} else {
			resourceId = getWeatherIcon(weather);
		}
		return resourceId;
	}

	/**
	 * Compares the whole string, so any text not listed, such as "多云" or an unreduced compound,
	 * gets w2_s or w2_m as chosen by DateUtil.isSun().
	 */
	public static int getWeatherIcon(String weather) {
		int resourceId;
		boolean flag = DateUtil.isSun();
		if (weather.equals("晴")) {
			if (flag) {
				resourceId = R.drawable.w1_s;
			} else {
				resourceId = R.drawable.w1_m;
			}
		} else if (weather.equals("阴")) {
			resourceId = R.drawable.w3;
		} else if (weather.equals("小雨")) {
			resourceId = R.drawable.w4;
		} else if (weather.equals("中雨")) {
			resourceId = R.drawable.w5_6;
		} else if (weather.equals("大雨")) {
			resourceId = R.drawable.w7;
		} else if (weather.equals("阵雨") || weather.equals("暴雨")
				|| weather.equals("大暴雨")) {
			resourceId = R.drawable.w8;
		} else if (weather.equals("雷阵雨")) {
			resourceId = R.drawable.w9;
		} else if (weather.equals("雨夹雪")) {
			resourceId = R.drawable.w10;
		} else if (weather.equals("小雪")) {
			resourceId = R.drawable.w11_12;
		} else if (weather.equals("中雪")) {
			resourceId = R.drawable.w13_14;
		} else if (weather.equals("大雪")) {
			resourceId = R.drawable.w15;
		} else if (weather.equals("暴雪") || weather.equals("大暴雪")) {
			resourceId = R.drawable.w16;
		} else if (weather.equals("冰雹")) {
			resourceId = R.drawable.w18;
		} else if (weather.equals("大雾")) {
			resourceId = R.drawable.w30;
		} else if (weather.equals("风")) {
			resourceId = R.drawable.w17;
		} else {// 缺省的
			if (flag) {
				resourceId = R.drawable.w2_s;
			} else {
				resourceId = R.drawable.w2_m;
			}
		}
		return resourceId;
	}

	/**
	 * Applies the same "转" and "到" reduction as getIcon before picking a banner image, but without
	 * getIcon's empty check.
	 */
	public static int getImg(String weather) {
		int resourceId;
		if (weather.indexOf("转") != -1) {
			String firstWeather = weather.split("转")[0];
			if (firstWeather.indexOf("到") != -1) {
				resourceId = getWeatherImg(firstWeather.split("到")[1]);
			} else {
				resourceId = getWeatherImg(firstWeather);
			}
		} else {
			resourceId = getWeatherImg(weather);
		}
		return resourceId;
	}

	public static int getWeatherImg(String weather) {
		// Starts as the fine-day banner, which is also the result when no keyword matches.
		int resourceId = R.drawable.banner_fine_day;
		boolean flag = DateUtil.isSun();
		if (weather.indexOf("晴") != -1) {
			if (flag) {
				resourceId = R.drawable.banner_fine_day;
			} else {
				resourceId = R.drawable.banner_fine_night;
			}
		} else if (weather.indexOf("多云") != -1) {
			if (flag) {
				resourceId = R.drawable.banner_cloudy_day;
			} else {
				resourceId = R.drawable.banner_cloudy_night;
			}
		} else if (weather.indexOf("雾") != -1) {
			if (flag) {
				resourceId = R.drawable.banner_fog_day;
			} else {
				resourceId = R.drawable.banner_fog_night;
			}
		} else if (weather.indexOf("阴") != -1) {
			resourceId = R.drawable.banner_overcast;
		} else if (weather.indexOf("雷") != -1) {
			// Reached for any text containing "雷", including "雷阵雨", because this test comes before
			// the "雨" test.
			resourceId = R.drawable.banner_thunder_storm;
		} else if (weather.indexOf("雨") != -1) {
			// Also reached by "雨夹雪", which contains "雨", so the snow test below only sees text
			// without "雨".
			resourceId = R.drawable.banner_rain;
		} else if (weather.indexOf("雪") != -1) {
			resourceId = R.drawable.banner_day_snow;
		} else if (weather.indexOf("沙尘暴") != -1) {
			resourceId = R.drawable.banner_sand_storm;
		}
		return resourceId;
	}

	/**
	 * Substring version of getWeatherIcon, so the text needs no reduction first; the first keyword
	 * in the chain that matches wins. "雷阵雨" is tested before "阵雨" and gets w9, and "中到大雨" matches
	 * "大雨" for w7.
	 */
	public static int getWeatherIconSmall(String weather) {
		int resourceId;
		boolean flag = DateUtil.isSun();
		if (weather.indexOf("晴") != -1) {
			if (flag) {
				resourceId = R.drawable.w1_s;
			} else {
				resourceId = R.drawable.w1_m;
			}
		} else if (weather.indexOf("阴") != -1) {
			resourceId = R.drawable.w3;
		} else if (weather.indexOf("小雨") != -1) {
			resourceId = R.drawable.w4;
		} else if (weather.indexOf("中雨") != -1) {
			resourceId = R.drawable.w5_6;
		} else if (weather.indexOf("大雨") != -1) {
			resourceId = R.drawable.w7;
		} else if (weather.indexOf("雷阵雨") != -1) {
			resourceId = R.drawable.w9;
		} else if (weather.indexOf("阵雨") != -1 || weather.indexOf("暴雨") != -1
				|| weather.indexOf("大暴雨") != -1) {
			resourceId = R.drawable.w8;
		} else if (weather.indexOf("雨夹雪") != -1) {
			resourceId = R.drawable.w10;
		} else if (weather.indexOf("小雪") != -1) {
			resourceId = R.drawable.w11_12;
		} else if (weather.indexOf("中雪") != -1) {
			resourceId = R.drawable.w13_14;
		} else if (weather.indexOf("大雪") != -1) {
			resourceId = R.drawable.w15;
		} else if (weather.indexOf("暴雪") != -1 || weather.indexOf("大暴雪") != -1) {
			resourceId = R.drawable.w16;
		} else if (weather.indexOf("冰雹") != -1) {
			resourceId = R.drawable.w18;
		} else if (weather.indexOf("大雾") != -1) {
			resourceId = R.drawable.w30;
		} else if (weather.indexOf("风") != -1) {
			resourceId = R.drawable.w17;
		} else {
			if (flag) {
				resourceId = R.drawable.w2_s;
			} else {
				resourceId = R.drawable.w2_m;
			}
		}
		return resourceId;
	}

}

/*
 * Shows a list of WeatherDay forecasts, each row with a background, the weather text, a
 * temperature range, a weekday name and a weather icon. The ViewHolder fields are filled by xUtils
 * ViewUtils.inject from their @ViewInject ids, once per inflated row. The icon is picked by the
 * device's current hour at bind time, not by the forecast day.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.client.weather.model.WeatherDay;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;

public class SimpleWeatherAdapter extends BaseListAdapter<WeatherDay> {

	public SimpleWeatherAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;
		if (view == null) {
			view = mContext.getLayoutInflater().inflate(R.layout.layout_simple_item, null);
			holder = new ViewHolder();
			// inject fills the annotated holder fields from this view; it must run before setTag
			// so that reused rows get back a populated holder.
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		WeatherDay model = mList.get(position);
		//设置item的背景样式
		if(position==0){
			holder.ll.setBackgroundResource(R.drawable.simple_item_first);
			
		}else{
			holder.ll.setBackgroundResource(R.drawable.simple_item);
		}
		
		//天气情况
		holder.tvWeather.setText(model.day_weather);
		
		//温度
		holder.tvTemp.setText(model.day_air_temperature + "~"+model.night_air_temperature+"℃");
		//周几
		holder.tvWeek.setText(getWeekDay(model.weekday));
		
		//天气图片
		int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 6 through 17 pick the day icon and all other hours the night icon, so 05:59 or
		// 18:00 show the night picture. The check runs on each bind, so rows bound after 18:00
		// switch icons.
		if(curHour>=6 && curHour<18){
			//显示白天天气现象的图标
			Glide.with(mContext).load(model.day_weather_pic).placeholder(R.drawable.photo_default).crossFade().into(holder.ivWeather);
		}else{
			//显示黑夜天气现象的图标
			Glide.with(mContext).load(model.night_weather_pic).placeholder(R.drawable.photo_default).crossFade().into(holder.ivWeather);
		}
		
		
		return view;
	}
	
	/**
	 * 得到对应的周几
	 */
	private String getWeekDay(String weekday){
		String week = "";
		
		 if(StringUtils.isEmpty(weekday)){
			return week;
		}else{
			if(weekday.equals("1")){week="星期一";}
			if(weekday.equals("2")){week="星期二";}
			if(weekday.equals("3")){week="星期三";}
			if(weekday.equals("4")){week="星期四";}
			if(weekday.equals("5")){week="星期五";}
			if(weekday.equals("6")){week="星期六";}
			if(weekday.equals("7")){week="星期日";}
		}
		return week;
	}
	
	static class ViewHolder{
		@ViewInject(R.id.ll_simple_item)
		LinearLayout ll;
		
		
		@ViewInject(R.id.iv_simple_item_Weather)
		ImageView ivWeather;
		
		@ViewInject(R.id.tv_simple_item_weather)
		TextView tvWeather;
		
		@ViewInject(R.id.tv_simple_item_temp)
		TextView tvTemp;
		
		@ViewInject(R.id.tv_simple_item_week)
		TextView tvWeek;
	}

}

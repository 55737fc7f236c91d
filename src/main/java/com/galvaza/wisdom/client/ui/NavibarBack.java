/*
 * Wires up a screen's shared title bar: finds the back button, title and right button views in the
 * given activity, makes the back button and its surrounding layout finish that activity, and lets
 * callers set the title text. It has to be created after the activity's layout is set, because
 * init looks its views up by id at construction.
 */
package com.galvaza.wisdom.client.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvaza.wisdom.R;

/**
 * 统一的返回按钮
 */
public class NavibarBack {
	Activity mContext = null;
	
	ImageView btn_back;
	TextView tv_title;
	Button btnRight  = null;
	View layout_navibar_back = null;
	
	public NavibarBack(Activity mContext){
		this.mContext = mContext;
		init();
	}
	
	private void init(){
		btn_back  = (ImageView) mContext.findViewById(R.id.btn_back);
		tv_title  = (TextView) mContext.findViewById(R.id.tv_title);
		btnRight  = (Button) mContext.findViewById(R.id.btn_right);
		layout_navibar_back = mContext.findViewById(R.id.layout_navibar_back);
		setListener();
	}
	
	private void setListener(){
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					mContext.finish();
			}
		});
		layout_navibar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mContext.finish();
			}
		});
	}
	
	public void setTitle(String mTitle){
		tv_title.setText(mTitle);
	}
	
	/**
	 * Sets the title from a string resource id rather than literal text.
	 */
	public void setTitle(int  resid){
		tv_title.setText(resid);
	}
	
	
}

/*
 * Binds each Nativesmeet record to a list row that shows a phone number, a creation time, a
 * comment count, a short text, a header icon and a grid of attached images. getView reuses
 * inflated rows through ViewHolder and builds a new ImgGridAdapter for each row. It wires two
 * click paths: tapping a grid image opens LocalBusinessImagePreviewActivity with the row's image
 * URLs and the tapped index, and tapping the row opens NativesMeetDetailActivity with the record
 * and the adapter's type. addItem and refreshItem change the inherited mList and redraw.
 * startActivity builds its Intent through getLocalIntent and then applies a push-left transition.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.base.utils.StringUtils;
import com.galvaza.wisdom.client.model.ImageUrl;
import com.galvaza.wisdom.client.model.Nativesmeet;
import com.galvaza.wisdom.client.ui.LocalBusinessImagePreviewActivity;
import com.galvaza.wisdom.client.ui.NativesMeetDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class NativesMeetInfoListAdapter extends BaseListAdapter<Nativesmeet> {
	
	/**
	 * Set once by the constructor and passed unchanged as the "type" extra to the detail screen;
	 * nothing else in the adapter reads it.
	 */
	private String type = "";
	
	public NativesMeetInfoListAdapter(Activity context,String type) {
		super(context);
		this.type = type;
	}
	
	/**
	 * Appends to the end only when the list already holds at least one item; with a null or empty
	 * list the call does nothing and nothing is redrawn.
	 */
	public void addItem (Nativesmeet n) {
		if (mList!=null && mList.size()>0) {
			mList.add(n);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Uses the same non-empty guard as addItem but inserts at index 0, so the new record shows
	 * first and every existing row moves down one position.
	 */
	public void refreshItem(Nativesmeet n) {
		if (mList!=null && mList.size()>0) {
			mList.add(0,n);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView==null)
		{
			viewHolder = new ViewHolder();

			convertView = mContext.getLayoutInflater().inflate(R.layout.item_body_building_list, null);
			viewHolder.telNo = (TextView) convertView.findViewById(R.id.tel_no);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.create_time);
			viewHolder.tvTotalComment = (TextView) convertView.findViewById(R.id.tv_total_comment);
			viewHolder.shortContent = (TextView) convertView.findViewById(R.id.short_content);
			viewHolder.gridImg = (GridView) convertView.findViewById(R.id.grid_img);
			viewHolder.headerIcon = (ImageView) convertView.findViewById(R.id.header_icon);
			
			convertView.setTag(viewHolder);
		}else{

			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is read from mList on every bind, so a recycled row never keeps the text of
		// the record it showed before.
		viewHolder.telNo.setText(mList.get(position).telNo);
		viewHolder.createTime.setText(mList.get(position).createTime);
		// The count is joined with the comment label, so a totalComment of 5 is shown as "5评论".
		viewHolder.tvTotalComment.setText(mList.get(position).totalComment + "评论");
		viewHolder.shortContent.setText(mList.get(position).shortContent);
		
		// With no icon URL the default drawable is set explicitly, so a recycled row does not keep
		// the previous record's loaded icon.
		if (!StringUtils.isEmpty(mList.get(position).iconUrl)) {			
			Glide.with(mContext).load(mList.get(position).iconUrl).centerCrop().placeholder(R.drawable.default_header_icon).crossFade().into(viewHolder.headerIcon);
		}else{
			viewHolder.headerIcon.setImageResource(R.drawable.default_header_icon);
		}

		//构造Gridview数据源
		ImgGridAdapter imgAdapter = new ImgGridAdapter(mContext);
		// A fresh grid adapter is built on every bind, including for recycled rows, so the grid
		// always reflects this position's images.
		imgAdapter.setList(mList.get(position).images);
		viewHolder.gridImg.setAdapter(imgAdapter);
		
		 //查看大图
		   List<ImageUrl> images = mList.get(position).images;
		   // Collects the url of each non-null ImageUrl; a null or empty images list leaves it
		   // empty. It is final so the click listener below can capture it.
		   final ArrayList<String> imageList = new ArrayList<String>();	
		   if(images!=null && images.size()>0){			
			for(int i=0; i<images.size(); i++){
				ImageUrl image = images.get(i);
				if(image!=null){
					imageList.add(image.url);
				}
			}
		  }
		 
		// 展现大图
		viewHolder.gridImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int imageIndex, long id) {
				// The preview screen gets the whole URL list plus the tapped grid position under
				// "bundle_key_index".
				Intent intent = new Intent(mContext,
						LocalBusinessImagePreviewActivity.class);
				intent.putStringArrayListExtra("imageList",imageList);
				intent.putExtra("bundle_key_index", imageIndex);
				mContext.startActivity(intent);
			}
		});
		
		// The listener is set again on every bind, and it reads mList at the captured position
		// only when the row is clicked.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Nativesmeet meet = mList.get(position);
				Bundle bd = new Bundle();
				// The record travels as a Parcelable under "nativesMeet", next to the adapter's
				// type.
				bd.putParcelable("nativesMeet", meet);
				bd.putString("type", type);
				startActivity(NativesMeetDetailActivity.class, bd);
			}
			
		});
		
		return convertView;
	}
	
	/**
	 * Builds an explicit Intent for the given class and copies the extras only when bd is
	 * non-null.
	 */
	public Intent getLocalIntent(Class<? extends Context> ClassName,
			Bundle bd) {
		Intent intent = new Intent(mContext, ClassName);
		if (bd != null) {
			intent.putExtras(bd);
		}
		return intent;
	}
	
	/**
	 * The transition is applied right after the launch, so it animates this activity change.
	 */
	public void startActivity(Class<? extends Activity> activityClass, Bundle bd) {
		mContext.startActivity(getLocalIntent(activityClass, bd));
		mContext.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * Caches the row's child views so that findViewById runs once per inflated row, not on every
	 * bind.
	 */
	static class ViewHolder {
		TextView telNo;
		TextView tvTotalComment;
		TextView shortContent;
		TextView createTime;
		GridView gridImg;
		ImageView headerIcon;
	}

}

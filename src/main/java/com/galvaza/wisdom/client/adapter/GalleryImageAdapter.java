/*
 * Shows picked gallery images in rows and uses an item flagged isButton as the add-photo slot.
 * Each photo row has a clear icon that removes its item.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.client.model.GalleryItem;

public class GalleryImageAdapter extends BaseListAdapter<GalleryItem> {

	public GalleryImageAdapter(Activity context){
		super(context);
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		final ViewHolder holder;

		if (v != null) {
			holder = (ViewHolder) v.getTag();
		} else {
			v = mContext.getLayoutInflater().inflate(R.layout.item_gallery_image, null);
			holder = new ViewHolder();
			holder.mImgAdd = (ImageView) v.findViewById(R.id.iv_add);
			holder.mIvClearImg = (ImageView) v.findViewById(R.id.iv_clear_img);
			holder.mImvImg = (ImageView) v.findViewById(R.id.iv_img);
			v.setTag(holder);
		}

		GalleryItem item = mList.get(position);
		// For the button slot, Glide.clear cancels any load still pending on a recycled ImageView,
		// so a late photo cannot replace the add icon. INVISIBLE hides the clear icon but keeps
		// its layout space.
		if (item.isButton) {
			Glide.clear(holder.mImvImg);
			holder.mImvImg.setImageResource(R.drawable.selector_photo_add_stateful);
			holder.mIvClearImg.setVisibility(View.INVISIBLE);
		} else {
			Glide.with(mContext)
					.load(item.sdcardPath)
					.centerCrop()
					.crossFade()
					.into(holder.mImvImg);
			holder.mIvClearImg.setVisibility(View.VISIBLE);
		}

		// The listener is set again on every bind so that it captures this call's position; a
		// click calls remove with that index.
		holder.mIvClearImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove(position);
			}
		});

		return v;
	}

	static class ViewHolder {
		ImageView mImgAdd;
		ImageView mIvClearImg;
		ImageView mImvImg;
	}
}

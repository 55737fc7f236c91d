/*
 * Binds each Dialect item to a recommended-dialect row, showing its avatar through Glide and its
 * length in seconds. Each row's child views are looked up once, kept in a ViewHolder stored as the
 * row's tag, and reused when the list recycles the row. The adapter also holds a MediaPlayer that
 * callers can read or replace through its getter and setter.
 */
package com.galvaza.wisdom.client.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.base.adapter.BaseListAdapter;
import com.galvaza.wisdom.client.model.Dialect;

public class DialectListAdapter extends BaseListAdapter<Dialect> {

	/**
	 * Created together with the adapter; after setMediaPlayer swaps it, getMediaPlayer returns the
	 * new instance.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();

	private AnimationDrawable animation;

	public void setMediaPlayer(MediaPlayer mMediaPlayer) {
		this.mMediaPlayer = mMediaPlayer;
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public DialectListAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and its children are cached in a new holder. Otherwise the holder is read back from the
		// tag, which skips the findViewById calls.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_recommended_dialect, null);

			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.tvSeconds = (TextView) convertView
					.findViewById(R.id.tv_seconds);
			
			holder.iv_player_anim=(ImageView)convertView
					.findViewById(R.id.iv_player_anim);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs on every call, so a recycled row gets its old avatar and text overwritten;
		// for example, sec 12 is shown as "12秒".
		Glide.with(mContext).load(mList.get(position).avatar)
				.into(holder.ivAvatar);
		holder.tvSeconds.setText(mList.get(position).sec + "秒");

		return convertView;
	}

	static class ViewHolder {
		ImageView ivAvatar;
		ImageView iv_player_anim;
		TextView tvSeconds;
	}
}

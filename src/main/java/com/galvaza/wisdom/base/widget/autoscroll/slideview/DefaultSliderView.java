/*
 * Each getView call builds a fresh ImageView with the slide's scale type, a click handler that
 * reports this slide, and a Glide load of the slide's URL. InfiniteIndicatorLayout's pager asks
 * for one view per page it creates.
 */
package com.galvaza.wisdom.base.widget.autoscroll.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Slide showing its image, loaded with Glide; a tap goes to the slide's click listener.
 */
public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView view = new ImageView(mContext);
        view.setScaleType(mScaleType.imageScaleType);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the view was
                // built still gets the tap.
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(DefaultSliderView.this);
                }
            }
        });
        // Glide ties the request to mContext's lifecycle when it is an Activity.
        Glide.with(mContext).load(mUrl).into(view);
        return view;
    }
}

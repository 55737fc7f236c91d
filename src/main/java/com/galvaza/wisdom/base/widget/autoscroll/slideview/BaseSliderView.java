package com.galvaza.wisdom.base.widget.autoscroll.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * One banner slide: an image URL, how it is scaled, a click listener and a bundle for the
 * caller's own values (the click handlers pass it on).
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        Fit(ImageView.ScaleType.FIT_XY);

        final ImageView.ScaleType imageScaleType;

        ScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    private final Bundle mBundle = new Bundle();
    protected String mUrl;
    protected ScaleType mScaleType = ScaleType.Fit;
    protected OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /** A new view of this slide; the pager asks for one per page it creates. */
    public abstract View getView();
}

package com.galvaza.wisdom.base.widget.autoscroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvaza.wisdom.base.widget.autoscroll.indicator.CirclePageIndicator;
import com.galvaza.wisdom.base.widget.autoscroll.salvage.RecyclingPagerAdapter;
import com.galvaza.wisdom.base.widget.autoscroll.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a pager over the added slides that goes round without end, with a row of dots over it.
 * After startAutoScroll it moves on one slide every INTERVAL ms while it is in a window.
 */
public class InfiniteIndicatorLayout extends RelativeLayout {

    public enum IndicatorPosition {
        Right_Bottom
    }

    private static final long INTERVAL = 3000;
    /** The pager runs over this many rounds of the slides and starts in the middle one. */
    private static final int ROUNDS = 100;

    private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
    private final SliderAdapter mAdapter = new SliderAdapter();
    private final ViewPager mPager;
    private final CirclePageIndicator mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAutoScroll;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mSliders.size() > 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        this(context, null);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setAdapter(mAdapter);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new CirclePageIndicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin);
        addView(mIndicator, lp);
        mIndicator.setViewPager(mPager);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        mSliders.add(slider);
        dataChanged();
    }

    public void removeSliders() {
        mSliders.clear();
        dataChanged();
    }

    private void dataChanged() {
        mAdapter.notifyDataSetChanged();
        // The middle round's first slide, so that the pager can go either way.
        mPager.setCurrentItem(mAdapter.getCount() > mSliders.size() ? mSliders.size() * ROUNDS / 2 : 0, false);
        mIndicator.notifyDataSetChanged();
    }

    /** Right_Bottom, the only position, puts the dots in the lower right corner. */
    public void setIndicatorPosition(IndicatorPosition position) {
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        lp.removeRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_RIGHT);
        mIndicator.setLayoutParams(lp);
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    /** Pages of the endless pager; page p shows slide p modulo the number of slides. */
    public class SliderAdapter extends RecyclingPagerAdapter {

        public int getRealCount() {
            return mSliders.size();
        }

        @Override
        public int getCount() {
            return mSliders.size() > 1 ? mSliders.size() * ROUNDS : mSliders.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            return mSliders.get(position % mSliders.size()).getView();
        }
    }
}

/*
 * Draws one dot per page of a bound ViewPager and fills the current page's dot. setViewPager makes
 * this view the pager's page-change listener. It records the selected position in mCurrent and
 * forwards every callback to a listener set through setOnPageChangeListener. For an
 * InfiniteIndicatorLayout adapter the dot count is the real slide count and the position is
 * reduced modulo it, so the right dot stays lit across the repeated rounds. setViewPager must come
 * before setCurrentItem or notifyDataSetChanged, which use mPager without a null check.
 */
package com.galvaza.wisdom.base.widget.autoscroll.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.galvaza.wisdom.base.widget.autoscroll.InfiniteIndicatorLayout;

/**
 * A row of dots, one per page of the bound pager, the current page's dot filled white. For an
 * InfiniteIndicatorLayout pager there is one dot per slide.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Its colour is set per dot in onDraw, so one paint serves both the lit and the dim dots.
     */
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * At 3 dp the dots are 6 dp across, spaced 12 dp apart, in a view 9 dp tall.
     */
    private final float mRadius;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrent;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * dp;
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setStrokeWidth(dp);
        mStroke.setColor(0xFFBBBBBB);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setViewPager(ViewPager view) {
        mPager = view;
        // This replaces any listener already on the pager; other code that wants page events
        // should register here through setOnPageChangeListener instead.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mPager.setCurrentItem(item);
        // The raw page index is kept; onDraw reduces it modulo the dot count.
        mCurrent = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Resyncs after the adapter changes. requestLayout is needed because the measured width
        // depends on the dot count.
        mCurrent = mPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Redraws so the lit dot follows swipes and auto-scrolling, not just setCurrentItem.
        mCurrent = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private int count() {
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        // The endless adapter reports slides × rounds pages, so its real count is used instead: 3
        // slides give 300 pages but 3 dots.
        if (adapter instanceof InfiniteIndicatorLayout.SliderAdapter) {
            return ((InfiniteIndicatorLayout.SliderAdapter) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        // Each dot takes 4r of width and the row takes 3r of height. At density 2 the radius is 6
        // px, so 3 dots measure 72 × 18 px plus padding.
        int width = (int) (count * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (3 * mRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size unless the parent's spec is EXACTLY, or AT_MOST a
        // smaller size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Dots of diameter 2r, 4r apart, centred in the view. */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        // Returning here also avoids the modulo by zero below.
        if (count == 0) {
            return;
        }
        float step = 4 * mRadius;
        // Centres the row, then moves to the first dot's centre. With width 100 px, 3 dots and a
        // 24 px step: (100 − 72) / 2 + 12 = 26, then 50 and 74.
        float x = (getWidth() - count * step) / 2 + step / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            // With 3 slides and current page 151, 151 % 3 = 1 lights the second dot; the others
            // are half-transparent white.
            mFill.setColor(i == mCurrent % count ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x, y, mRadius, mFill);
            canvas.drawCircle(x, y, mRadius, mStroke);
        }
    }
}

package com.galvaza.wisdom.base.widget.autoscroll.indicator;

import android.support.v4.view.ViewPager;

/**
 *	指示器接口
 */

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * 指示器类型
	 */
	public enum IndicatorType{
		DEFAULT,
		ANIM_LINE,
		ANIM_CIRCLE,
	}
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    public void setViewPager(ViewPager view);
    
    /**
     * Binds the indicator to the pager and starts it at initialPosition instead of the pager's
     * current page.
     */
    public void setViewPager(ViewPager view , int initialPosition);

    /**
     *  Set the current page of both the ViewPager and indicator.
     *
     * @param item
     */
    public void setCurrentItem(int item);
    
    /**
     * The indicator is itself the pager's page listener, so outside code registers here to keep
     * receiving page events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    public void notifyDataSetChanged();
    
}

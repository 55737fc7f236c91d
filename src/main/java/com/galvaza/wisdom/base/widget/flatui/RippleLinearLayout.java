/*
 * Lowers the whole layout's opacity to 60% while it is pressed and restores full opacity on
 * release.
 */
package com.galvaza.wisdom.base.widget.flatui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout with touch feedback: dimmed while pressed.
 */
public class RippleLinearLayout extends LinearLayout {

    public RippleLinearLayout(Context context) {
        super(context);
    }

    public RippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // setAlpha fades the children too, and it overwrites any alpha set elsewhere at each
        // change of pressed state.
        setAlpha(pressed ? 0.6f : 1f);
    }
}

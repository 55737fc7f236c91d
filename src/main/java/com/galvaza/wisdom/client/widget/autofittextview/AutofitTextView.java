/*
 * Makes the text fit within its line limit by measuring it with a StaticLayout at falling sizes.
 * The largest size is fixed in the constructor. refit runs on every text change and on every width
 * change, and each run starts again from that largest size, so text can grow back after it has
 * shrunk.
 */
package com.galvaza.wisdom.client.widget.autofittextview;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, down to 8sp, until it fits its width within android:maxLines.
 * The size given in the layout is the largest used; without maxLines the text wraps as usual.
 */
public class AutofitTextView extends TextView {

    private final float mMaxTextSize;
    private final float mMinTextSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once from the layout attributes, so the sizes refit sets later never move this
        // upper bound.
        mMaxTextSize = getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                context.getResources().getDisplayMetrics());
    }

    private void refit(int width) {
        int avail = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int lines = getMaxLines();
        // Skips the fit before layout, when the width is 0, with a zero text size, or when
        // maxLines reports no limit (0 or less, or Integer.MAX_VALUE).
        if (avail <= 0 || mMaxTextSize == 0 || lines <= 0 || lines == Integer.MAX_VALUE) {
            return;
        }
        // A copy of the paint is measured, so trial sizes don't change what is drawn.
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        // Steps down one pixel at a time: from 48px it tries 48, 47 and so on, stopping at the
        // first size whose wrap needs at most maxLines lines.
        while (size > mMinTextSize) {
            paint.setTextSize(size);
            if (new StaticLayout(getText(), paint, avail, StaticLayout.Alignment.ALIGN_NORMAL, 1f, 0f, true)
                    .getLineCount() <= lines) {
                break;
            }
            size -= 1;
        }
        // The clamp matters because the last step can pass the floor, e.g. 20.5 minus 1 gives 19.5
        // under a 20px minimum.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, mMinTextSize));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // getWidth is 0 before the first layout, which refit skips; onSizeChanged fits the text
        // once the width is known.
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit(w);
        }
    }
}

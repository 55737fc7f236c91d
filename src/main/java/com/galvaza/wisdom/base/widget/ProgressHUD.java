/*
 * Builds a loading dialog entirely in code: a vertical, centred box holds a spinner and, for a
 * non-empty message only, white text under it. show is the one-call path: it builds the dialog,
 * applies the cancel settings, shows it and returns it so the caller can dismiss it later.
 * WaitDialog reuses this constructor unchanged.
 */
package com.galvaza.wisdom.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal loading dialog: a spinner over a message in a dark rounded box. The views are built in
 * code; an empty message shows the spinner only.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, CharSequence message) {
        super(context);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the rounded dark box visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 16 dp in pixels, e.g. 32 px at density 2.0; the message gets half of this as its top
        // gap.
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0xCC makes the black box about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, pad / 2, 0, 0);
            box.addView(text);
        }
        setContentView(box);
    }

    /** Creates and shows the HUD. The spinner is always indeterminate. */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD hud = new ProgressHUD(context, message);
        hud.setCancelable(cancelable);
        // This listener runs when the user cancels (back, or touch if allowed), not when the
        // caller dismisses the dialog.
        hud.setOnCancelListener(cancelListener);
        hud.show();
        return hud;
    }
}

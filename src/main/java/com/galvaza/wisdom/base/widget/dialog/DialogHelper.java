/*
 * Static factories: one returns a CommonDialog that back or an outside touch cancels, the other a
 * WaitDialog. Callers still fill in and show the dialogs returned.
 */
package com.galvaza.wisdom.base.widget.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * Dialog factory.
 */
public class DialogHelper {

    /** A CommonDialog that back and a touch outside close. */
    public static CommonDialog getPinterestDialogCancelable(Context context) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The dialog comes back unshown; call show() on it.
     */
    public static WaitDialog getWaitDialog(Activity activity, String message) {
        return new WaitDialog(activity, message);
    }
}

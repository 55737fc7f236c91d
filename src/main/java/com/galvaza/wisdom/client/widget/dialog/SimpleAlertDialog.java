/*
 * Builds a message dialog whose two buttons forward to a SimpleAlertListener. The static build
 * method sets the message and both button texts and returns the dialog without showing it, so the
 * caller must call show.
 */
package com.galvaza.wisdom.client.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.galvaza.wisdom.base.widget.dialog.CommonDialog;

/**
 * Two-button confirm dialog; each button closes it and calls the listener.
 */
public class SimpleAlertDialog extends CommonDialog {

    public static interface SimpleAlertListener {
        void onPositive();

        void onNegative();
    }

    public SimpleAlertDialog(Context context) {
        super(context);
    }

    /**
     * Both button handlers capture the listener and call it only on a click, not while the dialog
     * is built.
     */
    public static SimpleAlertDialog build(Context context, String message, String positiveText,
            String negativeText, final SimpleAlertListener listener) {
        SimpleAlertDialog dialog = new SimpleAlertDialog(context);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onPositive();
            }
        });
        dialog.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onNegative();
            }
        });
        return dialog;
    }
}

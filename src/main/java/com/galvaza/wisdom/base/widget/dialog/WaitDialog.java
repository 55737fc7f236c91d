package com.galvaza.wisdom.base.widget.dialog;

import android.content.Context;

import com.galvaza.wisdom.base.widget.ProgressHUD;

/**
 * The "please wait" dialog of DialogHelper/DialogControl: the same spinner and message as
 * ProgressHUD.
 */
public class WaitDialog extends ProgressHUD {

    public WaitDialog(Context context, CharSequence message) {
        super(context, message);
    }
}

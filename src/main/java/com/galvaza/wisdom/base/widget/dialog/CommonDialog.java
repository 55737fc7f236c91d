package com.galvaza.wisdom.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Alert dialog filled after creation: title, message, a plain item list and up to two buttons.
 * A button with a null listener only closes the dialog; an empty positive text shows "确定".
 */
public class CommonDialog extends AlertDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, TextUtils.isEmpty(text) ? "确定" : text, listener);
    }

    /** Shows the items as a list without check marks; a click goes to the listener. */
    public void setItemsWithoutChk(String[] items, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(listener);
        setView(list);
    }
}

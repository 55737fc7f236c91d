package com.galvaza.wisdom.client.widget.select;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a SelectBar; its text shows the tab's title or the value picked.
 */
public class SelectTab extends TextView {

    public SelectTab(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextColor(Color.DKGRAY);
    }
}

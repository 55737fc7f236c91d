package com.galvaza.wisdom.client.widget.select.listener;

import android.widget.ListView;

/**
 * An entry picked in a select tab's popup list.
 */
public interface OnItemClickListener {
    void OnItemClick(ListView lv, String item, int position);
}

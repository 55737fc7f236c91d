package com.galvaza.wisdom.client.widget.select.listener;

import android.widget.ListView;

/**
 * A group picked in a select tab's popup list.
 */
public interface OnGroupItemClickListener {
    void OnGroupItemClick(ListView lv, String item, int position);
}

/*
 * Tabs share one PopupWindow, and mOpenTab records which tab's list it currently shows. A tab
 * click reads and clears that state through hidePopup, then builds a fresh ListView for the tapped
 * tab and shows it below the whole bar. The dismiss listener puts the tab back to its idle colour
 * and clears mOpenTab, whichever way the popup closed.
 */
package com.galvaza.wisdom.client.widget.select;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galvaza.wisdom.R;
import com.galvaza.wisdom.client.widget.select.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter bar of tabs. Tapping a tab opens its list in a popup below the bar (tapping it again
 * closes it); picking an entry goes to the tab's listener. The open tab is drawn in the indicator
 * colour.
 */
public class SelectBar extends LinearLayout {

    private final List<View> mItems = new ArrayList<View>();
    private final PopupWindow mPopup;
    private int mIndicatorColor = Color.BLUE;
    /**
     * Null whenever the popup is closed, because the dismiss listener clears it; set just before
     * the popup is shown.
     */
    private SelectTab mOpenTab;

    public SelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mPopup = new PopupWindow(context);
        mPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOpenTab != null) {
                    // Dark grey is the idle colour SelectTab sets in its constructor, so a closed
                    // tab looks as it did before it was first opened.
                    mOpenTab.setTextColor(Color.DKGRAY);
                    mOpenTab = null;
                }
            }
        });
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
    }

    public void addTabSingleList(String title, final List<String> items, final OnItemClickListener listener) {
        final SelectTab tab = new SelectTab(getContext());
        tab.setText(title);
        // Zero width with weight 1 splits the bar's width equally among all tabs, e.g. three tabs
        // take a third each.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mItems.add(tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be read before hidePopup, because dismissing clears mOpenTab. Tapping
                // the open tab gives false, so the popup only closes; tapping another tab closes
                // the old list and opens this one.
                boolean reopen = mOpenTab != tab;
                hidePopup();
                if (reopen) {
                    final ListView lv = new ListView(getContext());
                    lv.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_text, items));
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Passes the entry's text and its position, e.g. items ["A","B"] and a
                            // tap on row 1 gives ("B", 1); the popup stays open until the listener
                            // or another tap closes it.
                            listener.OnItemClick(lv, items.get(position), position);
                        }
                    });
                    mPopup.setContentView(lv);
                    mOpenTab = tab;
                    tab.setTextColor(mIndicatorColor);
                    // Anchored to the bar rather than the tab, so with MATCH_PARENT width the list
                    // spans the full width below all tabs.
                    mPopup.showAsDropDown(SelectBar.this);
                }
            }
        });
    }

    /**
     * Returns the field itself, so the caller sees tabs added later and any change it makes alters
     * this list.
     */
    public List<View> getmItems() {
        return mItems;
    }

    public boolean isShowingPopup() {
        return mPopup.isShowing();
    }

    public void hidePopup() {
        mPopup.dismiss();
    }
}

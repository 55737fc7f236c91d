/*
 * Builds its input and search button in code and forwards the input's focus, text and editor
 * events, plus button clicks, to one listener. The listener starts as a no-op
 * SimpleSearchBarStateChangedListener, so events fired before a listener is set are dropped.
 * Setting a listener replaces the current one. Both the button and the keyboard search key end in
 * onSearchEvent.
 */
package com.galvaza.wisdom.client.widget.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search bar: an input and a 搜索 button. The listener hears when the input gains focus
 * (onPrepareSearch), loses it (onCancel), changes (onTextChanged), and when a search is asked for
 * by the button or the keyboard's search key (onSearchEvent).
 */
public class SearchBarView extends LinearLayout {

    public interface OnSearchBarStateChangedListener {
        void onPrepareSearch(EditText searchEdit);

        void onCancel(EditText searchEdit);

        void onTextChanged(CharSequence s, int start, int before, int count);

        /** Returns true when the search event is handled. */
        boolean onSearchEvent(EditText searchEdit);
    }

    /**
     * Empty defaults let a caller override only the callbacks it needs; onSearchEvent returning
     * true marks the keyboard action as consumed.
     */
    public static class SimpleSearchBarStateChangedListener implements OnSearchBarStateChangedListener {
        public void onPrepareSearch(EditText searchEdit) {
        }

        public void onCancel(EditText searchEdit) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public boolean onSearchEvent(EditText searchEdit) {
            return true;
        }
    }

    /**
     * Public, so callers can read or change the text directly.
     */
    public EditText mSearchEdit;
    /**
     * Starts as the no-op listener, so the handlers below call it without a null check.
     */
    private OnSearchBarStateChangedListener mListener = new SimpleSearchBarStateChangedListener();

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSearchEdit = new EditText(context);
        mSearchEdit.setSingleLine(true);
        // Makes the keyboard show a search key, which the editor listener below turns into
        // onSearchEvent.
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 gives the input all the space the button leaves.
        addView(mSearchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button search = new Button(context);
        search.setText("搜索");
        addView(search, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button ignores the returned value; only the keyboard path uses it.
                mListener.onSearchEvent(mSearchEdit);
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and get the default handling; for the search
                // key, the listener's result decides whether the action counts as consumed.
                return actionId == EditorInfo.IME_ACTION_SEARCH && mListener.onSearchEvent(mSearchEdit);
            }
        });
        mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus is reported as preparing a search; losing it is reported as a
                // cancel, whatever moved the focus.
                if (hasFocus) {
                    mListener.onPrepareSearch(mSearchEdit);
                } else {
                    mListener.onCancel(mSearchEdit);
                }
            }
        });
        // Only onTextChanged is forwarded; the before and after hooks stay empty.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnSearchBarStateChnagedListener(OnSearchBarStateChangedListener listener) {
        mListener = listener;
    }
}

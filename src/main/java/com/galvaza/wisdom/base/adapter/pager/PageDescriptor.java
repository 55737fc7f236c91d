/*
 * Parcelable description of a pager page, giving its title and fragment tag.
 */
package com.galvaza.wisdom.base.adapter.pager;

import android.os.Parcelable;

public interface PageDescriptor extends Parcelable {

    public String getTitle();

    public String getFragmentTag();
}

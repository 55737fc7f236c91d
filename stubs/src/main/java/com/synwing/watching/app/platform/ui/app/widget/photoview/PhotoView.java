// Stands in for the app platform's own copy of PhotoView (com.synwing...photoview), which is not served: the served
// PhotoView 1.2.4 (uk.co.senab.photoview) plus setOnFinishListener.
package com.synwing.watching.app.platform.ui.app.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable image view; setOnFinishListener sets the listener for a tap on the photo, which the
 * preview screens use to close.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        setOnPhotoTapListener(listener);
    }
}

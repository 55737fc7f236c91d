// Stands in for the app platform's own copy of PhotoView (com.synwing...photoview), which is not served; the served
// PhotoView 1.2.4 (uk.co.senab.photoview) does the work.
package com.synwing.watching.app.platform.ui.app.widget.photoview;

public class PhotoViewAttacher {

    /** Called with the tapped view and the tap's position relative to the photo (0..1). */
    public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    }
}

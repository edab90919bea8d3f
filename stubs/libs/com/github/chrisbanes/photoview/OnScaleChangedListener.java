// Stand-in for PhotoView's com.github.chrisbanes.photoview.OnScaleChangedListener (PhotoView is not served by any registry here).
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}

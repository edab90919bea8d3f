// Stand-in for PhotoView's com.github.chrisbanes.photoview.OnMatrixChangedListener (PhotoView is not served by any registry here).
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}

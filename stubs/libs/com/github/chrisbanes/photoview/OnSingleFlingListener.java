// Stand-in for PhotoView's com.github.chrisbanes.photoview.OnSingleFlingListener (PhotoView is not served by any registry here).
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}

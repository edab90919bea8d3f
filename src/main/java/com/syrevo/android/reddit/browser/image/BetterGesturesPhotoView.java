/*
 * Replaces the default gesture handler of a PhotoView with a BetterGesturesAttacher. Every
 * constructor path creates one attacher and keeps it in a field. getAttacher, the scale and
 * rotation accessors, the listeners and the zoom settings are all forwarded to that attacher.
 * Methods that change the image or the frame call the superclass first and then call the attacher.
 * Some overrides allow a null attacher, because the ImageView constructor can call them before
 * initAttacher has run.
 */
package com.syrevo.android.reddit.browser.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.e;
import com.github.chrisbanes.photoview.f;
import com.github.chrisbanes.photoview.g;
import com.github.chrisbanes.photoview.h;
import com.github.chrisbanes.photoview.k;

public class BetterGesturesPhotoView extends PhotoView {
    /**
     * Stays null until the superclass constructor returns and initAttacher assigns it, which is
     * why several overrides check it.
     */
    private BetterGesturesAttacher attacher;

    public BetterGesturesPhotoView(Context context) {
        // Chains to the three-argument constructor, so initAttacher runs once for this path too.
        this(context, null);
    }

    public BetterGesturesPhotoView(Context context, AttributeSet attr) {
        // A default style of 0 means no default style attribute is applied.
        this(context, attr, 0);
    }

    public BetterGesturesPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initAttacher();
    }

    /**
     * The four-argument superclass constructor exists only from API 21, so callers on older
     * devices must use the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BetterGesturesPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttacher();
    }

    private void initAttacher() {
        attacher = new BetterGesturesAttacher(this);
    }

    @Override
    public k getAttacher() {
        return attacher;
    }

    @Override
    public ScaleType getScaleType() {
        return attacher.g();
    }

    @Override
    public Matrix getImageMatrix() {
        return attacher.i();
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        attacher.a(l);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        attacher.a(l);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // ImageView's constructor can set the scale type before the field is assigned; that early
        // call is skipped here.
        if (attacher != null) {
            attacher.a(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The attacher is called after super, so it runs against the drawable that has already
        // been set.
        super.setImageDrawable(drawable);
        // Update attacher
        if (attacher != null) {
            attacher.h();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Update attacher
        if (attacher != null) {
            attacher.h();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // Update attacher
        if (attacher != null) {
            attacher.h();
        }
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // The superclass reports whether the bounds actually changed. The attacher is called only
        // then, and the flag is returned as is so callers of setFrame get the same result.
        boolean changed = super.setFrame(left, top, right, bottom);
        if (changed) {
            attacher.h();
        }
        return changed;
    }

    @Override
    public void setRotationTo(float rotationDegree) {
        // Rotation goes through the attacher, so the angle is held in its state rather than in the
        // view's own rotation property.
        attacher.a(rotationDegree);
    }

    @Override
    public void setRotationBy(float rotationDegree) {
        attacher.b(rotationDegree);
    }

    @Override
    public RectF getDisplayRect() {
        return attacher.b();
    }

    @Override
    public float getMinimumScale() {
        return attacher.c();
    }

    @Override
    public float getMediumScale() {
        return attacher.d();
    }

    @Override
    public float getMaximumScale() {
        return attacher.e();
    }

    @Override
    public float getScale() {
        return attacher.f();
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allow) {
        attacher.a(allow);
    }

    @Override
    public void setMinimumScale(float minimumScale) {
        attacher.c(minimumScale);
    }

    @Override
    public void setMediumScale(float mediumScale) {
        attacher.d(mediumScale);
    }

    @Override
    public void setMaximumScale(float maximumScale) {
        attacher.e(maximumScale);
    }

    @Override
    public void setOnMatrixChangeListener(com.github.chrisbanes.photoview.d_2 listener) {
        attacher.a(listener);
    }

    @Override
    public void setOnPhotoTapListener(f listener) {
        attacher.a(listener);
    }

    @Override
    public void setOnOutsidePhotoTapListener(e listener) {
        attacher.a(listener);
    }

    @Override
    public void setScale(float scale) {
        attacher.f(scale);
    }

    @Override
    public void setZoomable(boolean zoomable) {
        attacher.b(zoomable);
    }

    @Override
    public void setZoomTransitionDuration(int milliseconds) {
        attacher.a(milliseconds);
    }

    @Override
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        attacher.a(onDoubleTapListener);
    }

    @Override
    public void setOnScaleChangeListener(g onScaleChangedListener) {
        attacher.a(onScaleChangedListener);
    }

    @Override
    public void setOnSingleFlingListener(h onSingleFlingListener) {
        attacher.a(onSingleFlingListener);
    }

    /**
     * Unlike its neighbours this method is not an override; like the other getters it returns the
     * value straight from the attacher.
     */
    public boolean isZoomable() {
        return attacher.a();
    }

}

/*
 * Stores a thread list's visibility state in a view model, including the visible and paused flags
 * and pixel measurements of the visible region and item height. isMostlyVisible derives a single
 * judgment from those three numbers.
 */
package app.threads;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;

import app.zalmevex.ThingListViewModel;

public class ThreadVisibilityViewModel extends ThingListViewModel {

    private boolean visible;
    private boolean paused;
    private int visibleTop;
    private int visibleBottom;
    private int itemHeight;

    public ThreadVisibilityViewModel(@NonNull Application application, @NonNull SavedStateHandle handle) {
        super(application, handle);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setVisibleTop(int visibleTop) {
        this.visibleTop = visibleTop;
    }

    public void setVisibleBottom(int visibleBottom) {
        this.visibleBottom = visibleBottom;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getVisibleTop() {
        return visibleTop;
    }

    public int getVisibleBottom() {
        return visibleBottom;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isMostlyVisible() {
        // Both edges are compared against fractions of the item height. For example, with an item
        // height of 200 this requires visibleTop of at least 30 and visibleBottom of at least 160.
        // With the default height of 0, both tests pass for any non-negative values.
        return getVisibleTop() >= getItemHeight() * 0.15f
                && getVisibleBottom() >= getItemHeight() * 0.8f;
    }
}

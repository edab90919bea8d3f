/*
 * Maps view ids to the eleven frame and divider views of the main binding, so pane transitions can
 * look views up by the ids they compute. Views that share an id overwrite each other in the map.
 */
package app.ixdavan;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.HashMap;

import app.binding.MainBinding;

/**
 * The frame views of the main layout, looked up by view id.
 */
class ViewCache {
    private final HashMap<Integer, View> views = new HashMap<>();

    ViewCache(@NonNull MainBinding binding) {
        putView(binding.redditsFrame);
        putView(binding.threadsFrame);
        putView(binding.commentsFrame);
        putView(binding.browserFrame);
        putView(binding.browserDetailFrame);
        putView(binding.threadsAndAdFrame);
        putView(binding.adBelowThreadsFrame);
        putView(binding.frameDivider1);
        putView(binding.frameDivider2);
        putView(binding.frameDivider3);
        putView(binding.frameDivider4);
    }

    private void putView(View view) {
        views.put(view.getId(), view);
    }

    /**
     * Returns null for any id that was not registered in the constructor.
     */
    View getView(@IdRes int id) {
        return views.get(id);
    }
}

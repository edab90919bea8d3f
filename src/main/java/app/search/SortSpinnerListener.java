/*
 * Turns sort spinner selections into ThreadsFragment.setSearchSort calls, holding the fragment
 * weakly so the listener does not keep it alive.
 */
package app.search;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import app.threads.ThreadsFragment;

import java.lang.ref.WeakReference;

import app.util.FragmentMenus;

public class SortSpinnerListener implements AdapterView.OnItemSelectedListener {

    private final WeakReference<ThreadsFragment> fragmentRef;

    /**
     * False until the first onItemSelected call, which is dropped so the starting selection does
     * not trigger a sort change.
     */
    private boolean initialized;
    private SearchSort currentSort;

    public SortSpinnerListener(@NonNull ThreadsFragment fragment, @NonNull SearchSort currentSort) {
        fragmentRef = new WeakReference<>(fragment);
        this.currentSort = currentSort;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Ignore the first selection event.
        if (!initialized) {
            initialized = true;
            return;
        }

        ThreadsFragment threadsFragment = fragmentRef.get();
        // Spinner items must print as exact SearchSort constant names, or valueOf throws.
        SearchSort clickedSort = SearchSort.valueOf(
                adapterView.getItemAtPosition(i).toString()
        );

        if (threadsFragment == null || !threadsFragment.isResumed()) {
            return;
        }

        // Picking the sort already in use opens the fragment's context menu instead of reloading.
        if (clickedSort == currentSort) {
            FragmentMenus.showContextMenuFor(threadsFragment, threadsFragment.getView());
            return;
        }

        threadsFragment.setSearchSort(clickedSort);
        currentSort = clickedSort;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

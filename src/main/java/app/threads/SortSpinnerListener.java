/*
 * Handles sort spinner selections for a threads fragment. The first callback only sets a flag, as
 * a Spinner reports its initial selection. Picking a different sort asks the fragment to apply it;
 * if refused, the spinner reverts. Otherwise the new sort and position are stored. The time-period
 * context menu opens only for sorts that have periods, or when the current sort is picked again.
 */
package app.threads;

import android.view.View;
import android.widget.AdapterView;

import app.util.FragmentMenus;

import java.lang.ref.WeakReference;

public class SortSpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * False until the first callback, which only sets it and returns.
     */
    private boolean ignoreFirstSelection;
    private int lastPosition = -1;
    private final WeakReference<ThreadsFragment> fragmentRef;
    private ListingSort sort;

    public SortSpinnerListener(ThreadsFragment fragment, ListingSort sort) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.sort = sort;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!ignoreFirstSelection) {
            ignoreFirstSelection = true;
            return;
        }

        ThreadsFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isResumed()) {
            return;
        }

        ListingSort sort = ListingSort.valueOf(parent.getItemAtPosition(position).toString());
        if (sort != this.sort) {
            if (!fragment.setSortOption(sort)) {
                // Revert to the previous selection and don't open the submenu.
                parent.setSelection(
                        lastPosition < 0 || lastPosition == position
                                ? 0
                                : lastPosition);
                return;
            }

            this.sort = sort;
            lastPosition = position;

            // A newly selected sort without time periods has no submenu.
            if (sort.getTimePeriods() == null) {
                return;
            }
        }

        FragmentMenus.showContextMenuFor(fragment, fragment.getView());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

}

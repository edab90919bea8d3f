/*
 * Plays the same role as SortSpinnerListener for a TabLayout: each tab's tag holds its SearchSort,
 * and choosing a different sort calls setSearchSort on the weakly held fragment.
 */
package app.search;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

import app.threads.ThreadsFragment;

import java.lang.ref.WeakReference;

import app.util.FragmentMenus;

public class SortTabListener implements TabLayout.OnTabSelectedListener {

    private final WeakReference<ThreadsFragment> fragmentRef;

    /**
     * Updated only after a change reaches the fragment, so a tap while the fragment is not resumed
     * leaves it unchanged.
     */
    private SearchSort currentSort;

    public SortTabListener(@NonNull ThreadsFragment fragment, @NonNull SearchSort currentSort) {
        fragmentRef = new WeakReference<>(fragment);
        this.currentSort = currentSort;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ThreadsFragment threadsFragment = fragmentRef.get();
        SearchSort clickedSort = (SearchSort) tab.getTag();
        if (threadsFragment == null || !threadsFragment.isResumed() || clickedSort == currentSort) {
            return;
        }

        threadsFragment.setSearchSort(clickedSort);
        currentSort = clickedSort;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * If the tab's sort differs from currentSort, for example after an earlier selection was
     * skipped while the fragment was paused, it is retried as a selection; otherwise the context
     * menu opens.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        ThreadsFragment threadsFragment = fragmentRef.get();
        if (threadsFragment == null) {
            return;
        }

        if ((SearchSort) tab.getTag() != currentSort) {
            onTabSelected(tab);
            return;
        }

        FragmentMenus.showContextMenuFor(threadsFragment, threadsFragment.getView());
    }
}

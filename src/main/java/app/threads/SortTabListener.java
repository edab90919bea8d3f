/*
 * Handles sort tab selections, each tab carrying its ListingSort as its tag. Selecting a tab whose
 * sort differs from the stored one asks the fragment to apply it. If refused, the previous tab, or
 * the first, is selected again. On success the sort and tab position are stored, and the
 * time-period context menu opens only when the sort has periods. Reselecting opens the menu
 * directly for the current sort, and runs full selection for a tab whose sort differs from the
 * stored one.
 */
package app.threads;

import app.util.FragmentMenus;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

/**
 * The value of tab.getTag() is cast to ListingSort. A non-null value of another type throws
 * ClassCastException, while null passes.
 */
public class SortTabListener implements TabLayout.OnTabSelectedListener {
    private final WeakReference<ThreadsFragment> fragmentRef;
    private ListingSort sort;
    /**
     * -1 until the first accepted selection, so a refused first selection reverts to tab 0.
     */
    private int lastPosition = -1;

    public SortTabListener(ThreadsFragment fragment, ListingSort sort) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.sort = sort;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ThreadsFragment fragment = fragmentRef.get();
        ListingSort sort = (ListingSort) tab.getTag();
        // Selecting the tab of the stored sort does nothing here; reselection handles reopening
        // the menu.
        if (fragment == null || !fragment.isResumed() || sort == this.sort) {
            return;
        }

        if (!fragment.setSortOption(sort)) {
            TabLayout tabLayout = fragment.getMainActivity().getTabLayout();
            if (tabLayout == null) {
                return;
            }
            // Revert to the previous tab and don't open the submenu.
            TabLayout.Tab selectTab = tabLayout.getTabAt(
                    lastPosition < 0 || lastPosition == tab.getPosition()
                            ? 0
                            : lastPosition);
            if (selectTab != null) {
                selectTab.select();
            }
            return;
        }

        this.sort = sort;
        lastPosition = tab.getPosition();

        // A newly selected sort without time periods has no submenu.
        if (sort == null || sort.getTimePeriods() == null) {
            return;
        }

        FragmentMenus.showContextMenuFor(fragment, fragment.getView());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        ThreadsFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        ListingSort sort = (ListingSort) tab.getTag();
        // After a refused selection the stored sort still differs from this tab's, so reselecting
        // it retries the full selection path.
        if (sort != this.sort) {
            onTabSelected(tab);
        } else {
            FragmentMenus.showContextMenuFor(fragment, fragment.getView());
        }
    }
}

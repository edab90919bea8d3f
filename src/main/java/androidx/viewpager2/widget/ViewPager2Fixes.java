package androidx.viewpager2.widget;

/**
 * Reaches ViewPager2's inner RecyclerView (package-private) to bring the current page into view.
 */
public final class ViewPager2Fixes {

	private ViewPager2Fixes() {
	}

	public static void syncCurrentItem(ViewPager2 pager) {
		pager.mRecyclerView.scrollToPosition(pager.getCurrentItem());
	}
}

package androidx.recyclerview.widget;

/**
 * What the list screens ask of their layout manager, linear or staggered: the visible range, and
 * scrolling to a position with an offset.
 */
public interface ScrollOffsetLayoutManager {
    int findFirstVisibleItemPosition();

    int findLastVisibleItemPosition();

    void scrollToPositionWithOffset(int position, int offset);
}

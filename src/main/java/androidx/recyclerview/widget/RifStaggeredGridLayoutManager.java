/*
 * Staggered grid layout manager that reduces each column's visible positions to one first and one
 * last position, so list screens can use it like the linear one.
 */
package androidx.recyclerview.widget;

/**
 * The lists' staggered grid layout manager (columns of cards).
 */
public class RifStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements ScrollOffsetLayoutManager {
    public RifStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public int findFirstVisibleItemPosition() {
        int first = RecyclerView.NO_POSITION;
        // Passing null makes the library allocate the per-span array. NO_POSITION entries from
        // empty columns are skipped, e.g. {7, -1, 5} gives 5.
        for (int position : findFirstVisibleItemPositions(null)) {
            if (position != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || position < first)) {
                first = position;
            }
        }
        return first;
    }

    @Override
    public int findLastVisibleItemPosition() {
        int last = RecyclerView.NO_POSITION;
        for (int position : findLastVisibleItemPositions(null)) {
            // NO_POSITION (-1) needs no filter here: it can only win when every column reports it.
            last = Math.max(last, position);
        }
        return last;
    }
}

/*
 * Holds final fromIndex and toIndex values, received by ActionModeScrollFinisher's
 * onScrolledThingItemRecyclerView.
 */
package app.events;

public class ScrollRangeEvent {
    public final int fromIndex;
    public final int toIndex;

    public ScrollRangeEvent(int fromIndex, int toIndex) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }
}

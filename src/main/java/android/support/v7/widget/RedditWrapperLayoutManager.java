/*
 * Presents one RecyclerView.LayoutManager that owns a LinearLayoutManager and a
 * StaggeredGridLayoutManager and hands nearly every overridden call to whichever one the
 * useStaggered flag selects at that moment. Both delegates are built once in the constructor with
 * the same orientation and are kept for the wrapper's lifetime, so switching the flag moves later
 * calls to the other manager without discarding either one's state. The public helpers for first
 * and last visible position, offset scrolling, span count and stack-from-end choose a
 * delegate-specific call themselves. The two position helpers share the scratch array
 * spanPositions, which is reset from a NO_POSITION template before each use. A few overrides
 * differ from plain forwarding: b(RecyclerView) reaches super and both delegates, d(RecyclerView)
 * reaches super and the active delegate, a(view, state, position) copies the delegate's t
 * afterwards, and c(recycler, state) logs an IndexOutOfBoundsException instead of letting it
 * propagate.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.syrevo.android.reddit.util.ExceptionLogger;

import java.util.ArrayList;

/**
 * Layout manager that delegates to either a linear or a staggered grid layout manager.
 */
public class RedditWrapperLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Template of 30 NO_POSITION slots that is copied over spanPositions before each staggered
     * query; its length matches the 30-span limit enforced in setSpanCount.
     */
    private static final int[] EMPTY_POSITIONS = new int[30];

    static {
        // Runs once when the class loads. Java int arrays start as zeros, and 0 is a real adapter
        // position, so without this loop an unfilled slot would look like item 0.
        for (int i = 0; i < EMPTY_POSITIONS.length; i++) {
            EMPTY_POSITIONS[i] = RecyclerView.NO_POSITION;
        }
    }

    /**
     * Scratch buffer sized for the largest allowed span count and reused by
     * getFirstVisiblePosition and getLastVisiblePosition, which both overwrite it. Slots past the
     * current span count stay NO_POSITION after a reset, and both scans skip them.
     */
    private final int[] spanPositions = new int[30];

    /**
     * Both delegates are final and created together, so each keeps its own state while the other
     * one is active.
     */
    private final LinearLayoutManager linearManager;
    private final StaggeredGridLayoutManager staggeredManager;

    /**
     * Cached copy of the last accepted span count; getSpanCount reads this field and does not
     * query staggeredManager.
     */
    private int spanCount;
    private boolean useStaggered;

    /**
     * The orientation goes to both delegates. Because setSpanCount runs last, a spanCount above 30
     * makes the constructor throw IllegalArgumentException after both managers have already been
     * built.
     */
    public RedditWrapperLayoutManager(Context context, boolean useStaggered, int spanCount, int orientation) {
        linearManager = new LinearLayoutManager(context, orientation, false);
        staggeredManager = new StaggeredGridLayoutManager(spanCount, orientation);
        this.useStaggered = useStaggered;
        setSpanCount(spanCount);
    }

    /**
     * Evaluated afresh on every forwarded call, so a change to useStaggered redirects the very
     * next call without any other step.
     */
    private RecyclerView.LayoutManager getActiveLayoutManager() {
        return isUseStaggered() ? staggeredManager : linearManager;
    }

    /**
     * Only stores the flag. Neither delegate is told about the switch; the change shows only in
     * which manager later calls reach.
     */
    public void setUseStaggered(boolean useStaggered) {
        this.useStaggered = useStaggered;
    }

    private boolean isUseStaggered() {
        return useStaggered;
    }

    /**
     * The check runs before anything is stored, so a rejected value leaves spanCount and
     * staggeredManager untouched. Values of 30 or less, including zero or negative ones, pass this
     * check and go straight to staggeredManager.a.
     */
    public void setSpanCount(int spanCount) {
        if (spanCount > 30) {
            throw new IllegalArgumentException("Cannot have more than 30 spans");
        }
        this.spanCount = spanCount;
        staggeredManager.a(spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * In staggered mode the result is the smallest filled entry of spanPositions after
     * staggeredManager.a has written into it. For example, with three spans holding 12, 10 and 11
     * and the other 27 slots at NO_POSITION, the scan returns 10. If no slot was filled, the
     * result is NO_POSITION. In linear mode the result is whatever linearManager.m() returns.
     */
    public int getFirstVisiblePosition() {
        if (isUseStaggered()) {
            // The reset is required because the buffer is shared: values left from an earlier call
            // in slots that are not rewritten would otherwise join the minimum.
            resetSpanPositions();
            try {
                staggeredManager.a(spanPositions);
            } catch (NullPointerException e) {
                // ignored; positions that were not filled in stay NO_POSITION
            }
            int firstSpanPosition = RecyclerView.NO_POSITION;
            for (int position : spanPositions) {
                if (position == RecyclerView.NO_POSITION) {
                    continue;
                }
                // NO_POSITION is -1 and is also the starting value. Since -1 is below every real
                // position, the second test is what lets the first filled slot replace it; without
                // it the result would stay -1.
                if (position < firstSpanPosition || firstSpanPosition == RecyclerView.NO_POSITION) {
                    firstSpanPosition = position;
                }
            }
            return firstSpanPosition;
        } else {
            return linearManager.m();
        }
    }

    /**
     * Mirror of getFirstVisiblePosition that keeps the largest filled entry written by
     * staggeredManager.b. For example, with slots 7, 9 and 8 followed by NO_POSITION, the result
     * is 9, and it is NO_POSITION when nothing was filled. In linear mode it returns
     * linearManager.n().
     */
    public int getLastVisiblePosition() {
        if (isUseStaggered()) {
            resetSpanPositions();
            try {
                staggeredManager.b(spanPositions);
            } catch (NullPointerException e) {
                // ignored; positions that were not filled in stay NO_POSITION
            }
            int lastSpanPosition = RecyclerView.NO_POSITION;
            for (int position : spanPositions) {
                if (position == RecyclerView.NO_POSITION) {
                    continue;
                }
                if (position > lastSpanPosition || lastSpanPosition == RecyclerView.NO_POSITION) {
                    lastSpanPosition = position;
                }
            }
            return lastSpanPosition;
        } else {
            return linearManager.n();
        }
    }

    /**
     * Copies all 30 slots, not only the first spanCount, so spans dropped by a later smaller
     * setSpanCount cannot leave stale values behind.
     */
    private void resetSpanPositions() {
        System.arraycopy(EMPTY_POSITIONS, 0, spanPositions, 0, spanPositions.length);
    }

    /**
     * Package-private overrides such as this one, H, d(int, int) and e(int, int) are possible only
     * because the class is declared in the android.support.v7.widget package. Unlike the plain
     * forwarders, this call reaches super and both delegates, so the inactive manager has also
     * received the same RecyclerView before a later switch makes it active.
     */
    @Override
    void b(RecyclerView recyclerView) {
        super.b(recyclerView);
        staggeredManager.b(recyclerView);
        linearManager.b(recyclerView);
    }

    /**
     * From here on, most overrides pass their arguments unchanged to the delegate chosen at call
     * time and return that delegate's result, so the answer depends on the current useStaggered
     * value.
     */
    @Override
    public RecyclerView.LayoutParams a() {
        return getActiveLayoutManager().a();
    }

    @Override
    public RecyclerView.LayoutParams a(Context c, AttributeSet attrs) {
        return getActiveLayoutManager().a(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams a(ViewGroup.LayoutParams lp) {
        return getActiveLayoutManager().a(lp);
    }

    /**
     * The check is made by the active delegate, so the outcome can change after setUseStaggered
     * flips the mode.
     */
    @Override
    public boolean a(RecyclerView.LayoutParams lp) {
        return getActiveLayoutManager().a(lp);
    }

    @Override
    public void a(RecyclerView view, RecyclerView.Recycler recycler) {
        getActiveLayoutManager().a(view, recycler);
    }

    @Override
    public boolean r() {
        return getActiveLayoutManager().r();
    }

    @Override
    public void a(AccessibilityEvent event) {
        getActiveLayoutManager().a(event);
    }

    @Override
    public void a(RecyclerView.Recycler recycler, RecyclerView.State state, AccessibilityEvent event) {
        getActiveLayoutManager().a(recycler, state, event);
    }

    @Override
    public void a(View host, AccessibilityNodeInfoCompat info) {
        getActiveLayoutManager().a(host, info);
    }

    /**
     * Scroll-range style queries like this one and b below take the recycler and state and are
     * answered entirely by the active delegate.
     */
    @Override
    public int a(RecyclerView.Recycler recycler, RecyclerView.State state) {
        return getActiveLayoutManager().a(recycler, state);
    }

    @Override
    public int b(RecyclerView.Recycler recycler, RecyclerView.State state) {
        return getActiveLayoutManager().b(recycler, state);
    }

    @Override
    public boolean e(RecyclerView.Recycler recycler, RecyclerView.State state) {
        return getActiveLayoutManager().e(recycler, state);
    }

    @Override
    public boolean a(int action, Bundle args) {
        return getActiveLayoutManager().a(action, args);
    }

    @Override
    public boolean a(RecyclerView.Recycler recycler, RecyclerView.State state, int action, Bundle args) {
        return getActiveLayoutManager().a(recycler, state, action, args);
    }

    @Override
    public boolean a(View child, int action, Bundle args) {
        return getActiveLayoutManager().a(child, action, args);
    }

    @Override
    public boolean a(RecyclerView.Recycler recycler, RecyclerView.State state, View child, int action, Bundle args) {
        return getActiveLayoutManager().a(recycler, state, child, action, args);
    }

    @Override
    public void f(RecyclerView view) {
        getActiveLayoutManager().f(view);
    }

    @Override
    public boolean l() {
        return getActiveLayoutManager().l();
    }

    @Override
    public boolean J() {
        return getActiveLayoutManager().J();
    }

    /**
     * Position-based calls such as j and k go to one delegate only; the inactive manager does not
     * see them.
     */
    @Override
    public void j(int position) {
        getActiveLayoutManager().j(position);
    }

    @Override
    public void k(int position) {
        getActiveLayoutManager().k(position);
    }

    @Override
    public void a(RecyclerView.Recycler recycler) {
        getActiveLayoutManager().a(recycler);
    }

    @Override
    public void b(RecyclerView.Recycler recycler) {
        getActiveLayoutManager().b(recycler);
    }

    @Override
    public boolean a(View child, int widthSpec, int heightSpec, RecyclerView.LayoutParams lp) {
        return getActiveLayoutManager().a(child, widthSpec, heightSpec, lp);
    }

    @Override
    public boolean b(View child, int widthSpec, int heightSpec, RecyclerView.LayoutParams lp) {
        return getActiveLayoutManager().b(child, widthSpec, heightSpec, lp);
    }

    @Override
    public void a(View child, int width, int height) {
        getActiveLayoutManager().a(child, width, height);
    }

    @Override
    public int f(View child) {
        return getActiveLayoutManager().f(child);
    }

    @Override
    public int g(View child) {
        return getActiveLayoutManager().g(child);
    }

    @Override
    public void a(View child, int left, int top, int right, int bottom) {
        getActiveLayoutManager().a(child, left, top, right, bottom);
    }

    @Override
    public void a(View child, boolean includeDecorInsets, Rect out) {
        getActiveLayoutManager().a(child, includeDecorInsets, out);
    }

    @Override
    public void a(View child, Rect out) {
        getActiveLayoutManager().a(child, out);
    }

    @Override
    public int h(View child) {
        return getActiveLayoutManager().h(child);
    }

    @Override
    public int i(View child) {
        return getActiveLayoutManager().i(child);
    }

    @Override
    public int j(View child) {
        return getActiveLayoutManager().j(child);
    }

    @Override
    public int k(View child) {
        return getActiveLayoutManager().k(child);
    }

    @Override
    public void b(View child, Rect out) {
        getActiveLayoutManager().b(child, out);
    }

    @Override
    public int l(View child) {
        return getActiveLayoutManager().l(child);
    }

    @Override
    public int m(View child) {
        return getActiveLayoutManager().m(child);
    }

    @Override
    public int n(View child) {
        return getActiveLayoutManager().n(child);
    }

    @Override
    public int o(View child) {
        return getActiveLayoutManager().o(child);
    }

    /**
     * Adapter change notifications (b, c and the a overloads below) reach only the active
     * delegate. The other manager misses them and may hold outdated positions when it becomes
     * active.
     */
    @Override
    public void b(RecyclerView view, int positionStart, int itemCount) {
        getActiveLayoutManager().b(view, positionStart, itemCount);
    }

    @Override
    public void c(RecyclerView view, int positionStart, int itemCount) {
        getActiveLayoutManager().c(view, positionStart, itemCount);
    }

    @Override
    public void a(RecyclerView view, int positionStart, int itemCount) {
        getActiveLayoutManager().a(view, positionStart, itemCount);
    }

    @Override
    public void a(RecyclerView view) {
        getActiveLayoutManager().a(view);
    }

    @Override
    public void a(RecyclerView view, int from, int to, int itemCount) {
        getActiveLayoutManager().a(view, from, to, itemCount);
    }

    @Override
    public void a(RecyclerView view, int positionStart, int itemCount, Object payload) {
        getActiveLayoutManager().a(view, positionStart, itemCount, payload);
    }

    /**
     * The Parcelable comes from whichever delegate is active. a(Parcelable) further down gives its
     * argument to whichever delegate is active at that later time, so the saved state reaches the
     * manager that produced it only when both calls happen under the same useStaggered value.
     */
    @Override
    public Parcelable d() {
        return getActiveLayoutManager().d();
    }

    @Override
    public void a(RecyclerView.Recycler recycler, RecyclerView.State state, View host, AccessibilityNodeInfoCompat info) {
        getActiveLayoutManager().a(recycler, state, host, info);
    }

    @Override
    public void I() {
        getActiveLayoutManager().I();
    }

    @Override
    public int d(RecyclerView.Recycler recycler, RecyclerView.State state) {
        return getActiveLayoutManager().d(recycler, state);
    }

    @Override
    public void a(Parcelable state) {
        getActiveLayoutManager().a(state);
    }

    @Override
    public boolean e() {
        return getActiveLayoutManager().e();
    }

    @Override
    public boolean f() {
        return getActiveLayoutManager().f();
    }

    @Override
    public View c(int position) {
        return getActiveLayoutManager().c(position);
    }

    @Override
    public void h(int position) {
        getActiveLayoutManager().h(position);
    }

    @Override
    public void a(View child, int index, RecyclerView.LayoutParams params) {
        getActiveLayoutManager().a(child, index, params);
    }

    @Override
    public void c(View child, int index) {
        getActiveLayoutManager().c(child, index);
    }

    @Override
    public void f(int left, int top) {
        getActiveLayoutManager().f(left, top);
    }

    @Override
    public void a(View child, RecyclerView.Recycler recycler) {
        getActiveLayoutManager().a(child, recycler);
    }

    @Override
    public void a(int position, RecyclerView.Recycler recycler) {
        getActiveLayoutManager().a(position, recycler);
    }

    @Override
    public int v() {
        return getActiveLayoutManager().v();
    }

    @Override
    public View i(int index) {
        return getActiveLayoutManager().i(index);
    }

    @Override
    public int w() {
        return getActiveLayoutManager().w();
    }

    @Override
    public int x() {
        return getActiveLayoutManager().x();
    }

    @Override
    public int y() {
        return getActiveLayoutManager().y();
    }

    @Override
    public int z() {
        return getActiveLayoutManager().z();
    }

    @Override
    public int A() {
        return getActiveLayoutManager().A();
    }

    @Override
    public int B() {
        return getActiveLayoutManager().B();
    }

    @Override
    public int C() {
        return getActiveLayoutManager().C();
    }

    @Override
    public int D() {
        return getActiveLayoutManager().D();
    }

    @Override
    public View E() {
        return getActiveLayoutManager().E();
    }

    /**
     * After forwarding, the delegate's t field is copied into this wrapper, so the wrapper's
     * inherited t matches the delegate's value once the call returns.
     */
    @Override
    public void a(RecyclerView view, RecyclerView.State state, int position) {
        RecyclerView.LayoutManager lm = getActiveLayoutManager();
        lm.a(view, state, position);
        this.t = lm.t;
    }

    @Override
    public void a(RecyclerView.SmoothScroller listener) {
        getActiveLayoutManager().a(listener);
    }

    @Override
    public boolean s() {
        return getActiveLayoutManager().s();
    }

    @Override
    public int t() {
        return getActiveLayoutManager().t();
    }

    @Override
    public void a(View child) {
        getActiveLayoutManager().a(child);
    }

    @Override
    public void a(View child, int index) {
        getActiveLayoutManager().a(child, index);
    }

    @Override
    public void b(View child) {
        getActiveLayoutManager().b(child);
    }

    @Override
    public void b(View child, int index) {
        getActiveLayoutManager().b(child, index);
    }

    @Override
    public void c(View child) {
        getActiveLayoutManager().c(child);
    }

    @Override
    public void g(int position) {
        getActiveLayoutManager().g(position);
    }

    @Override
    public int u() {
        return getActiveLayoutManager().u();
    }

    @Override
    public int d(View view) {
        return getActiveLayoutManager().d(view);
    }

    @Override
    public View e(View child) {
        return getActiveLayoutManager().e(child);
    }

    /**
     * Package-private like b(RecyclerView), but it reaches only the active delegate and not super.
     */
    @Override
    void H() {
        getActiveLayoutManager().H();
    }

    @Override
    public void b(RecyclerView.SmoothScroller listener) {
        getActiveLayoutManager().b(listener);
    }

    /**
     * An IndexOutOfBoundsException thrown by the active delegate is passed to ExceptionLogger.log
     * and the method then returns normally. Any other exception still propagates to the caller.
     */
    @Override
    public void c(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            getActiveLayoutManager().c(recycler, state);
        } catch (IndexOutOfBoundsException ex) {
            ExceptionLogger.log(ex);
        }
    }

    @Override
    public void a(RecyclerView.State state) {
        getActiveLayoutManager().a(state);
    }

    @Override
    public void e(int position) {
        getActiveLayoutManager().e(position);
    }

    /**
     * Not a LayoutManager override: staggered mode calls staggeredManager.a(position, offset) and
     * linear mode calls linearManager.b(position, offset), each with the arguments unchanged.
     */
    public void scrollToOffset(int position, int offset) {
        if (isUseStaggered()) {
            staggeredManager.a(position, offset);
        } else {
            linearManager.b(position, offset);
        }
    }

    /**
     * Horizontal and vertical scroll amounts go to the active delegate, and its return value is
     * passed back unchanged.
     */
    @Override
    public int a(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return getActiveLayoutManager().a(dx, recycler, state);
    }

    @Override
    public int b(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return getActiveLayoutManager().b(dy, recycler, state);
    }

    /**
     * The state-based computations c through h all forward unchanged, so their results always
     * describe the active delegate's current layout.
     */
    @Override
    public int c(RecyclerView.State state) {
        return getActiveLayoutManager().c(state);
    }

    @Override
    public int d(RecyclerView.State state) {
        return getActiveLayoutManager().d(state);
    }

    @Override
    public int e(RecyclerView.State state) {
        return getActiveLayoutManager().e(state);
    }

    @Override
    public int f(RecyclerView.State state) {
        return getActiveLayoutManager().f(state);
    }

    @Override
    public int g(RecyclerView.State state) {
        return getActiveLayoutManager().g(state);
    }

    @Override
    public int h(RecyclerView.State state) {
        return getActiveLayoutManager().h(state);
    }

    @Override
    public void a(String from) {
        getActiveLayoutManager().a(from);
    }

    @Override
    public View a(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return getActiveLayoutManager().a(focused, direction, recycler, state);
    }

    @Override
    public View d(View child, int direction) {
        return getActiveLayoutManager().d(child, direction);
    }

    @Override
    public boolean a(RecyclerView parent, View child, Rect rect, boolean immediate) {
        return getActiveLayoutManager().a(parent, child, rect, immediate);
    }

    @Override
    public boolean a(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return getActiveLayoutManager().a(parent, child, rect, immediate, focusedChildVisible);
    }

    @Override
    public boolean a(View view, boolean focusedChildVisible, boolean fullyVisible) {
        return getActiveLayoutManager().a(view, focusedChildVisible, fullyVisible);
    }

    @Override
    @Deprecated
    public boolean a(RecyclerView parent, View focused, View child) {
        return getActiveLayoutManager().a(parent, focused, child);
    }

    @Override
    public boolean a(RecyclerView parent, RecyclerView.State state, View focused, View child) {
        return getActiveLayoutManager().a(parent, state, focused, child);
    }

    /**
     * An adapter swap is reported only to the active delegate, so the inactive manager is not told
     * about the new adapter.
     */
    @Override
    public void a(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        getActiveLayoutManager().a(oldAdapter, newAdapter);
    }

    @Override
    public boolean a(RecyclerView parent, ArrayList<View> outFocusables, int direction, int focusableMode) {
        return getActiveLayoutManager().a(parent, outFocusables, direction, focusableMode);
    }

    @Override
    public boolean b() {
        return getActiveLayoutManager().b();
    }

    /**
     * Prefetch requests carry dx, dy and the registry to the active delegate as received.
     */
    @Override
    public void a(int dx, int dy, RecyclerView.State state, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        getActiveLayoutManager().a(dx,dy, state, layoutPrefetchRegistry);
    }

    @Override
    public void a(int adapterItemCount, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        getActiveLayoutManager().a(adapterItemCount, layoutPrefetchRegistry);
    }

    @Override
    public void c(RecyclerView view){
        getActiveLayoutManager().c(view);
    }

    @Override
    public void b(RecyclerView view, RecyclerView.Recycler recycler) {
        getActiveLayoutManager().b(view, recycler);
    }

    @Override
    public boolean q() {
        return getActiveLayoutManager().q();
    }

    @Override
    public boolean a(Runnable action) {
        return getActiveLayoutManager().a(action);
    }

    /**
     * Calls super first and then only the active delegate, unlike b(RecyclerView), which also
     * reaches the inactive one.
     */
    @Override
    public void d(RecyclerView view) {
        super.d(view);
        getActiveLayoutManager().d(view);
    }

    @Deprecated
    @Override
    public void e(RecyclerView view) {
        getActiveLayoutManager().e(view);
    }

    @Override
    public void l(int position) {
        getActiveLayoutManager().l(position);
    }

    @Override
    public void c(RecyclerView.Recycler recycler) {
        getActiveLayoutManager().c(recycler);
    }

    @Override
    public void a(AccessibilityNodeInfoCompat info) {
        getActiveLayoutManager().a(info);
    }

    @Override
    public void a(RecyclerView.Recycler recycler, RecyclerView.State state, AccessibilityNodeInfoCompat info) {
        getActiveLayoutManager().a(recycler, state, info);
    }

    /**
     * The value always goes to linearManager, even while staggered mode is active;
     * staggeredManager never receives it.
     */
    public void setStackFromEnd(boolean stackFromEnd) {
        linearManager.c(stackFromEnd);
    }

    @Override
    void d(int positionStart, int itemCount) {
        getActiveLayoutManager().d(positionStart,itemCount);
    }

    @Override
    void e(int positionStart, int itemCount) {
        getActiveLayoutManager().e(positionStart,itemCount);
    }

    /**
     * The bounds and measure specs go to the active delegate unchanged.
     */
    @Override
    public void a(Rect childrenBounds, int wSpec, int hSpec) {
        getActiveLayoutManager().a(childrenBounds, wSpec, hSpec);
    }

    @Override
    public void o() {
        getActiveLayoutManager().o();
    }

    @Override
    public boolean c() {
        return getActiveLayoutManager().c();
    }

    /**
     * Both measure specs are passed to the active delegate along with the recycler and state, so
     * the measured size comes from that delegate.
     */
    @Override
    public void a(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        getActiveLayoutManager().a(recycler, state, widthSpec, heightSpec);
    }

    @Override
    public void g(int dx, int dy) {
        getActiveLayoutManager().g(dx, dy);
    }

    /**
     * F and G, like the other no-argument getters above, return the active delegate's value and
     * not one held by the wrapper.
     */
    @Override
    public int F() {
        return getActiveLayoutManager().F();
    }

    @Override
    public int G() {
        return getActiveLayoutManager().G();
    }
}

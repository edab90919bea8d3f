/*
 * Presents one RecyclerView layout manager that switches between a linear manager and a
 * staggered-grid manager. The useStaggered flag picks the grid or the linear manager at the moment
 * of each call, and the call goes to that one. Both delegates are built once in the constructor
 * with the same orientation and kept for the wrapper's lifetime, so flipping the flag redirects
 * later calls without rebuilding either. A few public helpers pick the delegate themselves: for
 * the grid, visible-position queries reduce a shared per-span buffer to one number. A handful of
 * overrides add behavior: they also call the superclass, reach both delegates, gate a scroll call
 * while settling, copy a field back, or catch index errors.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;

/**
 * The Wrapper layout manager presents a unified API for working with both a linear layout and
 * staggered grid layout with up to 30 staggered columns. It proxies method calls to the corresponding
 * linear layout manager or staggered grid layout manager.
 */

public class RedditWrapperLayoutManager extends RecyclerView.p {
    /**
     * Both delegates live as long as the wrapper, and only one is active at a time. Settings
     * applied to one directly, such as reverse layout on the linear manager, stay with it while
     * the other is active.
     */
    private final LinearLayoutManager linearManager;
    private final StaggeredGridLayoutManager staggeredManager;

    /**
     * True if the dataset will be displayed in a staggered grid layout
     * and false if the list should be linear.
     */
    private boolean useStaggered;

    /**
     * Store the number of spans for the staggered grid
     */
    private int spanCount;

    /**
     * Default positions to populate with -1.
     */
    private static final int[] emptyPositions = new int[30];

    static {
        // The template is filled once per class load. Its length of 30 matches the cap that
        // setSpanCount enforces, so the template and the per-instance buffer have one slot for
        // each allowed span.
        for (int i = 0; i < 30; i++) {
            emptyPositions[i] = -1;
        }
    }

    /**
     * Buffer that receives the per-span positions; reset to -1 before each query.
     */
    private final int[] spanPositions = new int[30];

    /**
     * The orientation is shared by both delegates, and the linear one starts non-reversed. The
     * span count goes to the grid's constructor and then through setSpanCount, so a count above 30
     * makes construction throw IllegalArgumentException.
     */
    public RedditWrapperLayoutManager(Context context, boolean useStaggered, int spanCount, int orientation) {
        linearManager = new LinearLayoutManager(context, orientation, false);
        staggeredManager = new StaggeredGridLayoutManager(spanCount, orientation);
        this.useStaggered = useStaggered;
        setSpanCount(spanCount);
    }

    /**
     * Overwrites the shared buffer with the all -1 template before each grid query. Slots the
     * query leaves unwritten then read as -1 and are skipped by the min/max scans. Without this
     * step, values from an earlier query would be mixed into the next result.
     */
    private void resetSpanPositions() {
        System.arraycopy(emptyPositions, 0, spanPositions, 0, emptyPositions.length);
    }

    /**
     * Evaluated on every call, not cached, so setUseStaggered takes effect at the very next
     * forwarded call. Every plain pass-through override below goes through this choice.
     */
    private RecyclerView.p getActiveLayoutManager() {
        if (isUseStaggered()) {
            return staggeredManager;
        } else {
            return linearManager;
        }
    }

    private boolean isUseStaggered() {
        return useStaggered;
    }

    /**
     * This and the similar one-line overrides that follow add no logic: arguments and return
     * values pass straight through the delegate active at that moment.
     */
    @Override
    public void A() {
        getActiveLayoutManager().A();
    }

    @Override
    public boolean B() {
        return getActiveLayoutManager().B();
    }

    /**
     * This method has no access modifier, so it overrides a package-private superclass method.
     * That only works because this class is declared in the androidx.recyclerview.widget package.
     */
    @Override
    void C() {
        getActiveLayoutManager().C();
    }

    @Override
    public boolean D() {
        return getActiveLayoutManager().D();
    }

    /**
     * In grid mode, fills the shared buffer through the grid's a method and returns the smallest
     * entry that isn't -1. For example, spans holding {7, 5, -1, ...} give 5, and a buffer left
     * all -1 gives -1. In linear mode, the linear manager's G() result is returned as is.
     */
    public int findFirstVisiblePosition() {
        if (isUseStaggered()) {
            resetSpanPositions();
            try {
                // A NullPointerException from this call is swallowed so the method still answers.
                // It uses whatever slots were written before the exception, or -1 if none were.
                staggeredManager.a(spanPositions);
            } catch (NullPointerException ignored) {
                // leave unfilled spans at -1
            }
            int smallestPosition = -1;
            for (int position : spanPositions) {
                // -1 serves both as the empty-slot mark and as the nothing-found-yet start. The
                // first non -1 entry is therefore always taken, and later ones only if they are
                // smaller.
                if (position != -1 && (position < smallestPosition || smallestPosition == -1)) {
                    smallestPosition = position;
                }
            }
            return smallestPosition;
        } else {
            return linearManager.G();
        }
    }

    /**
     * Mirror of findFirstVisiblePosition using the grid's b method and a maximum instead of a
     * minimum. For example, {4, 9, -1, ...} gives 9 and an all -1 buffer gives -1; linear mode
     * returns H() directly.
     */
    public int findLastVisiblePosition() {
        if (isUseStaggered()) {
            resetSpanPositions();
            try {
                // As in findFirstVisiblePosition, a NullPointerException leaves the remaining
                // slots at -1 instead of failing the call.
                staggeredManager.b(spanPositions);
            } catch (NullPointerException ignored) {
                // leave unfilled spans at -1
            }
            int largestPosition = -1;
            for (int position : spanPositions) {
                // Same -1 convention as the minimum scan: the first real entry is taken, then only
                // larger ones replace it.
                if (position != -1 && (position > largestPosition || largestPosition == -1)) {
                    largestPosition = position;
                }
            }
            return largestPosition;
        } else {
            return linearManager.H();
        }
    }

    /**
     * Returns the stored count even while the linear delegate is active, because the count is kept
     * whichever mode is selected.
     */
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public RecyclerView.LayoutParams a(Context context, AttributeSet attributeSet) {
        return getActiveLayoutManager().a(context, attributeSet);
    }

    /**
     * Only flips the flag; nothing here asks for a new layout. The next forwarded call simply
     * reaches the other delegate, which keeps whatever state it last had.
     */
    public void setUseStaggered(boolean useStaggered) {
        this.useStaggered = useStaggered;
    }

    @Override
    public RecyclerView.LayoutParams c() {
        return getActiveLayoutManager().c();
    }

    @Override
    public boolean d(RecyclerView.v vVar, RecyclerView.z zVar) {
        return getActiveLayoutManager().d(vVar, zVar);
    }

    @Override
    public void e(RecyclerView recyclerView) {
        getActiveLayoutManager().e(recyclerView);
    }

    /**
     * Unlike the pass-through overrides, this runs the superclass version first and then calls
     * both delegates regardless of the flag. Each delegate receives this call, not only the active
     * one.
     */
    @Override
    void f(RecyclerView recyclerView) {
        super.f(recyclerView);
        staggeredManager.f(recyclerView);
        linearManager.f(recyclerView);
    }

    @Override
    public int g(View child) {
        return getActiveLayoutManager().g(child);
    }

    @Override
    public int h(View child) {
        return getActiveLayoutManager().h(child);
    }

    @Override
    public int i(View child) {
        return getActiveLayoutManager().i(child);
    }

    /**
     * Only the upper bound of 30 is checked, so the shared buffer can hold one position per span.
     * The value is stored here and passed to the grid's k method; the linear delegate is
     * untouched.
     */
    public void setSpanCount(final int spanCount) {
        if (spanCount > 30) {
            throw new IllegalArgumentException("Cannot have more than 30 spans");
        }
        this.spanCount = spanCount;
        staggeredManager.k(spanCount);
    }

    @Override
    public int k(View child) {
        return getActiveLayoutManager().k(child);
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
    public int o() {
        return getActiveLayoutManager().o();
    }

    @Override
    public int p() {
        return getActiveLayoutManager().p();
    }

    @Override
    public int q() {
        return getActiveLayoutManager().q();
    }

    @Override
    public int r() {
        return getActiveLayoutManager().r();
    }

    @Override
    public int s() {
        return getActiveLayoutManager().s();
    }

    @Override
    public boolean t() {
        return getActiveLayoutManager().t();
    }

    @Override
    public boolean u() {
        return getActiveLayoutManager().u();
    }

    @Override
    public boolean v() {
        return getActiveLayoutManager().v();
    }

    @Override
    public boolean x() {
        return getActiveLayoutManager().x();
    }

    /**
     * Returns only the active delegate's Parcelable; the inactive delegate contributes nothing to
     * it.
     */
    @Override
    public Parcelable y() {
        return getActiveLayoutManager().y();
    }

    @Override
    public void z() {
        getActiveLayoutManager().z();
    }

    @Override
    public RecyclerView.LayoutParams a(ViewGroup.LayoutParams lp) {
        return getActiveLayoutManager().a(lp);
    }

    @Override
    public void b(RecyclerView view, RecyclerView.v Recycler) {
        getActiveLayoutManager().b(view, Recycler);
    }

    @Override
    public void c(RecyclerView.v Recycler) {
        getActiveLayoutManager().c(Recycler);
    }

    @Override
    public int d(View view) {
        return getActiveLayoutManager().d(view);
    }

    @Override
    public void e(int position) {
        getActiveLayoutManager().e(position);
    }

    @Override
    public View g() {
        return getActiveLayoutManager().g();
    }

    @Override
    public int h() {
        return getActiveLayoutManager().h();
    }

    @Override
    public int i() {
        return getActiveLayoutManager().i();
    }

    @Override
    public int k() {
        return getActiveLayoutManager().k();
    }

    @Override
    public int l() {
        return getActiveLayoutManager().l();
    }

    @Override
    public int m() {
        return getActiveLayoutManager().m();
    }

    @Override
    public int n() {
        return getActiveLayoutManager().n();
    }

    @Override
    public void o(View child) {
        getActiveLayoutManager().o(child);
    }

    @Override
    public boolean a(RecyclerView.LayoutParams lp) {
        return getActiveLayoutManager().a(lp);
    }

    @Override
    public int b(RecyclerView.v recycler, RecyclerView.z state) {
        return getActiveLayoutManager().b(recycler, state);
    }

    @Override
    public void c(RecyclerView recyclerView, int healthy, int pageSize) {
        getActiveLayoutManager().c(recyclerView, healthy, pageSize);
    }

    @Override
    public void d(RecyclerView recyclerView) {
        getActiveLayoutManager().d(recyclerView);
    }

    @Override
    public int e(View child) {
        return getActiveLayoutManager().e(child);
    }

    @Override
    public void g(RecyclerView.z state) {
        getActiveLayoutManager().g(state);
    }

    @Override
    public void h(int newPosition) {
        getActiveLayoutManager().h(newPosition);
    }

    @Override
    public void i(int position) {
        getActiveLayoutManager().i(position);
    }

    @Override
    public void a(AccessibilityEvent event) {
        getActiveLayoutManager().a(event);
    }

    @Override
    public boolean b(View view, int pos, int accessibilityActionId, RecyclerView.LayoutParams Params) {
        return getActiveLayoutManager().b(view, pos, accessibilityActionId, Params);
    }

    @Override
    public int c(RecyclerView.v recycler, RecyclerView.z state) {
        return getActiveLayoutManager().c(recycler, state);
    }

    @Override
    public View d(int position) {
        return getActiveLayoutManager().d(position);
    }

    @Override
    public int e() {
        return getActiveLayoutManager().e();
    }

    @Override
    public boolean f() {
        return getActiveLayoutManager().f();
    }

    @Override
    public void g(int position) {
        getActiveLayoutManager().g(position);
    }

    @Override
    public int j(View child) {
        return getActiveLayoutManager().j(child);
    }

    @Override
    public void a(RecyclerView.v recycler, RecyclerView.z state, AccessibilityEvent event) {
        getActiveLayoutManager().a(recycler, state, event);
    }

    @Override
    public void b(View child, Rect outRect) {
        getActiveLayoutManager().b(child, outRect);
    }

    @Override
    public View c(int index) {
        return getActiveLayoutManager().c(index);
    }

    @Override
    public int d() {
        return getActiveLayoutManager().d();
    }

    /**
     * An IndexOutOfBoundsException thrown by the active delegate is passed to
     * ExceptionUtils.handle and not rethrown, so this call returns normally. Exceptions of any
     * other type still propagate to the caller.
     */
    @Override
    public void e(RecyclerView.v recycler, RecyclerView.z state) {
        try {
            getActiveLayoutManager().e(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            com.syrevo.android.reddit.util.ExceptionUtils.handle(e);
        }
    }

    @Override
    public void f(int position) {
        getActiveLayoutManager().f(position);
    }

    @Override
    public int j() {
        return getActiveLayoutManager().j();
    }

    /**
     * Pass-through with a c_2 info object, forwarded unchanged to the active delegate.
     */
    @Override
    public void a(View host, b.g.m.g0.c_2 info) {
        getActiveLayoutManager().a(host, info);
    }

    @Override
    public void b(RecyclerView view, int start, int end) {
        getActiveLayoutManager().b(view, start, end);
    }

    @Override
    public void c(View view, int i) {
        getActiveLayoutManager().c(view, i);
    }

    @Override
    public int d(RecyclerView.z state) {
        return getActiveLayoutManager().d(state);
    }

    @Override
    public int f(View child) {
        return getActiveLayoutManager().f(child);
    }

    @Override
    public int a(RecyclerView.v recycler, RecyclerView.z state) {
        return getActiveLayoutManager().a(recycler, state);
    }

    @Override
    public boolean b() {
        return getActiveLayoutManager().b();
    }

    @Override
    public View c(View child) {
        return getActiveLayoutManager().c(child);
    }

    @Override
    public View d(View child, int direction) {
        return getActiveLayoutManager().d(child, direction);
    }

    /**
     * Routed by mode to each delegate's two-int method, e on the grid and f on the linear manager.
     * Both receive the same position and offset unchanged.
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (isUseStaggered()) {
            staggeredManager.e(position, offset);
        } else {
            linearManager.f(position, offset);
        }
    }

    @Override
    public int f(RecyclerView.z state) {
        return getActiveLayoutManager().f(state);
    }

    @Override
    public boolean a(int action, Bundle args) {
        return getActiveLayoutManager().a(action, args);
    }

    @Override
    public void b(int position) {
        getActiveLayoutManager().b(position);
    }

    @Override
    public int c(RecyclerView.z state) {
        return getActiveLayoutManager().c(state);
    }

    /**
     * Package-private like C(), so it overrides the superclass member only because both share this
     * package.
     */
    @Override
    void d(int positionStart, int itemCount) {
        getActiveLayoutManager().d(positionStart, itemCount);
    }

    @Override
    public boolean a(RecyclerView.v recycler, RecyclerView.z state, int action, Bundle args) {
        return getActiveLayoutManager().a(recycler, state, action, args);
    }

    @Override
    public void b(RecyclerView.y adapterDataObserver) {
        getActiveLayoutManager().b(adapterDataObserver);
    }

    @Override
    @Deprecated
    public void c(RecyclerView recyclerView) {
        getActiveLayoutManager().c(recyclerView);
    }

    @Override
    public boolean a(View child, int action, Bundle args) {
        return getActiveLayoutManager().a(child, action, args);
    }

    @Override
    public void b(View child) {
        getActiveLayoutManager().b(child);
    }

    @Override
    public void c(int position, int itemCount) {
        getActiveLayoutManager().c(position, itemCount);
    }

    @Override
    public int e(RecyclerView.z state) {
        return getActiveLayoutManager().e(state);
    }

    @Override
    public boolean a(RecyclerView.v recycler, RecyclerView.z state, View host, int action, Bundle args) {
        return getActiveLayoutManager().a(recycler, state, host, action, args);
    }

    @Override
    public void b(View child, int index) {
        getActiveLayoutManager().b(child, index);
    }

    @Override
    public void a(RecyclerView.v recycler) {
        getActiveLayoutManager().a(recycler);
    }

    /**
     * When b_4 reports SCROLL_STATE_SETTLING, the view tag TAG_SETTLING_SCROLL_ENABLED decides the
     * outcome. TRUE or no tag at all forwards as usual, while a stored FALSE returns 0 without
     * calling the delegate. Outside the settling state the tag is not read.
     */
    @Override
    public int b(int dx, RecyclerView.v recycler, RecyclerView.z state) {
        if (b_4.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            // The cast requires that anything stored under this tag id is a Boolean or null; any
            // other type throws ClassCastException here.
            Boolean settlingScrollEnabled = (Boolean) b_4.getTag(R.id.TAG_SETTLING_SCROLL_ENABLED);
            // The null check makes an absent tag behave like TRUE, so settling scrolls pass
            // through unless FALSE has been set explicitly.
            if (Boolean.TRUE.equals(settlingScrollEnabled) || settlingScrollEnabled == null) {
                return getActiveLayoutManager().b(dx, recycler, state);
            } else {
                return 0;
            }
        } else {
            return getActiveLayoutManager().b(dx, recycler, state);
        }
    }

    @Override
    public boolean a(View child, int index, int accessibilityActionId, RecyclerView.LayoutParams Params) {
        return getActiveLayoutManager().a(child, index, accessibilityActionId, Params);
    }

    @Override
    public void a(View view, int viewIndex, int layoutDirection) {
        getActiveLayoutManager().a(view, viewIndex, layoutDirection);
    }

    @Override
    public void a(View child, int index, int width, int height, int length) {
        getActiveLayoutManager().a(child, index, width, height, length);
    }

    @Override
    public void a(View view, boolean rootOnly, Rect outRect) {
        getActiveLayoutManager().a(view, rootOnly, outRect);
    }

    @Override
    public void a(View child, Rect outRect) {
        getActiveLayoutManager().a(child, outRect);
    }

    @Override
    public int b(RecyclerView.z state) {
        return getActiveLayoutManager().b(state);
    }

    @Override
    public void a(RecyclerView recyclerView, int position, int count) {
        getActiveLayoutManager().a(recyclerView, position, count);
    }

    /**
     * The superclass version runs first, then only the active delegate gets the call.
     * f(RecyclerView), by contrast, reaches both delegates.
     */
    @Override
    public void b(RecyclerView view) {
        super.b(view);
        getActiveLayoutManager().b(view);
    }

    @Override
    public void a(RecyclerView recyclerView, int positionStart, int itemCount, int itemCountPerGroup) {
        getActiveLayoutManager().a(recyclerView, positionStart, itemCount, itemCountPerGroup);
    }

    @Override
    public void a(RecyclerView recyclerView, int positionStart, int itemCount, Object payload) {
        getActiveLayoutManager().a(recyclerView, positionStart, itemCount, payload);
    }

    @Override
    public void b(RecyclerView.v recycler) {
        getActiveLayoutManager().b(recycler);
    }

    @Override
    public void a(RecyclerView.v recycler, RecyclerView.z state, View host, b.g.m.g0.c_2 info) {
        getActiveLayoutManager().a(recycler, state, host, info);
    }

    /**
     * Another package-private override, forwarded to the active delegate like the public ones.
     */
    @Override
    void b(int positionStart, int itemCount) {
        getActiveLayoutManager().b(positionStart, itemCount);
    }

    /**
     * The Parcelable is handed to whichever delegate is active at this call.
     */
    @Override
    public void a(Parcelable state) {
        getActiveLayoutManager().a(state);
    }

    @Override
    public boolean a() {
        return getActiveLayoutManager().a();
    }

    @Override
    public void a(View view, int i, RecyclerView.LayoutParams params) {
        getActiveLayoutManager().a(view, i, params);
    }

    @Override
    public void a(int i, int i1) {
        getActiveLayoutManager().a(i, i1);
    }

    @Override
    public void a(View view, RecyclerView.v Recycler) {
        getActiveLayoutManager().a(view, Recycler);
    }

    @Override
    public void a(int index, RecyclerView.v recycler) {
        getActiveLayoutManager().a(index, recycler);
    }

    /**
     * After forwarding, the delegate's g field is copied onto this wrapper's own g. Code that
     * reads g from the wrapper then sees the value the delegate holds after the call, not the
     * wrapper's earlier value.
     */
    @Override
    public void a(RecyclerView view, RecyclerView.z state, int position) {
        RecyclerView.p activeLayoutManager = getActiveLayoutManager();
        activeLayoutManager.a(view, state, position);
        g = activeLayoutManager.g;
    }

    @Override
    public void a(View child) {
        getActiveLayoutManager().a(child);
    }

    @Override
    public void a(View view, int index) {
        getActiveLayoutManager().a(view, index);
    }

    @Override
    public void a(RecyclerView.y adapterDataObserver) {
        getActiveLayoutManager().a(adapterDataObserver);
    }

    @Override
    public int a(int dx, RecyclerView.v recycler, RecyclerView.z state) {
        return getActiveLayoutManager().a(dx, recycler, state);
    }

    @Override
    public int a(RecyclerView.z state) {
        return getActiveLayoutManager().a(state);
    }

    @Override
    public void a(String from) {
        getActiveLayoutManager().a(from);
    }

    @Override
    public View a(View focused, int focusDirection, RecyclerView.v Recycler, RecyclerView.z state) {
        return getActiveLayoutManager().a(focused, focusDirection, Recycler, state);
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
    public boolean a(View child, boolean immediate, boolean focused) {
        return getActiveLayoutManager().a(child, immediate, focused);
    }

    @Override
    @Deprecated
    public boolean a(RecyclerView parent, View focused, View child) {
        return getActiveLayoutManager().a(parent, focused, child);
    }

    @Override
    public boolean a(RecyclerView parent, RecyclerView.z state, View focused, View child) {
        return getActiveLayoutManager().a(parent, state, focused, child);
    }

    @Override
    public void a(RecyclerView.h_2 oldAdapter, RecyclerView.h_2 newAdapter) {
        getActiveLayoutManager().a(oldAdapter, newAdapter);
    }

    @Override
    public boolean a(RecyclerView parent, ArrayList<View> views, int direction, int focusableMode) {
        return getActiveLayoutManager().a(parent, views, direction, focusableMode);
    }

    /**
     * Forwards both deltas and the c_2 registry unchanged, so whatever the active delegate records
     * goes into the caller's registry.
     */
    @Override
    public void a(int dx, int dy, RecyclerView.z state, RecyclerView.p.c_2 layoutPrefetchRegistry) {
        getActiveLayoutManager().a(dx, dy, state, layoutPrefetchRegistry);
    }

    @Override
    public void a(int layoutDirection, RecyclerView.p.c_2 layoutPrefetchRegistry) {
        getActiveLayoutManager().a(layoutDirection, layoutPrefetchRegistry);
    }

    @Override
    public void a(RecyclerView view) {
        getActiveLayoutManager().a(view);
    }

    @Override
    public void a(RecyclerView view, RecyclerView.v recycler) {
        getActiveLayoutManager().a(view, recycler);
    }

    @Override
    public boolean a(Runnable action) {
        return getActiveLayoutManager().a(action);
    }

    @Override
    public void a(b.g.m.g0.c_2 info) {
        getActiveLayoutManager().a(info);
    }

    @Override
    public void a(RecyclerView.v recycler, RecyclerView.z state, b.g.m.g0.c_2 info) {
        getActiveLayoutManager().a(recycler, state, info);
    }

    /**
     * Applies only to the linear delegate, via its b method, whatever the current mode. The grid
     * keeps its own setting, and a reversed linear layout persists across mode switches.
     */
    public void setReverseLayout(boolean reverseLayout) {
        linearManager.b(reverseLayout);
    }

    /**
     * Final pass-through; like the others, it acts on whichever delegate is active at the moment
     * of the call.
     */
    @Override
    public void a(Rect rect, int widthSpec, int heightSpec) {
        getActiveLayoutManager().a(rect, widthSpec, heightSpec);
    }

    @Override
    public void a(RecyclerView.v recycler, RecyclerView.z state, int widthSpec, int heightSpec) {
        getActiveLayoutManager().a(recycler, state, widthSpec, heightSpec);
    }
}

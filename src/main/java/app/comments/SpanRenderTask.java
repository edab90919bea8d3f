/*
 * Renders the markup bodies of list items into Spannables on a background task and pushes each
 * result back to its row. doInBackground2 indexes the given actions by adapter position. It
 * repeatedly renders the lowest-positioned action inside the last known visible range, or the
 * lowest remaining one when none is visible. Each result goes through publishProgress to
 * onProgressUpdate, which refreshes the row and re-reads the visible range from the layout
 * manager. After the run, actions still lacking a result are kept for getOutstandingActions.
 */
package app.comments;

import app.log.AppLog;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.zalmevex.ThingAdapter;
import app.async.ManagedTask;
import app.util.HtmlConverter;

import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
import com.syrevo.android.reddit.comments.spans.TablePopoutSpan;
import com.syrevo.android.reddit.things.objects.Thing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpanRenderTask extends ManagedTask<SpanRenderTask.RenderAction, SpanRenderTask.RenderAction, Void> {
    private static final String TAG = "i0";

    public static class RenderAction {
        public final Renderable renderable;
        public int position;
        /**
         * Null until renderAction succeeds; collectOutstandingActions treats null as not yet done.
         */
        Spannable rendered;

        public RenderAction(Renderable renderable, int position) {
            this.renderable = renderable;
            this.position = position;
        }
    }

    public interface Renderable {
        String getText();
        boolean isCollapsed2();
        boolean isRichText();
        void onRendered(SpannableStringBuilder rendered);

        ArrayList<String> getLinkUrls();
        ArrayList<String> getLinkTexts();
    }

    /**
     * Used as the priority window until the first progress update supplies real bounds.
     */
    private int firstVisiblePosition = 0, lastVisiblePosition = 10;
    private RenderAction[] outstandingActions = new RenderAction[0];
    private WeakReference<RecyclerView> recyclerViewRef;

    public SpanRenderTask(RecyclerView recyclerView) {
        recyclerViewRef = new WeakReference<>(recyclerView);
    }

    /**
     * Null entries and finished entries are dropped. After a full run, only actions with no
     * renderable or empty text remain.
     */
    private void collectOutstandingActions(@NonNull RenderAction[] actions) {
        List<RenderAction> outstandingList = new ArrayList<>();
        for (RenderAction a : actions) {
            if (a != null && a.rendered == null) {
                outstandingList.add(a);
            }
        }
        AppLog.tagged(TAG).verbose("extracted " + outstandingList.size() + " outstanding actions from " + actions.length);
        outstandingActions = outstandingList.toArray(new RenderAction[0]);
    }

    /**
     * Scans the window from low to high, so the earliest visible item is rendered first. Returns
     * -1 when nothing pending is on screen.
     */
    private int findNextVisiblePosition(SparseArray<RenderAction> actionsByPosition) {
        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
            RenderAction action = actionsByPosition.get(position);
            if (action != null) {
                return position;
            }
        }
        return -1;
    }

    private void renderAction(RenderAction action) {
        // A missing renderable or empty text returns without setting rendered. Such actions stay
        // outstanding, and onRendered is never called for them.
        if (action.renderable == null) {
            AppLog.tagged(TAG).error("renderAction contains nothing to render");
            return;
        }
        String text = action.renderable.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Spanned spanned;
        // isRichText picks the markup converter over the legacy one. A renderable that is also a
        // CommentListHost passes its render cache to the WithOptions variant.
        if (action.renderable.isRichText()) {
            if (action.renderable instanceof CommentListHost) {
                spanned = HtmlConverter.markupToSpannedWithOptions(
                        text,
                        ((CommentListHost) action.renderable).getRenderCache()
                );
            }
            else {
                spanned = HtmlConverter.markupToSpanned(text);
            }
        }
        else {
            if (action.renderable instanceof CommentListHost) {
                spanned = HtmlConverter.legacyToSpannedWithOptions(
                        text,
                        ((CommentListHost) action.renderable).getRenderCache()
                );
            }
            else {
                spanned = HtmlConverter.legacyToSpanned(text);
            }
        }
        SpannableStringBuilder rv = new SpannableStringBuilder(spanned);

        extractLinks(
                action.renderable.getLinkUrls(),
                action.renderable.getLinkTexts(),
                rv
        );

        // Example: a body ending in "text\n\n" becomes "text", then "text " after the padding
        // space.
        trimTrailingWhitespace(rv);
        rv.append(' '); // pad the rendered body with a trailing space
        action.rendered = rv;
        // The renderable receives the same builder that is stored on the action.
        action.renderable.onRendered(rv);
    }

    public static void extractLinks(ArrayList<String> linkUrls, ArrayList<String> linkTexts, Spannable spannable) {
        // Both lists are cleared first, so they describe only this text.
        linkUrls.clear();
        linkTexts.clear();

        UrlSpanEntry[] spanEntries = wrapLinkSpans(spannable.getSpans(0, spannable.length(), URLSpan.class), spannable);
        // Sorting by start offset gives link indexes in reading order: links starting at offsets
        // 30 and 5 get indexes 1 and 0.
        Arrays.sort(spanEntries);

        // Replace URLSpans with RedditBodyLinkSpans
        int linkSpanIndex = 0;
        for (UrlSpanEntry e : spanEntries) {
            URLSpan span = e.span;
            int start = e.start;
            int end = spannable.getSpanEnd(span);
            // A start or end of -1 means the span is not attached to this text, so it is skipped.
            if (start != -1 && end != -1) {
                // remove the URLSpan
                spannable.removeSpan(span);

                String spanUrl = span.getURL();
                Uri spanUri = TextUtils.isEmpty(spanUrl) ? null : Uri.parse(spanUrl);
                // Table popout links get a TablePopoutSpan instead and take no index or list
                // entry. This keeps list positions aligned with link span indexes.
                if (TablePopoutSpan.parsePopoutId(spanUri) >= 0) {
                    spannable.setSpan(
                            new TablePopoutSpan(spanUrl, spanUri),
                            start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    continue;
                }

                // add a RedditBodyLinkSpan
                String linkText = spannable.subSequence(start, end).toString();
                RedditBodyLinkSpan linkSpan = new RedditBodyLinkSpan(spanUrl, linkSpanIndex);
                spannable.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                linkUrls.add(linkSpan.getURL());
                linkTexts.add(linkText);
                linkSpanIndex++;
            }
        }
    }

    private static class UrlSpanEntry implements Comparable<UrlSpanEntry> {
        URLSpan span;
        int start;

        UrlSpanEntry (URLSpan span, int start) {
            this.span = span;
            this.start = start;
        }

        @Override
        public int compareTo(@NonNull UrlSpanEntry o) {
            return Integer.compare(start, o.start);
        }
    }

    /**
     * Each start offset is read before any span is removed, and the sort compares these saved
     * values.
     */
    private static UrlSpanEntry[] wrapLinkSpans(URLSpan[] urlSpans, Spannable spannable) {
        UrlSpanEntry[] result = new UrlSpanEntry[urlSpans.length];
        for (int i = 0; i < urlSpans.length; i++) {
            URLSpan urlSpan = urlSpans[i];
            result[i] = new UrlSpanEntry(urlSpan, spannable.getSpanStart(urlSpan));
        }
        return result;
    }

    private static void trimTrailingWhitespace(SpannableStringBuilder source) {
        int end = source.length();
        // An empty or all-whitespace builder ends up empty.
        while (end > 0
                && Character.isWhitespace(source.charAt(end - 1))) {
            end--;
        }
        source.delete(end, source.length());
    }

    protected RecyclerView getRecyclerView() {
        return recyclerViewRef != null ? recyclerViewRef.get() : null;
    }

    @Nullable
    @Override
    protected Void doInBackground2(@NonNull RenderAction... actions) {
        // Set to the whole input first, so onPostExecute filters the complete set even when some
        // actions were never reached.
        outstandingActions = actions;
        SparseArray<RenderAction> actionsByPosition = new SparseArray<>();
        for (RenderAction action : actions) {
            if (action != null) {
                // Keyed by position, so of two actions with the same position only the later one
                // is kept.
                actionsByPosition.put(action.position, action);
            }
        }
        while (actionsByPosition.size() > 0) {
            // Cancellation is checked before each render, so after a cancel at most the current
            // item finishes.
            if (isCancelled()) {
                return null;
            }
            int position = findNextVisiblePosition(actionsByPosition);
            RenderAction action;
            if (position != -1) {
                action = actionsByPosition.get(position);
                actionsByPosition.remove(position);
            }
            else {
                // SparseArray keeps its keys sorted, so index 0 holds the lowest remaining
                // position.
                action = actionsByPosition.valueAt(0);
                actionsByPosition.removeAt(0);
            }

            renderAction(action);
            publishProgress(action);
        }
        return null;
    }

    public RenderAction[] getOutstandingActions() {
        return outstandingActions;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        collectOutstandingActions(outstandingActions);
    }

    @Override
    protected void onProgressUpdate(RenderAction... actions) {
        for (RenderAction action : actions) {
            // Once cancelled, the remaining rows are not notified and the visible range is not
            // refreshed.
            if (isCancelled()) {
                return;
            }
            notifyAdapterItem(action);
        }
        RecyclerView rv = getRecyclerView();
        // Updating the window here lets the background loop follow scrolling between items.
        if (rv != null && rv.getLayoutManager() != null) {
            androidx.recyclerview.widget.ScrollOffsetLayoutManager layoutManager = (androidx.recyclerview.widget.ScrollOffsetLayoutManager) rv.getLayoutManager();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    protected void notifyAdapterItem(RenderAction action) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            AppLog.tagged(TAG).debug("null RecyclerView reference; rendering but not notifying item at position %d",
                    action.position);
            return;
        }
        ThingAdapter adapter = (ThingAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            AppLog.tagged(TAG).debug("null RecyclerView.getAdapter(); rendering but not notifying item at position %d",
                    action.position);
            return;
        }
        // The row is found by its Thing, so a row that moved still gets refreshed, and one no
        // longer in the adapter (-1) is skipped.
        int adapterPosition = adapter.positionOfThing((Thing) action.renderable);
        if (adapterPosition == -1) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);
        if (holder != null) {
            // A visible row is rebound in place; if that throws, the whole adapter is told to
            // refresh. Rows without a holder are marked changed so their next bind picks up the
            // result.
            try {
                adapter.onBindViewHolder(holder, adapterPosition);
            }
            catch (RuntimeException ex) {
                adapter.notifyDataSetChanged();
            }
        }
        else {
            adapter.notifyItemChanged(adapterPosition);
        }
    }
}

package app.util;

import androidx.annotation.IntRange;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * Warms a RecyclerView's recycled view pool by creating one view holder per posted main-thread
 * message, so the creation work is spread across separate messages instead of one long run.
 */
public class RecyclerPoolFiller {
  /**
   * Prefills the recycler pool with some number of views.
   * UNLESS there are already enough recycled views in the pool.
   *
   * @param recyclerView The target recycler.
   * @param viewType The viewType from the adapter.
   * @param count The number of view holders to prefill, if needed.
   */
  public static void prefillPool(RecyclerView recyclerView, @IntRange(from = 0) int viewType, @IntRange(from = 0) int count) {
    RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
    Objects.requireNonNull(adapter);
    fillPool(recyclerView, adapter, viewType, count);
  }

  public static void fillPool(final RecyclerView recyclerView, final RecyclerView.Adapter<?> adapter,
                              final int viewType, final int count) {

    // Prefill up to `count`, accounting for what is already in the pool.
    recyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, count);
    // Holders already in the pool count toward the target. For example, count 5 with 2 already
    // pooled posts 3 creations.
    int targetCacheCount = recyclerView.getRecycledViewPool().getRecycledViewCount(viewType);

    // Post the first view holder to the message queue.
    // The next one will be posted right after, so on and so forth.
    postFill(recyclerView, adapter, viewType, count - targetCacheCount);
  }

  private static void addPooledHolder(final RecyclerView recyclerView, final RecyclerView.Adapter<?> adapter,
                                      final int viewType, final int remaining) {
    // Ends the chain once the view is detached, and the remaining holders are never created.
    if (!recyclerView.isAttachedToWindow()) {
      return;
    }
    final RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, viewType);
    recyclerView.getRecycledViewPool().putRecycledView(holder);
    postFill(recyclerView, adapter, viewType, remaining - 1);
  }

  private static void postFill(final RecyclerView recyclerView, final RecyclerView.Adapter<?> adapter,
                               final int viewType, final int remaining) {
    if (remaining < 0) {
      throw new IllegalArgumentException("remaining must be >= 0");
    } else if (remaining == 0) {
      return; // all done!
    }
    // Each holder is built in its own message, and the next one is posted only after this one has
    // been pooled.
    recyclerView.post(() -> addPooledHolder(recyclerView, adapter, viewType, remaining));
  }
}

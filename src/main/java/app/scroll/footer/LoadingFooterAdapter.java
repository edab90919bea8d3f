/*
 * Drives a loading footer inside a staggered grid adapter. It inflates the footer layout, and its
 * show methods switch every holder from getItems() between a spinner, a tap-to-load prompt and a
 * no-more-items notice. Only the tap-to-load state attaches a click handler. A tap switches back
 * to the spinner, then calls the listener's setLoading and then onLoadMore. The listener is held
 * weakly, so once it has been collected a tap only changes the views. The optional label resource
 * is stored so that holders which become current later also receive it in onCurrentHolderChanged.
 */
package app.scroll.footer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridAdapter;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

public class LoadingFooterAdapter extends StaggeredGridAdapter<LoadingHolder> {

    /**
     * Weak so the adapter does not keep the listener alive; get() can return null after
     * collection.
     */
    private final WeakReference<LoadMoreListener> listener;

    // String resource for the footer label; 0 keeps the layout's text
    private int footerTextRes;

    public LoadingFooterAdapter(LoadMoreListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public long getItemId() {
        return 2131362684L;
    }

    @Override
    public int getItemViewType() {
        return R.id.recycled_view_set_item_id_infinite_scroll_loading_footer;
    }

    public void showNoMoreItems() {
        for (LoadingHolder holder : getItems()) {
            // The click handler is cleared so a tap in this state starts no load; showLoading does
            // the same.
            holder.itemView.setOnClickListener(null);
            holder.binding.loading.setVisibility(View.GONE);
            holder.binding.tapToLoadMore.setVisibility(View.GONE);
            holder.binding.needRefresh.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        for (LoadingHolder holder : getItems()) {
            holder.itemView.setOnClickListener(null);
            holder.binding.loading.setVisibility(View.VISIBLE);
            holder.binding.tapToLoadMore.setVisibility(View.GONE);
            holder.binding.needRefresh.setVisibility(View.GONE);
        }
    }

    public void showTapToLoad() {
        for (LoadingHolder holder : getItems()) {
            holder.binding.loading.setVisibility(View.GONE);
            holder.binding.tapToLoadMore.setVisibility(View.VISIBLE);
            holder.binding.needRefresh.setVisibility(View.GONE);
            // Attached after the views switch, so only holders in the tap-to-load state respond to
            // taps.
            holder.itemView.setOnClickListener(this::onFooterClick);
        }
    }

    private void onFooterClick(View v) {
        // Immediately show the loading indicator
        showLoading();

        // Tell the listener to load more items
        LoadMoreListener l = listener.get();
        if (l != null) {
            l.setLoading(false);
            l.onLoadMore();
        }
    }

    @Override
    protected void onCurrentHolderChanged(LoadingHolder holder) {
        if (footerTextRes != 0) {
            holder.binding.loadingLabel.setText(footerTextRes);
        }
    }

    @Override
    protected LoadingHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.infinite_scroll_loading, parent, false);
        return new LoadingHolder(view);
    }

    public void setFooterText(int textRes) {
        footerTextRes = textRes;
        for (LoadingHolder holder : getItems()) {
            // Applies the label at once to holders that already exist; later holders get it in
            // onCurrentHolderChanged.
            holder.binding.loadingLabel.setText(footerTextRes);
        }
    }
}

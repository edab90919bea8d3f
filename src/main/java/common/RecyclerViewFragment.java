package common;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A fragment showing a RecyclerView with a progress view, an empty view and the list's container.
 */
public abstract class RecyclerViewFragment extends Fragment {

    protected abstract View getEmptyView();
    protected abstract View getErrorView();
    protected abstract View getProgressView();
    protected abstract RecyclerView getRecyclerView();

    /**
     * Shows the progress view until the list's adapter reports its data, then the list, or the
     * empty view while the adapter has no rows.
     */
    protected void showProgress() {
        getProgressView().setVisibility(View.VISIBLE);
        getEmptyView().setVisibility(View.GONE);
        getErrorView().setVisibility(View.GONE);
        getRecyclerView().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showList();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                showList();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                showList();
            }
        });
    }

    private void showList() {
        RecyclerView list = getRecyclerView();
        if (list == null || list.getAdapter() == null) {
            return;
        }
        boolean empty = list.getAdapter().getItemCount() == 0;
        getProgressView().setVisibility(View.GONE);
        getEmptyView().setVisibility(empty ? View.VISIBLE : View.GONE);
        getErrorView().setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}

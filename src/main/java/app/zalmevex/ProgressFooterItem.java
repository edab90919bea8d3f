/*
 * Provides one footer row for a StaggeredGridAdapter list: a constant item id, a view type taken
 * from a resource id, and a holder built by inflating the progress layout into a
 * PaddingViewHolder.
 */
package app.zalmevex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridAdapter;
import com.syrevo.android.redditdonation.R;

public class ProgressFooterItem extends StaggeredGridAdapter<PaddingViewHolder> {
    @Override
    public long getItemId() {
        return 2131362689L;
    }

    @Override
    public int getItemViewType() {
        return R.id.recycled_view_set_item_id_simple_loading_footer;
    }

    @Override
    protected void onCurrentHolderChanged(PaddingViewHolder currentHolder) {
    }

    @Override
    protected PaddingViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        final View v = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.progress_recycler_item, viewGroup, false);
        return new PaddingViewHolder(v);
    }
}

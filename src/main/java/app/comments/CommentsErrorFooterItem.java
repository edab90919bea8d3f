/*
 * Supplies the tappable footer row shown when comments fail to load; a tap asks the comment
 * fragment to retry.
 */
package app.comments;

import com.syrevo.android.reddit.comments.CommentItemFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zalmevex.PaddingViewHolder;

import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridAdapter;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

public class CommentsErrorFooterItem extends StaggeredGridAdapter<PaddingViewHolder> {

    /**
     * Held weakly so the footer does not keep the fragment alive; a tap after the fragment is gone
     * does nothing.
     */
    private final WeakReference<CommentItemFragment> listenerRef;

    public CommentsErrorFooterItem(CommentItemFragment listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * The item id and the view type are the same resource id.
     */
    @Override
    public long getItemId() {
        return R.id.recycled_view_set_item_id_comments_error_loading_footer;
    }

    @Override
    protected void onCurrentHolderChanged(PaddingViewHolder holder) {

    }

    @Override
    public int getItemViewType() {
        return R.id.recycled_view_set_item_id_comments_error_loading_footer;
    }

    @Override
    protected PaddingViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comments_error_loading_recycler_item, parent, false);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentItemFragment listener = listenerRef.get();
                if (listener == null) {
                    return;
                }
                listener.retry();
            }
        });
        return new PaddingViewHolder(root);
    }

}

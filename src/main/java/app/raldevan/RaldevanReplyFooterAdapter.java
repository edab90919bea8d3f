package app.raldevan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridAdapter;
import com.syrevo.android.redditdonation.R;

import app.zalmevex.PaddingViewHolder;

/**
 * Empty footer below a raldevan conversation, so the last message can scroll clear of the reply
 * button.
 */
public class RaldevanReplyFooterAdapter extends StaggeredGridAdapter<PaddingViewHolder> {

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public long getItemId() {
        return R.id.recycled_view_set_item_id_simple_padding_footer;
    }

    @Override
    protected void onCurrentHolderChanged(PaddingViewHolder holder) {
    }

    @Override
    protected PaddingViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = new FrameLayout(parent.getContext());
        view.setMinimumHeight(parent.getResources().getDimensionPixelSize(R.dimen.raldevan_reply_footer_height));
        view.setFocusable(false);
        return new PaddingViewHolder(view);
    }

    public void release() {
        clearItems();
    }
}

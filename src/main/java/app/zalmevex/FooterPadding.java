/*
 * Footer row for a staggered grid adapter that shows an empty, non-focusable TextView sized to a
 * padding height. setPaddingHeight stores the height and pushes it into each holder from getItems.
 * onCurrentHolderChanged applies the stored height whenever a holder becomes current.
 */
package app.zalmevex;

import android.view.ViewGroup;
import android.widget.TextView;

import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridAdapter;
import com.syrevo.android.redditdonation.R;

public class FooterPadding extends StaggeredGridAdapter<PaddingViewHolder> {

    private int paddingHeight;
    @Override
    public long getItemId() {
        // Item id and view type both use the same footer resource id, keeping the footer's
        // identity stable and apart from the header's.
        return R.id.recycled_view_set_item_id_simple_padding_footer;
    }

    @Override
    public int getItemViewType() {
        return R.id.recycled_view_set_item_id_simple_padding_footer;
    }

    @Override
    protected void onCurrentHolderChanged(PaddingViewHolder holder) {
        // setHeight is skipped only when the current height already matches; an unlaid view
        // reports 0, so it is still resized.
        if (holder.itemView.getHeight() != paddingHeight) {
            ((TextView) holder.itemView).setHeight(paddingHeight);
        }
    }

    @Override
    protected PaddingViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setFocusable(false);
        return new PaddingViewHolder(textView);
    }

    public void setPaddingHeight(int paddingHeight) {
        // Zero or negative values are ignored and the previous height stays; paddingHeight is 0
        // until a positive value arrives.
        if (paddingHeight <= 0)
            return;

        this.paddingHeight = paddingHeight;

        for (PaddingViewHolder holder : getItems()) {
            onCurrentHolderChanged(holder);
        }
    }
}

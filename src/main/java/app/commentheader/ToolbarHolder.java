package app.commentheader;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.binding.ThreadOpLayoutBinding;
import app.zalmevex.NamedViewHolder;

import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.comments.header.CommentActionsPopupWindow;
import com.syrevo.android.redditdonation.R;

/**
 * Holder for the COMMENT_SECTION_HEADER row (comment_section_header_item): the comment toolbar.
 */
public class ToolbarHolder extends NamedViewHolder {

    public ThreadOpLayoutBinding binding;

    public ToolbarHolder(View itemView) {
        super(itemView);
        binding = ThreadOpLayoutBinding.bind(itemView);
    }

    /** The settings item opens the sort popup at the toolbar's trailing edge; other items go to the fragment. */
    public Toolbar.OnMenuItemClickListener createMenuItemClickListener(final CommentItemFragment fragment) {
        return item -> {
            if (item.getItemId() != R.id.menu_settings) {
                return fragment.onOptionsItemSelected(item);
            }
            CommentActionsPopupWindow popup = new CommentActionsPopupWindow(fragment);
            popup.setAnchorView(binding.commentActions.settingsPopupAnchor);
            popup.setGravity(Gravity.END);
            popup.show();
            fragment.setHeaderPopup(popup);
            return true;
        };
    }
}

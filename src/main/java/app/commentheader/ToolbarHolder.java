package app.commentheader;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.binding.ThreadOpLayoutBinding;
import app.zalmevex.NamedViewHolder;

import com.syrevo.android.reddit.comments.CommentItemFragment;

/**
 * Holder for the COMMENT_SECTION_HEADER row (comment_section_header_item): the comment toolbar.
 */
public class ToolbarHolder extends NamedViewHolder {

    public ThreadOpLayoutBinding binding;

    public ToolbarHolder(View itemView) {
        super(itemView);
        binding = ThreadOpLayoutBinding.bind(itemView);
    }

    public Toolbar.OnMenuItemClickListener createMenuItemClickListener(final CommentItemFragment fragment) {
        return fragment::onOptionsItemSelected;
    }
}

/*
 * Binds the row's views once at construction and hands out its comment indent view through
 * IndentViewProvider, so callers can reach it without knowing this holder's binding.
 */
package app.morecomments;

import android.view.View;

import app.binding.MoreCommentsItemBinding;
import app.comments.IndentViewProvider;
import app.zalmevex.NamedViewHolder;

import com.syrevo.android.reddit.layout.CommentIndentView;

/**
 * Holder for the LOAD_MORE_COMMENTS row (more_comments_view).
 */
public class LoadMoreCommentsViewHolder extends NamedViewHolder implements IndentViewProvider {

    public final MoreCommentsItemBinding binding;

    public LoadMoreCommentsViewHolder(View itemView) {
        super(itemView);
        // The views are looked up once here, not each time the row is bound.
        binding = MoreCommentsItemBinding.bind(itemView);
    }

    @Override
    public CommentIndentView getIndentView() {
        return binding.commentIndent;
    }
}

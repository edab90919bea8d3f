/*
 * Holds the row for a deep comment link and exposes its indent view through IndentViewProvider, so
 * the comment adapter can indent the row by its comment level.
 */
package app.comments;

import android.view.View;

import app.zalmevex.NamedViewHolder;

import com.syrevo.android.reddit.layout.CommentIndentView;
import com.syrevo.android.redditdonation.R;

public class DeepCommentLinkViewHolder extends NamedViewHolder implements IndentViewProvider {
    private final CommentIndentView indentView;

    public DeepCommentLinkViewHolder(View itemView) {
        super(itemView);
        indentView = (CommentIndentView)itemView.findViewById(R.id.comment_indent);
    }

    @Override
    public CommentIndentView getIndentView() {
        return indentView;
    }
}

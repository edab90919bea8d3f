/*
 * Holder that binds CommentItemBinding2 to its item view on construction and hands out that
 * layout's comment indent view through IndentViewProvider.
 */
package app.comments;

import android.view.View;

import app.zalmevex.NamedViewHolder;
import app.binding.CommentItemBinding2;

import com.syrevo.android.reddit.layout.CommentIndentView;

public class CommentIndentViewHolder extends NamedViewHolder implements IndentViewProvider {
    final CommentItemBinding2 binding;

    public CommentIndentViewHolder(View view) {
        super(view);
        binding = CommentItemBinding2.bind(view);
    }
    
    @Override
    public CommentIndentView getIndentView() { return binding.commentIndent; }
}

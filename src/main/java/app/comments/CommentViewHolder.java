/*
 * View holder for an indented comment row: it binds the item view once at construction and hands
 * out the bound indent view through IndentViewProvider.
 */
package app.comments;

import android.view.View;

import androidx.annotation.NonNull;

import app.zalmevex.NamedViewHolder;
import app.binding.CommentIndentItemBinding;

import com.syrevo.android.reddit.layout.CommentIndentView;

public class CommentViewHolder extends NamedViewHolder implements IndentViewProvider {

    @NonNull
    public final CommentIndentItemBinding binding;

    public CommentViewHolder(@NonNull View itemView) {
        super(itemView);
        binding = CommentIndentItemBinding.bind(itemView);
    }

    @NonNull
    @Override
    public CommentIndentView getIndentView() {
        // Returns the same bound view on every call; no view lookup happens here.
        return binding.commentIndent;
    }
}

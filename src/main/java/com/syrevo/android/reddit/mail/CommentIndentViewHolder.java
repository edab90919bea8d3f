/*
 * View holder that binds the message header layout once, at construction, and hands out its
 * comment indent view through the IndentViewProvider interface, so callers can reach that view
 * without knowing the binding type.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;

import app.zalmevex.NamedViewHolder;
import app.binding.MessageHeaderBinding;
import app.comments.IndentViewProvider;

import com.syrevo.android.reddit.layout.CommentIndentView;

public class CommentIndentViewHolder extends NamedViewHolder implements IndentViewProvider {

    final MessageHeaderBinding binding;

    public CommentIndentViewHolder(View itemView) {
        super(itemView);
        binding = MessageHeaderBinding.bind(itemView);
    }

    @Override
    public CommentIndentView getIndentView() {
        return binding.commentIndent;
    }
}

/*
 * Binds the five card-only views after CommentItemViewHolder_ViewBinding has bound the shared
 * comment views, and clears them before delegating unbind to that base. A view missing from the
 * layout makes the constructor fail with the quoted field name, and a second unbind throws.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class CommentCardItemViewHolder_ViewBinding extends CommentItemViewHolder_ViewBinding {

	private CommentCardItemViewHolder target;

	public CommentCardItemViewHolder_ViewBinding(CommentCardItemViewHolder target, View source) {
		super(target, source);

		this.target = target;

		target.cardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardView'", CardView.class);
		target.votesIcon = Utils.findRequiredViewAsType(source, R.id.votes_icon, "field 'votesIcon'", ImageView.class);
		target.subreddit = Utils.findRequiredViewAsType(source, R.id.subreddit, "field 'subreddit'", TextView.class);
		target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", ImageButton.class);
		// bodyFadeOut is looked up as a plain View; the other four lookups check the view's class.
		target.bodyFadeOut = Utils.findRequiredView(source, R.id.body_fadeout, "field 'bodyFadeOut'");
	}

	@Override
	public void unbind() {
		CommentCardItemViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.cardView = null;
		target.votesIcon = null;
		target.subreddit = null;
		target.save = null;
		target.bodyFadeOut = null;

		super.unbind();
	}
}

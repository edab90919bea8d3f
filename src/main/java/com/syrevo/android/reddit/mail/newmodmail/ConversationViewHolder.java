/*
 * Holds one thread-card row. The card layout is bound once in the constructor, and the base
 * holder's getters map to its subject, reply-count, no-replies and highlight views. The text
 * builder starts out null; ParticipantNamesBinder creates it on the first bind and reuses it on
 * every rebind.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import app.binding.ThreadCardBinding;

public class ConversationViewHolder extends BaseConversationViewHolder {

	/***** EXTERNALLY USED FIELDS *****/
	final ThreadCardBinding binding;
	SpannableStringBuilder text;


	/***** CONSTRUCTOR *****/
	public ConversationViewHolder(View itemView) {
		super(itemView);
		binding = ThreadCardBinding.bind(itemView);
		setupAccessibility();
	}



	/***** PACKAGE-ACCESS METHODS *****/

	@Override
	ImageView getIconView() {
		return binding.highlighted;
	}

	@Override
	TextView getNoRepliesView() {
		return binding.noReplies;
	}

	@Override
	TextView getReplyCountView() {
		return binding.numReplies;
	}

	@Override
	TextView getSubjectView() {
		return binding.subject;
	}

	
	
	// Private methods

	private void setupAccessibility() {
		// The more-actions button gets its content description as a tooltip, so long-press or
		// hover shows the same label that accessibility services read.
		TooltipCompat.setTooltipText(binding.moreActions, binding.moreActions.getContentDescription());
	}
}

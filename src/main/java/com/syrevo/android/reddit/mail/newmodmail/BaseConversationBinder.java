/*
 * Fills the parts every conversation row shares: the subject, the highlight icon and the reply
 * count. It then calls setClickTags, an empty hook that subclasses override to attach the
 * conversation to their own clickable views. The theme's secondary text color is resolved on first
 * use and cached in this binder for subclasses to reuse. Because the cache lives in the binder,
 * the first context it was resolved with decides the color for all later rows.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUser;
import com.syrevo.android.redditdonation.R;

public class BaseConversationBinder {

	/***** STATICS *****/
	@SuppressWarnings("unused")
	protected static final String TAG = ParticipantNamesBinder.class.getSimpleName();


	/***** SATELLITES *****/
	private Integer secondaryColor;


	/***** PUBLIC METHODS *****/

	public void bind(
			BaseConversationViewHolder holder,
			RaldevanConversation conversation,
			RaldevanUser currentUser,
			Fragment fragment) {

		Context context = fragment.getContext();
		holder.getSubjectView().setText(conversation.getSubject());
		holder.getIconView().setVisibility(conversation.isHighlighted() ? View.VISIBLE : View.GONE);

		bindReplyCount(holder, conversation, context);

		// Tagging runs last, after the shared views are filled, so an override sees a fully bound
		// holder.
		setClickTags(holder, conversation);
	}



	/***** PROTECTED METHODS *****/
	protected void setClickTags(
			BaseConversationViewHolder holder,
			RaldevanConversation conversation) {
	}

	/**
	 * Only the first call resolves the color; after that the context argument is ignored and the
	 * cached value is returned.
	 */
	protected final int getSecondaryColor(Context context) {
		if (secondaryColor == null) {
			TypedValue tv = new TypedValue();
			context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, tv, true);
			secondaryColor = ContextCompat.getColor(context, tv.resourceId);
		}
		return secondaryColor;
	}

	
	
	/***** PRIVATE METHODS *****/
	
	private void bindReplyCount(
			BaseConversationViewHolder holder,
			RaldevanConversation conversation,
			Context context) {

		// One message is not counted as a reply, so 3 messages give a count of 2, while 1 message,
		// or 0 (giving -1), falls through to the no-replies label.
		int numReplies = conversation.getNumMessages() - 1;
		if (numReplies > 0) {
			holder.getReplyCountView().setVisibility(View.VISIBLE);
			// The count both selects the plural form and fills its format argument.
			holder.getReplyCountView().setText(context.getResources()
					.getQuantityString(R.plurals.reply_count, numReplies, numReplies));
			holder.getNoRepliesView().setVisibility(View.GONE);
		} else {
			holder.getReplyCountView().setVisibility(View.GONE);
			holder.getNoRepliesView().setVisibility(View.VISIBLE);
		}
	}

}

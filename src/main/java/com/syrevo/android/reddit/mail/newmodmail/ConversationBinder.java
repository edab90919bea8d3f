/*
 * Binds the conversation header. After the shared fields, it shows the owning subreddit, writes
 * the author line, colors the subtitle row and chooses which action buttons appear. Every step
 * casts the holder to RaldevanConversationHeaderViewHolder, so any other holder type fails with a
 * ClassCastException. setClickTags, called from the base bind, stores the conversation on each
 * action view under the TAG_VIEW_CLICK key so a click handler can read it back.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanParticipant;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUser;
import com.syrevo.android.redditdonation.R;

class ConversationBinder extends BaseConversationBinder {

	/***** OVERRIDDEN PUBLIC METHODS *****/
	@Override
	public void bind(
			BaseConversationViewHolder holder,
			RaldevanConversation conversation,
			RaldevanUser currentUser,
			Fragment fragment) {

		// With a null subject nothing at all is bound, not even the shared fields, so the holder
		// keeps whatever it showed before.
		if (conversation.getSubject() == null) {
			return;
		}

		super.bind(holder, conversation, currentUser, fragment);

		RaldevanConversationHeaderViewHolder viewHolder = (RaldevanConversationHeaderViewHolder) holder;
		viewHolder.binding.viaSubreddit.setText(fragment.getString(R.string.r_subreddit, conversation.getOwner().getDisplayName()));

		bindAuthor(viewHolder, conversation, currentUser, fragment);
		bindChildTextColors(viewHolder, conversation, fragment.getContext());
		bindVisibility(holder, conversation, currentUser);
	}

	@Override
	protected void setClickTags(BaseConversationViewHolder holder, RaldevanConversation conversation) {
		super.setClickTags(holder, conversation);

		RaldevanConversationHeaderViewHolder viewHolder = (RaldevanConversationHeaderViewHolder) holder;

		// Every action view is tagged, even those bindVisibility later hides, so changing
		// visibility never requires tagging again.
		viewHolder.binding.highlight.setTag(R.id.TAG_VIEW_CLICK, conversation);
		viewHolder.binding.unhighlight.setTag(R.id.TAG_VIEW_CLICK, conversation);
		viewHolder.binding.archive.setTag(R.id.TAG_VIEW_CLICK, conversation);
		viewHolder.binding.unarchive.setTag(R.id.TAG_VIEW_CLICK, conversation);
		viewHolder.binding.markRead.setTag(R.id.TAG_VIEW_CLICK, conversation);
		viewHolder.binding.markUnread.setTag(R.id.TAG_VIEW_CLICK, conversation);
		viewHolder.binding.moreActions.setTag(R.id.TAG_VIEW_CLICK, conversation);
	}


	/***** PRIVATE METHODS *****/

	private void bindVisibility(
			BaseConversationViewHolder holder,
			RaldevanConversation conversation,
			RaldevanUser currentUser) {

		RaldevanConversationHeaderViewHolder viewHolder = (RaldevanConversationHeaderViewHolder) holder;
		// Exactly one of highlight and unhighlight is shown, namely the one that reverses the
		// current state.
		viewHolder.binding.highlight.setVisibility(conversation.isHighlighted() ? View.GONE : View.VISIBLE);
		viewHolder.binding.unhighlight.setVisibility(conversation.isHighlighted() ? View.VISIBLE : View.GONE);
		if(conversation.isInternal()) {
			// internal conversations show neither archive action
			viewHolder.binding.archive.setVisibility(View.GONE);
			viewHolder.binding.unarchive.setVisibility(View.GONE);
		} else {
			// choose to display the appropriate archival row
			viewHolder.binding.archive.setVisibility(conversation.isArchived() ? View.GONE : View.VISIBLE);
			viewHolder.binding.unarchive.setVisibility(conversation.isArchived() ? View.VISIBLE : View.GONE);
		}
		// A non-null last-unread value counts as unread, so mark-read is offered; a null value
		// offers mark-unread instead.
		viewHolder.binding.markRead.setVisibility(conversation.getLastUnread() == null ? View.GONE : View.VISIBLE);
		viewHolder.binding.markUnread.setVisibility(conversation.getLastUnread() == null ? View.VISIBLE : View.GONE);
		// User info is hidden for internal conversations and whenever there is no current user or
		// that user has an empty name.
		viewHolder.binding.userInfo.setVisibility(conversation.isInternal() || currentUser == null || TextUtils.isEmpty(currentUser.getName()) ? View.GONE : View.VISIBLE);
	}

	private void bindChildTextColors(
			RaldevanConversationHeaderViewHolder holder,
			RaldevanConversation conversation,
			Context context) {

		final int bodyTextColor;
		// Unread conversations get red subtitle text; read ones get the cached theme secondary
		// color.
		if (conversation.getLastUnread() != null) {
			bodyTextColor = ContextCompat.getColor(context, R.color.red);
		} else {
			bodyTextColor = getSecondaryColor(context);
		}
		// Only TextView children are recolored; any other child of the subtitle row keeps its own
		// colors.
		int childCount = holder.binding.subtitleRow.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = holder.binding.subtitleRow.getChildAt(i);
			if (child instanceof TextView) {
				((TextView)child).setTextColor(bodyTextColor);
			}
		}
	}

	private void bindAuthor(
			RaldevanConversationHeaderViewHolder holder,
			RaldevanConversation conversation,
			RaldevanUser currentUser,
			Fragment fragment) {

		// Internal conversations always show the fixed mod-discussion label and skip all author
		// lookup.
		if (conversation.isInternal()) {
			holder.binding.username.setText(R.string.raldevan_username_mod_discussion);
		} else {
			String authorName =null;
			boolean authorIsAdmin = false;
			// The participant's name wins when present. Otherwise the current user's name is used,
			// and its admin flag comes from the first author whose name matches exactly; with no
			// match, the flag stays false.
			if (!TextUtils.isEmpty(conversation.getParticipant().getName()))
			{
				authorName = conversation.getParticipant().getName();
				authorIsAdmin = conversation.getParticipant().isAdmin();
			} else if (currentUser != null) {
				authorName = currentUser.getName();
				// Find the participant matching this user
				for(RaldevanParticipant p : conversation.getAuthors()) {
					if (TextUtils.equals(authorName, p.getName())) {
						authorIsAdmin = p.isAdmin();
						break;
					}
				}
			}

			if (!TextUtils.isEmpty(authorName)) {
				// we have an author name to show
				if ("AutoModerator".equalsIgnoreCase(authorName)) {
					holder.binding.username.setText(fragment.getString(R.string.u_username, authorName));
				} else {
					holder.binding.username.setText(fragment.getString(R.string.raldevan_username_non_mod_u_username, authorName));
				}
				holder.binding.submitterDistinguishedAdmin.setVisibility(authorIsAdmin ? View.VISIBLE : View.GONE);
			} else {
				holder.binding.username.setText(R.string.raldevan_username_non_mod_user);
				holder.binding.submitterDistinguishedAdmin.setVisibility(View.GONE);
			}
		}
	}
}

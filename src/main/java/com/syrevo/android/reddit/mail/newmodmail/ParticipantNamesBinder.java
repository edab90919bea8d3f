/*
 * Binds a conversation card in the inbox list. After the shared fields, it sets the card
 * background, colors the subreddit and last-updated time red when unread, builds a styled line of
 * participant names, and shows the latest message body. The names line is rebuilt in the holder's
 * reusable builder; before it is cleared, its admin and actor color spans go back to two pools, so
 * later binds take spans from there instead of allocating. participantNames is scratch state,
 * cleared at the start of each names build, that stops a name from appearing twice. setClickTags
 * tags the card frame, body and more-actions button with the conversation.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pools;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanParticipant;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUser;
import com.syrevo.android.redditdonation.R;

import java.util.HashSet;

import app.comments.CommentLinkMovementMethod;

import app.util.RelativeTimeFormat;

import theme.ThemeUtils;

class ParticipantNamesBinder extends BaseConversationBinder {

	/***** SATELLITES *****/
	private final Pools.Pool<ForegroundColorSpan> actorSpanPool = new Pools.SimplePool<>(30);
	private final Pools.Pool<ForegroundColorSpan> adminSpanPool = new Pools.SimplePool<>(10);

	private final HashSet<String> participantNames = new HashSet<>();

	private Integer actorColor;
	private Integer adminColor;


	/***** GETTERS AND SETTERS *****/
	private ForegroundColorSpan obtainAdminSpan(Context context) {
		// A pooled span is reused as is; a new one gets the cached admin color only when the pool
		// is empty.
		ForegroundColorSpan span = adminSpanPool.acquire();
		if (span != null) {
			return span;
		} else {
			return new ForegroundColorSpan(getAdminColor(context));
		}
	}

	private ForegroundColorSpan obtainActorSpan(Context context) {
		ForegroundColorSpan span = actorSpanPool.acquire();
		if (span != null) {
			return span;
		} else {
			return new ForegroundColorSpan(getActorColor(context));
		}
	}

	/**
	 * The admin color comes from a fixed color resource, is resolved once and is then cached.
	 */
	private int getAdminColor(Context context) {
		if (adminColor == null) {
			adminColor = ContextCompat.getColor(context, R.color.distinguished_admin);
		}
		return adminColor;
	}

	/**
	 * Unlike the admin color, the actor color comes from a theme attribute; it is resolved once
	 * and then cached.
	 */
	private int getActorColor(Context context) {
		if (actorColor == null) {
			TypedValue tv = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.raldevanModActionActorTextColor, tv, true);
			actorColor = ContextCompat.getColor(context, tv.resourceId);
		}
		return actorColor;
	}


	/***** OVERRIDDEN PUBLIC METHODS *****/
	@Override
	public void bind(
			BaseConversationViewHolder holder,
			RaldevanConversation conversation,
			RaldevanUser currentUser,
			Fragment fragment) {

		super.bind(holder, conversation, currentUser, fragment);

		ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
		final Context context = fragment.requireContext();
		// This message supplies both the author who follows any leading "to" segment in the names
		// line and the body shown below it.
		RaldevanMessage message = conversation.getMessage();

		viewHolder.binding.cardView.setCardBackgroundColor(
				ContextCompat.getColor(context, ThemeUtils.getThreadsCardBackgroundColor()));

		final int dateTextColor;
		if (conversation.getLastUnread() != null) {
			dateTextColor = ContextCompat.getColor(context, R.color.red);
		} else {
			dateTextColor = getSecondaryColor(context);
		}

		viewHolder.binding.viaSubreddit.setText(context.getString(R.string.r_subreddit, conversation.getOwner().getDisplayName()));
		viewHolder.binding.viaSubreddit.setTextColor(dateTextColor);

		// The time shown is when the conversation was last updated, not this message's date.
		viewHolder.binding.sentTime.setText(RelativeTimeFormat.formatTimeAgoDate(conversation.getLastUpdated()));
		viewHolder.binding.sentTime.setTextColor(dateTextColor);

		bindParticipantNames(conversation, viewHolder, context, message);
		bindMessageBody(viewHolder, message);
	}

	@Override
	protected void setClickTags(BaseConversationViewHolder holder, RaldevanConversation conversation) {
		super.setClickTags(holder, conversation);

		ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
		viewHolder.binding.clickThreadFrame.setTag(R.id.TAG_VIEW_CLICK, conversation);
		viewHolder.binding.body.setTag(R.id.TAG_VIEW_CLICK, conversation);
		viewHolder.binding.moreActions.setTag(R.id.TAG_VIEW_CLICK, conversation);
	}


	/***** PRIVATE METHODS *****/

	private void recycleSpans(ConversationViewHolder holder, Context context) {
		// Spans are sorted into pools by their color value: actor-colored ones go to the actor
		// pool, admin-colored ones to the admin pool. Any other color span is not pooled, and if
		// the two colors were equal, all of them would go to the actor pool.
		ForegroundColorSpan[] spans = holder.text.getSpans(0, holder.text.length(), ForegroundColorSpan.class);
		if (spans != null) {
			for (ForegroundColorSpan span : spans) {
				if (span.getForegroundColor() == getActorColor(context)) {
					actorSpanPool.release(span);
				} else if (span.getForegroundColor() == getAdminColor(context)) {
					adminSpanPool.release(span);
				}
			}
		}
	}

	private void bindParticipantNames(
			RaldevanConversation conversation,
			ConversationViewHolder holder,
			Context context,
			RaldevanMessage message) {

		/* Set up the participant names */

		if (holder.text == null) {
			holder.text = new SpannableStringBuilder();
		} else {
			// Recycling must come before clearSpans, because afterwards getSpans would find
			// nothing to return to the pools.
			recycleSpans(holder, context);
			holder.text.clearSpans();
			holder.text.clear();
		}

		participantNames.clear();

		// Auto conversations with a named participant who is not OP begin with a "to" segment for
		// that participant, followed by a middle-dot separator.
		if (conversation.isAuto()
				&& !TextUtils.isEmpty(conversation.getParticipant().getName())
				&& !conversation.getParticipant().isOp()) {
			int start = holder.text.length();
			String userString = context.getString(R.string.to_user, conversation.getParticipant().getName());
			holder.text.append(userString);
			participantNames.add(conversation.getParticipant().getName());
			// The name is located inside the formatted string so that only the name gets colored;
			// for example, with start 0 and a 5-character name at index 3, the span covers 3 to 8.
			// If the name is not found, the segment stays uncolored.
			int index = userString.indexOf(conversation.getParticipant().getName());
			if (index != -1) {
				int end = start + index + conversation.getParticipant().getName().length();
				if (conversation.getParticipant().isAdmin()) {
					holder.text.setSpan(
							obtainAdminSpan(context),
							start + index,
							end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (conversation.getParticipant().isMod()) {
					holder.text.setSpan(
							obtainActorSpan(context),
							start + index,
							end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.text.append("  ");
			holder.text.append(context.getString(R.string.middle_dot));
			holder.text.append("  ");
		}

		// The message author is always appended next and recorded, so the author list below skips
		// that name.
		int start = holder.text.length();
		holder.text.append(message.getAuthor().getName());
		participantNames.add(message.getAuthor().getName());
		int end = start + message.getAuthor().getName().length();

		// Admin takes precedence over mod; an author who is neither stays uncolored.
		if (message.getAuthor().isAdmin()) {
			holder.text.setSpan(
					obtainAdminSpan(context),
					start,
					end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (message.getAuthor().isMod()) {
			holder.text.setSpan(
					obtainActorSpan(context),
					start,
					end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// With more than one author, the remaining names follow a middle dot, each trailed by ",
		// ". Because end is taken after the comma is appended, each color span covers the name
		// plus its ", ".
		if (conversation.getAuthors().size() > 1) {
			holder.text.append("  ");
			holder.text.append(context.getString(R.string.middle_dot));
			holder.text.append("  ");

			for (RaldevanParticipant participant : conversation.getAuthors()) {
				if (participantNames.contains(participant.getName())) {
					// Skip participants that were already added
					continue;
				}

				start = holder.text.length();
				holder.text.append(participant.getName());
				participantNames.add(participant.getName());
				holder.text.append(", ");
				end = holder.text.length();
				if (participant.isAdmin()) {
					holder.text.setSpan(
							obtainAdminSpan(context),
							start,
							end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (participant.isMod()) {
					holder.text.setSpan(
							obtainActorSpan(context),
							start,
							end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Only a trailing ", " is removed. If every author was already shown, the line ends
			// with the separator's spaces, so nothing is deleted.
			end = holder.text.length();
			if (holder.text.charAt(end - 2) == ','
					&& holder.text.charAt(end - 1) == ' ') {
				holder.text.delete(end - 2, end);
			}
		}

		holder.binding.authors.setText(holder.text);
	}

	private void bindMessageBody(ConversationViewHolder holder, RaldevanMessage message) {
		// As in MessageBinder, the spanned body is preferred over raw markdown, and the link
		// movement method is set again on every bind.
		if (message.getSpannedBody() != null) {
			holder.binding.body.setText(message.getSpannedBody());
		} else {
			holder.binding.body.setText(message.getBodyMarkdown());
		}

		holder.binding.body.setMovementMethod(CommentLinkMovementMethod.getInstance());
	}
}

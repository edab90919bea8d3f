/*
 * Each bind fills a message row and then tags the body and the permalink, profile and reply
 * buttons with the message for click handling. The builder and spans used for the author line are
 * stored on the holder, created on first need and reused on each rebind, so a recycled row
 * allocates nothing new. The actor color is read from a theme attribute once per binder instance
 * and cached.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanMessage;
import com.syrevo.android.redditdonation.R;

import app.comments.CommentLinkMovementMethod;

import app.util.RelativeTimeFormat;

/**
 * Binds a single raldevan message: time, styled author, private-note markers and body.
 */
class MessageBinder {

	/***** SATELLITES *****/
	private Integer actorColor;


	/***** PUBLIC METHODS *****/

	/**
	 * Call this to show the separator.
	 */
	void showSeparator(MessageViewHolder holder) {
		holder.binding.messageActions.setVisibility(View.VISIBLE);
	}

	public void bind(MessageViewHolder holder, RaldevanMessage message, RaldevanConversation conversation, Context context) {
		holder.binding.sentTime.setText(RelativeTimeFormat.formatTimeAgoDate(message.getDate()));

		bindAuthor(holder, message, context);
		bindVisibility(holder, message, conversation);
		bindBody(holder, message);

		setClickTags(holder, message);
	}

	/**
	 * Call this to hide the separator.
	 */
	void hideSeparator(MessageViewHolder holder) {
		holder.binding.messageActions.setVisibility(View.GONE);
	}



	/***** PRIVATE METHODS *****/
	private int getActorColor(Context context) {
		// Only the first call resolves the theme attribute; later calls return the cached color
		// whatever context is passed.
		if (actorColor == null) {
			TypedValue tv = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.raldevanModActionActorTextColor, tv, true);
			actorColor = ContextCompat.getColor(context, tv.resourceId);
		}
		return actorColor;
	}

	private void bindAuthor(MessageViewHolder holder, RaldevanMessage message, Context context) {

		if (holder.boldSpan == null) {
			holder.boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
		}
		if (holder.text == null) {
			holder.text = new SpannableStringBuilder(message.getAuthor().getName());
		} else {
			// Spans are cleared before the text, so no styling from the previous message carries
			// over to the new name.
			holder.text.clearSpans();
			holder.text.clear();
			holder.text.append(message.getAuthor().getName());
		}
		// This length marks the end of the bare name, which limits mod and plain styling to the
		// name and excludes any suffix.
		int authorNameEndIndex = message.getAuthor().getName().length();

		if (message.getAuthor().isAdmin()) {
			if (holder.adminSpan == null) {
				holder.adminSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.distinguished_admin));
			}
			// Admins get a suffix, and the bold and admin color spans cover the name and suffix
			// together; for example, a 4-character name with a 9-character suffix is styled over 0
			// to 13.
			holder.text.append(context.getString(R.string.raldevan_author_admin_suffix));
			int adminTextEndIndex = holder.text.length();
			holder.text.setSpan(holder.boldSpan, 0, adminTextEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.text.setSpan(holder.adminSpan, 0, adminTextEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (message.getAuthor().isMod()) {
			if (holder.actorSpan == null) {
				holder.actorSpan = new ForegroundColorSpan(getActorColor(context));
			}
			holder.text.setSpan(holder.actorSpan, 0, authorNameEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.text.setSpan(holder.boldSpan, 0, authorNameEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Hidden mods get a suffix colored by a separate span of the same actor color, because
			// setting actorSpan again would move it rather than add a second range; the suffix is
			// not bold.
			if (message.getAuthor().isHidden()) {
				if (holder.subredditSpan == null) {
					holder.subredditSpan = new ForegroundColorSpan(getActorColor(context));
				}
				holder.text.append(context.getString(R.string.raldevan_author_as_subreddit_suffix));
				holder.text.setSpan(holder.subredditSpan, authorNameEndIndex, holder.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			// Authors who are neither admin nor mod get only the bold name, with no color span.
			holder.text.setSpan(holder.boldSpan, 0, authorNameEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.binding.author.setText(holder.text);
	}

	private void bindBody(MessageViewHolder holder, RaldevanMessage message) {
		// The pre-rendered spanned body is preferred; the raw markdown text is shown only when
		// that is null.
		if (message.getSpannedBody() != null) {
			holder.binding.body.setText(message.getSpannedBody());
		} else {
			holder.binding.body.setText(message.getBodyMarkdown());
		}

		// The movement method is set on every bind so that links in the body can respond to
		// touches.
		holder.binding.body.setMovementMethod(CommentLinkMovementMethod.getInstance());
	}

	private void bindVisibility(MessageViewHolder holder, RaldevanMessage message, RaldevanConversation conversation) {
		// The private-note markers appear only for an internal message inside a conversation that
		// is not itself internal; all three marker views share this one visibility.
		int visibility = message.getInternal()
				&& !conversation.isInternal()
				/* Conversation is external */
				? View.VISIBLE : View.GONE;
		holder.binding.privateNote.setVisibility(visibility);
		holder.binding.privateNoteSeparator.setVisibility(visibility);
		holder.binding.privateNoteLine.setVisibility(visibility);
	}

	private void setClickTags(MessageViewHolder holder, RaldevanMessage message) {
		holder.binding.body.setTag(R.id.TAG_VIEW_CLICK, message);
		holder.binding.permalink.setTag(R.id.TAG_VIEW_CLICK, message);
		holder.binding.viewProfile.setTag(R.id.TAG_VIEW_CLICK, message);
		holder.binding.reply.setTag(R.id.TAG_VIEW_CLICK, message);
	}
}

/*
 * Fills the views of a MailViewHolder from an inbox comment or private message. bindComment and
 * bindMessage set up the action row: which buttons are visible or enabled, and which item each
 * button carries under R.id.TAG_VIEW_CLICK for click handlers to read. bindCommentDetails and
 * bindMessageDetails fill the header lines, body and header colors. buildAuthorLabel appends
 * marker texts to the author name, and applyDistinguishedColors then colors those markers by
 * searching for the same strings in the finished line. Each binder sets both branches of every
 * visibility or enabled choice, so no state from an earlier bind of the same holder carries over.
 */
package com.syrevo.android.reddit.mail;

import theme.ThemeUtils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.account.AppSettings;

import app.comments.CommentLinkMovementMethod;

import app.util.RelativeTimeFormat;

import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.DistinguishableThing;
import com.syrevo.android.reddit.things.objects.InboxThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.redditdonation.R;

public class MailItemBinder {

    /**
     * Shows the full comment action row, with vote arrows and context visible and permalink
     * hidden. Deleted or removed comments keep their buttons visible but disabled, and only live
     * comments get stored as the click tag on the vote and more-actions buttons.
     */
    public static void bindComment(final MailViewHolder holder, CommentThing comment) {
        holder.binding.messageActions.setVisibility(View.VISIBLE);
        holder.binding.voteUpButton.setVisibility(View.VISIBLE);
        holder.binding.voteDownButton.setVisibility(View.VISIBLE);
        holder.binding.context.setVisibility(View.VISIBLE);
        holder.binding.permalink.setVisibility(View.GONE);

        if (comment.isDeletedOrRemoved()) {
            holder.binding.voteUpButton.setEnabled(false);
            holder.binding.voteDownButton.setEnabled(false);
            holder.binding.reply.setEnabled(false);
            holder.binding.moreActions.setEnabled(false);
        } else {
            holder.binding.voteUpButton.setEnabled(true);
            holder.binding.voteDownButton.setEnabled(true);
            holder.binding.reply.setEnabled(true);
            holder.binding.moreActions.setEnabled(true);
            holder.binding.voteUpButton.setTag(R.id.TAG_VIEW_CLICK, comment);
            holder.binding.voteDownButton.setTag(R.id.TAG_VIEW_CLICK, comment);
            holder.binding.moreActions.setTag(R.id.TAG_VIEW_CLICK, comment);
        }

        // Vote arrows
        if (Boolean.TRUE.equals(comment.getLikes())) {
            // getLikes is a nullable Boolean: true makes the up arrow red, false makes the down
            // arrow blue, and null (no vote) gives both arrows the theme's plain icons. Each
            // branch sets both arrows so a reused holder loses its old vote colors.
            holder.binding.voteUpButton.setImageResource(R.drawable.ic_arrow_up_red_24dp);
            holder.binding.voteDownButton.setImageResource(ThemeUtils.getArrowDownIconOnDark());
        } else if (Boolean.FALSE.equals(comment.getLikes())) {
            holder.binding.voteUpButton.setImageResource(ThemeUtils.getUpArrowIconOnDark());
            holder.binding.voteDownButton.setImageResource(R.drawable.ic_arrow_down_blue_24dp);
        } else {
            holder.binding.voteUpButton.setImageResource(ThemeUtils.getUpArrowIconOnDark());
            holder.binding.voteDownButton.setImageResource(ThemeUtils.getArrowDownIconOnDark());
        }

        // Context
        if (!TextUtils.isEmpty(comment.getContext2())) {
            // The context button is keyed on getContext2, not getContext; a null or empty value
            // disables the button rather than hiding it.
            holder.binding.context.setEnabled(true);
            holder.binding.context.setTag(R.id.TAG_VIEW_CLICK, comment);
        } else {
            holder.binding.context.setEnabled(false);
        }

        // Mark as Unread
        if (comment.isRead() || comment.isOwnComment()) {
            // The unread toggle is hidden for items already read and for the user's own comments,
            // but it receives the comment as its tag either way.
            holder.binding.markUnread.setVisibility(View.GONE);
        } else {
            holder.binding.markUnread.setVisibility(View.VISIBLE);
        }
        holder.binding.markUnread.setTag(R.id.TAG_VIEW_CLICK, comment);
    }

    /**
     * Messages have no votes or context, so those buttons hide and the permalink shows instead;
     * unlike comments, moreActions gets its tag here with no deleted check.
     */
    public static void bindMessage(MailViewHolder holder, MessageThing message) {
        holder.binding.messageActions.setVisibility(View.VISIBLE);
        holder.binding.voteUpButton.setVisibility(View.GONE);
        holder.binding.voteDownButton.setVisibility(View.GONE);
        holder.binding.context.setVisibility(View.GONE);
        holder.binding.permalink.setVisibility(View.VISIBLE);

        // Mark as Unread
        if (message.isRead() || message.isAuthoredByCurrentUser()) {
            holder.binding.markUnread.setVisibility(View.GONE);
        } else {
            holder.binding.markUnread.setVisibility(View.VISIBLE);
        }

        holder.binding.permalink.setTag(R.id.TAG_VIEW_CLICK, message);
        holder.binding.moreActions.setTag(R.id.TAG_VIEW_CLICK, message);
        holder.binding.markUnread.setTag(R.id.TAG_VIEW_CLICK, message);
    }

    /**
     * Hides the whole action row, including any buttons that bindComment or bindMessage made
     * visible.
     */
    public static void hideIndicator(MailViewHolder holder) {
        holder.binding.messageActions.setVisibility(View.GONE);
    }

    /**
     * For a comment, getContext fills the subject line, getSubject is treated as the author name,
     * getDest as the recipient and getAuthor as the subreddit in the via line. The post title line
     * and its separator always show.
     */
    public static void bindCommentDetails(MailViewHolder holder, CommentThing comment,
                                          AppSettings appSettings, Context context) {
        // Subject
        if (!TextUtils.isEmpty(comment.getContext())) {
            holder.binding.subject.setVisibility(View.VISIBLE);
            holder.binding.subject.setText(comment.getContext());
        } else {
            holder.binding.subject.setVisibility(View.GONE);
        }
        // on Post Title
        holder.binding.postTitle.setText(comment.getLinkTitle());
        holder.binding.postTitle.setVisibility(View.VISIBLE);
        holder.binding.postTitleSeparator.setVisibility(View.VISIBLE);

        // from User
        if (!TextUtils.isEmpty(comment.getSubject()) && !TextUtils.isEmpty(comment.getDest())) {
            holder.binding.fromUser.setVisibility(View.VISIBLE);
            if (comment.isOwnComment()) {
                holder.binding.fromUser.setText(
                        context.getString(R.string.to_user, comment.getDest()));
            } else {
                String fromUser = context.getString(R.string.from_user, buildAuthorLabel(comment, context));
                holder.binding.fromUser.setText(applyDistinguishedColors(fromUser, comment, context));
            }
        } else {
            holder.binding.fromUser.setVisibility(View.GONE);
        }

        // via Subreddit
        if (!TextUtils.isEmpty(comment.getAuthor())) {
            holder.binding.viaSubreddit.setVisibility(View.VISIBLE);
            holder.binding.viaSubreddit.setText(context.getString(R.string.r_subreddit, comment.getAuthor()));
        } else {
            holder.binding.viaSubreddit.setVisibility(View.GONE);
        }

        // Sent Time
        holder.binding.sentTime.setText(RelativeTimeFormat.formatTimeAgo(comment.getCreatedUtc()));

        // Body
        if (comment.getRenderedBody() != null) {
            // The rendered body wins whenever it is non-null, even if it is empty; only a null
            // rendered body falls back to plain getBody.
            holder.binding.body.setText(comment.getRenderedBody());
        } else {
            holder.binding.body.setText(comment.getBody());
        }

        // Body color
        holder.binding.body.setTextColor(holder.binding.body.getTextColors().getDefaultColor());

        // The movement method makes links in the body clickable. Body and reply both carry the
        // comment as their click tag.
        MovementMethod commentLinkMovementMethod = CommentLinkMovementMethod.getInstance();
        holder.binding.body.setMovementMethod(commentLinkMovementMethod);
        holder.binding.body.setTag(R.id.TAG_VIEW_CLICK, comment);
        holder.binding.reply.setTag(R.id.TAG_VIEW_CLICK, comment);

        // Read items get R.color.red, and unread ones get the platform primary text color for the
        // light or dark theme setting. The resource resolves once to a color int that is applied
        // to the from, via and time lines.
        final int authorColor;
        if (comment.isRead()) {
            authorColor = R.color.red;
        } else if (appSettings.isLightTheme()) {
            authorColor = android.R.color.primary_text_light;
        } else {
            authorColor = android.R.color.primary_text_dark;
        }
        int authorColorValue = ContextCompat.getColor(context, authorColor);

        holder.binding.fromUser.setTextColor(authorColorValue);
        holder.binding.viaSubreddit.setTextColor(authorColorValue);
        holder.binding.sentTime.setTextColor(authorColorValue);
    }

    /**
     * Sets only the subject, from getContext, and the via line, from getAuthor, on an indent
     * holder; every other view keeps whatever it showed before.
     */
    public static void bindInboxDetails(CommentIndentViewHolder holder, InboxThing thing, Context context) {
        if (!TextUtils.isEmpty(thing.getContext())) {
            holder.binding.subject.setVisibility(View.VISIBLE);
            holder.binding.subject.setText(thing.getContext());
        } else {
            holder.binding.subject.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(thing.getAuthor())) {
            holder.binding.viaSubreddit.setVisibility(View.VISIBLE);
            holder.binding.viaSubreddit.setText(context.getString(R.string.r_subreddit, thing.getAuthor()));
        } else {
            holder.binding.viaSubreddit.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the comment version, the subject comes from getSubject, getAuthor is the author,
     * getSubreddit feeds the via line, and the post title line is hidden.
     */
    public static void bindMessageDetails(MailViewHolder holder, MessageThing message,
                                          AppSettings appSettings, Context context) {
        // Subject
        if (!TextUtils.isEmpty(message.getSubject())) {
            holder.binding.subject.setVisibility(View.VISIBLE);
            holder.binding.subject.setText(message.getSubject());
        } else {
            holder.binding.subject.setVisibility(View.GONE);
        }
        // on Post Title
        holder.binding.postTitle.setVisibility(View.GONE);
        holder.binding.postTitleSeparator.setVisibility(View.GONE);

        // from User
        boolean hasDest = true;
        if (!TextUtils.isEmpty(message.getAuthor()) && !TextUtils.isEmpty(message.getDest())) {
            holder.binding.fromUser.setVisibility(View.VISIBLE);
            if (message.isAuthoredByCurrentUser()) {
                holder.binding.fromUser.setText(
                        context.getString(R.string.to_user, message.getDest()));
                hasDest = !TextUtils.isEmpty(message.getAuthor());
            } else {
                String authorWithFlair = buildAuthorLabel(message, context);
                String userFrom;
                // When getDest equals the logged-in username, ignoring case, the line reads as
                // from the author alone. Otherwise it names both the recipient and the author.
                if (message.getDest().equalsIgnoreCase(appSettings.getUsername())) {
                    userFrom = context.getString(R.string.from_user, authorWithFlair);
                } else {
                    userFrom = context.getString(R.string.to_user_from_user, message.getDest(), authorWithFlair);
                }
                holder.binding.fromUser.setText(applyDistinguishedColors(userFrom, message, context));
            }
        } else {
            holder.binding.fromUser.setVisibility(View.GONE);
        }

        // hasDest starts true and is only recomputed in the own-message branch, so reply hides
        // only when that branch sets it false.
        holder.binding.reply.setVisibility(hasDest ? View.VISIBLE : View.GONE);

        // via Subreddit
        final boolean viaDest = message.getDest() != null
                && (message.getDest().startsWith("#") || message.getDest().startsWith("/r/"));

        // A destination starting with "#" or "/r/" suppresses the via line even when getSubreddit
        // is set. A null destination does not suppress it.
        if (!TextUtils.isEmpty(message.getSubreddit()) && !viaDest) {
            holder.binding.viaSubreddit.setVisibility(View.VISIBLE);
            holder.binding.viaSubreddit.setText(context.getString(R.string.r_subreddit, message.getSubreddit()));
        } else {
            holder.binding.viaSubreddit.setVisibility(View.GONE);
        }

        // Sent Time
        holder.binding.sentTime.setText(RelativeTimeFormat.formatTimeAgo(message.getCreatedUtc()));

        // Body
        if (message.getRenderedBody() != null) {
            // getRenderedBody is shown whenever it is non-null, and the plain body is shown only
            // otherwise.
            holder.binding.body.setText(message.getRenderedBody());
        } else {
            holder.binding.body.setText(message.getBody());
        }

        // Body color
        holder.binding.body.setTextColor(holder.binding.body.getTextColors().getDefaultColor());

        MovementMethod commentLinkMovementMethod = CommentLinkMovementMethod.getInstance();
        holder.binding.body.setMovementMethod(commentLinkMovementMethod);
        holder.binding.body.setTag(R.id.TAG_VIEW_CLICK, message);
        holder.binding.reply.setTag(R.id.TAG_VIEW_CLICK, message);

        final int authorColor;
        if (message.isRead()) {
            authorColor = R.color.red;
        } else if (appSettings.isLightTheme()) {
            authorColor = android.R.color.primary_text_light;
        } else {
            authorColor = android.R.color.primary_text_dark;
        }
        int authorColorValue = ContextCompat.getColor(context, authorColor);

        holder.binding.fromUser.setTextColor(authorColorValue);
        holder.binding.viaSubreddit.setTextColor(authorColorValue);
        holder.binding.sentTime.setTextColor(authorColorValue);

        // Collapse shows only when the message has a non-null getLinkId and a non-empty author. It
        // receives the message as its tag either way.
        boolean hasFirstMessage = message.getLinkId() != null;
        boolean hasAuthor = !TextUtils.isEmpty(message.getAuthor());

        holder.binding.collapse.setVisibility(hasFirstMessage && hasAuthor ?
                View.VISIBLE : View.GONE);
        holder.binding.collapse.setTag(R.id.TAG_VIEW_CLICK, message);
    }

    /**
     * Returns the plain string when neither flag is set. Otherwise it finds the first occurrence
     * of the mod marker and of the admin marker in userFrom and colors that span: distinguished
     * uses the mod color, stickied the admin color. The markers are found there because
     * buildAuthorLabel appended them to the author name inside this same string.
     */
    private static CharSequence applyDistinguishedColors(String userFrom, DistinguishableThing thing, Context context) {
        if (!thing.isDistinguished() && !thing.isStickied()) {
            return userFrom;
        }

        SpannableString spannable = new SpannableString(userFrom);
        if (thing.isDistinguished()) {
            String modText = context.getString(R.string.submitter_distinguished_mod);
            int startIndex = userFrom.indexOf(modText);
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.distinguished_mod)),
                    startIndex, startIndex + modText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (thing.isStickied()) {
            String adminText = context.getString(R.string.submitter_distinguished_admin);
            int startIndex = userFrom.indexOf(adminText);
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.distinguished_admin)),
                    startIndex, startIndex + adminText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Returns the author name (a comment's getSubject, a message's getAuthor) alone for plain
     * items. Distinguished or stickied items get a space and then their markers.
     */
    private static String buildAuthorLabel(InboxThing thing, Context context) {
        // A MessageThing carries the author name in getAuthor, while other inbox items, such as
        // comments, carry it in getSubject.
        String name = thing instanceof MessageThing ? thing.getAuthor() : thing.getSubject();
        // Items that cannot be distinguished or stickied return the bare name.
        if (!(thing instanceof DistinguishableThing)) {
            return name;
        }

        DistinguishableThing distinguishableThing = (DistinguishableThing) thing;
        if (!distinguishableThing.isDistinguished() && !distinguishableThing.isStickied()) {
            return name;
        }

        String modText = context.getString(R.string.submitter_distinguished_mod);
        String adminText = context.getString(R.string.submitter_distinguished_admin);

        // Markers are appended mod first, then admin, with no separator between them.
        StringBuilder distinguishedString = new StringBuilder();
        if (distinguishableThing.isDistinguished()) {
            distinguishedString.append(modText);
        }
        if (distinguishableThing.isStickied()) {
            distinguishedString.append(adminText);
        }
        // A space goes between the name and the markers only when the builder is non-empty. For
        // example, an item that is both distinguished and stickied yields the name, one space, the
        // mod text and then the admin text.
        return name + (TextUtils.isEmpty(distinguishedString) ? "" : " ") + distinguishedString;
    }
}

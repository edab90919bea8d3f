/*
 * Lists the current user's private message drafts from the comment replies provider and opens each
 * one in the inbox screen. Rows are either replies to a message (parent with a t4 prefix) or new
 * messages (no parent and no edit_name), newest first. Binding copies parent, recipient, subject
 * and body into a tag on the row. A tap then opens either the parent message thread or the compose
 * screen, with the draft's fields passed as query parameters. Deletes use the same provider: one
 * row by _id, or every row matching the selection.
 */
package app.drafts;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;

import com.syrevo.android.reddit.comments.reply.CommentRepliesContract;
import com.syrevo.android.reddit.mail.InboxActivity;
import com.syrevo.android.redditdonation.R;

import app.util.RedditUrls;
import loader.ExecutorCursorLoader;
import app.account.AppSettings;
import app.util.ThingIds;

/**
 * A list fragment representing the current user's private message drafts.
 */
public class InboxDraftsFragment
        extends DraftListFragment {

    public InboxDraftsFragment() {
    }

    public static String selection() {
        // Comment drafts share this table. Their t1 or t3 parents, or their non-null edit_name,
        // fail both tests, so they stay out of this list and out of delete-all.
        return "author=? AND (parent LIKE 't4%' OR (parent IS NULL AND edit_name IS NULL))";
    }

    public static String[] selectionArgs() {
        // Binds to author=?, so each user sees and deletes only their own drafts.
        return new String[] {AppSettings.getInstance().getUsername()};
    }

    public static InboxDraftsFragment newInstance() {
        return new InboxDraftsFragment();
    }

    private void openDraft(MessageTag tag) {
        final String parentFullname = tag.parentFullname;
        // TextUtils.isEmpty treats null and "" alike, so a row with an empty parent is opened as a
        // new message.
        if (!TextUtils.isEmpty(parentFullname)) {
            // A reply to a message: open that message thread
            String parentIdBase36 = ThingIds.stripKindPrefix(parentFullname);
            // path() replaces any path on BASE_URI. For example, a parent of t4_abc gives
            // /message/messages/abc.
            Uri uri = RedditUrls.BASE_URI.buildUpon()
                    .path("/message/messages")
                    .appendPath(parentIdBase36)
                    .build();
            // The explicit InboxActivity component keeps the VIEW intent inside this app.
            Intent i = new Intent(Intent.ACTION_VIEW, uri, requireContext().getApplicationContext(), InboxActivity.class);
            startActivity(i);
        } else {
            // A new message: open the compose screen filled with the draft
            final String recipient = tag.recipient;
            final String subject = tag.subject;
            final String message = tag.body;
            // Each non-empty draft field becomes a query parameter, encoded by Uri.Builder.
            Uri.Builder uriBuilder = RedditUrls.BASE_URI.buildUpon()
                    .path("/message/compose");

            // Empty fields are left out rather than sent as blank parameters. A draft with only a
            // body yields /message/compose?message=<body>.
            if (!TextUtils.isEmpty(recipient)) {
                uriBuilder.appendQueryParameter("to", recipient);
            }
            if (!TextUtils.isEmpty(subject)) {
                uriBuilder.appendQueryParameter("subject", subject);
            }
            if (!TextUtils.isEmpty(message)) {
                uriBuilder.appendQueryParameter("message", message);
            }
            Intent i = new Intent(Intent.ACTION_VIEW,
                    uriBuilder.build(),
                    requireContext().getApplicationContext(),
                    InboxActivity.class);
            startActivity(i);
        }
    }

    private static class MessageTag {
        String parentFullname;
        String recipient;
        String subject;
        String body;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The projection leaves out edit_name, which only the SQL selection uses. The adapter
        // reads just these columns.
        return new ExecutorCursorLoader(
                requireActivity(),
                CommentRepliesContract.getContentUri(),
                new String[] {
                        "_id",
                        "parent",
                        "subject",
                        "recipient",
                        "body",
                        "modified"},
                selection(),
                selectionArgs(),
                "modified DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter was set in onViewCreated before the loader started.
        getDraftAdapter().swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the old cursor on reset.
        getDraftAdapter().swapCursor(null);
    }

    @Override
    protected int getDeleteAllTitleResId() {
        return R.string.delete_all_message_drafts_title;
    }

    @Override
    protected int getDeleteAllMessageResId() {
        return R.string.delete_all_message_drafts_message;
    }

    @Override
    protected DraftAdapter createAdapter() {
        // Starts with no cursor until the first load finishes.
        return new MessageAdapter(null);
    }

    @Override
    protected void deleteAllDrafts() {
        // Skips the delete when the fragment is detached, because requireContext would throw.
        if (isAdded()) {
            requireContext().getContentResolver().delete(CommentRepliesContract.getContentUri(),
                    InboxDraftsFragment.selection(),
                    InboxDraftsFragment.selectionArgs());
        }
    }

    private class MessageAdapter extends DraftAdapter {

        public MessageAdapter(Cursor cursor) {
            super(cursor);
        }

        private void onItemClick(View view) {
            // This tag was filled for the row in bindView.
            openDraft((MessageTag) view.getTag(R.id.TAG_VIEW_CLICK));
        }

        @Override
        protected Uri getDraftUri(long itemId) {
            // Single deletes hit the same comment replies table that the list reads.
            return ContentUris.withAppendedId(CommentRepliesContract.getContentUri(), itemId);
        }

        @Override
        public void bindView(DraftViewHolder holder, Cursor cursor) {
            super.bindView(holder, cursor);
            String subject = cursor.getString(cursor
                    .getColumnIndexOrThrow("subject"));
            String body = cursor.getString(cursor
                    .getColumnIndexOrThrow("body"));
            // When the subject is null or empty, the body is shown as the title.
            holder.binding.titleText.setText(TextUtils.isEmpty(subject) ? body : subject);
            holder.binding.subtitleText.setText(DateUtils.formatDateTime(
                    getContext(),
                    cursor.getLong(cursor.getColumnIndexOrThrow("modified")),
                    DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_ABBREV_ALL));
            // One tag per item view, with its fields overwritten on every bind, so a recycled row
            // opens the draft it currently shows.
            MessageTag tag = (MessageTag) holder.itemView.getTag(R.id.TAG_VIEW_CLICK);
            if (tag == null) {
                tag = new MessageTag();
                holder.itemView.setTag(R.id.TAG_VIEW_CLICK, tag);
            }
            tag.parentFullname = cursor
                    .getString(cursor.getColumnIndexOrThrow("parent"));
            tag.recipient = cursor
                    .getString(cursor.getColumnIndexOrThrow("recipient"));
            tag.subject = cursor
                    .getString(cursor.getColumnIndexOrThrow("subject"));
            tag.body = cursor
                    .getString(cursor.getColumnIndexOrThrow("body"));
        }

        @Override
        public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final DraftViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // A tap on the row opens the draft; the delete button keeps the base adapter's
            // listener.
            holder.itemView.setOnClickListener(v -> onItemClick(v));
            return holder;
        }
    }
}

/*
 * Lists the current user's raldevan drafts from their own content provider and opens a
 * RaldevanActivity screen when a row is tapped. The loader reads the author's rows, newest
 * modified first. Binding shows the subject, or the body when there is no subject, with the
 * modified time, and stores the conversation id in a tag on the row. Deleting one row or all rows
 * goes through the same contract Uri the list reads.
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

import com.syrevo.android.reddit.mail.newmodmail.RaldevanActivity;
import com.syrevo.android.redditdonation.R;

import app.util.RedditUrls;
import loader.ExecutorCursorLoader;
import raldevan.drafts.RaldevanDraftsContract;
import app.account.AppSettings;

/**
 * A list fragment representing the current user's raldevan drafts.
 */
public class RaldevanDraftsFragment
        extends DraftListFragment {

    public RaldevanDraftsFragment() {
    }

    /**
     * Raldevan drafts have their own contract, so filtering by author alone separates them from
     * comment and message drafts.
     */
    public static String selection() {
        return "author=?";
    }

    public static String[] selectionArgs() {
        // Binds to author=?, so the list and delete-all cover only the signed-in user.
        return new String[] {AppSettings.getInstance().getUsername()};
    }

    public static RaldevanDraftsFragment newInstance() {
        return new RaldevanDraftsFragment();
    }

    private void openDraft(RaldevanTag tag) {
        final String conversationId = tag.conversationId;
        // With a conversation id, the draft opens that conversation's perma URI. Without one,
        // RaldevanActivity starts with no data, and the draft's subject, recipient and body are not
        // passed.
        if (!TextUtils.isEmpty(conversationId)) {
            // path() replaces any path on RALDEVAN_BASE_URI, giving /mail/perma/<conversationId>.
            Uri uri = RedditUrls.RALDEVAN_BASE_URI.buildUpon()
                    .path("/mail/perma")
                    .appendPath(conversationId)
                    .build();
            // The explicit RaldevanActivity component keeps the VIEW intent inside this app.
            Intent i = new Intent(Intent.ACTION_VIEW,
                    uri,
                    requireContext().getApplicationContext(),
                    RaldevanActivity.class);
            startActivity(i);
        } else {
            // No data Uri is set, so the activity receives a plain launch intent.
            startActivity(new Intent(
                    requireContext().getApplicationContext(),
                    RaldevanActivity.class));
        }
    }

    /**
     * Click data for one row, reused across rebinds of the same view.
     */
    private static class RaldevanTag {
        String conversationId;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // bindView copies conversationid into the row tag. Subject, body and modified feed the
        // title and subtitle.
        return new ExecutorCursorLoader(
                requireActivity(),
                RaldevanDraftsContract.getContentUri(),
                new String[]{
                        "_id",
                        "conversationid",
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
        return R.string.delete_all_raldevan_drafts_title;
    }

    @Override
    protected int getDeleteAllMessageResId() {
        return R.string.delete_all_raldevan_drafts_message;
    }

    @Override
    protected DraftAdapter createAdapter() {
        // Starts with no cursor until the first load finishes.
        return new RaldevanAdapter(null);
    }

    @Override
    protected void deleteAllDrafts() {
        // Uses the same selection and args as the list, so delete-all removes only the current
        // user's raldevan drafts.
        if (isAdded()) {
            requireContext().getContentResolver().delete(
                    RaldevanDraftsContract.getContentUri(),
                    RaldevanDraftsFragment.selection(),
                    RaldevanDraftsFragment.selectionArgs());
        }
    }

    private class RaldevanAdapter extends DraftAdapter {

        public RaldevanAdapter(Cursor cursor) {
            super(cursor);
        }

        private void onItemClick(View view) {
            // This tag was filled for the row in bindView.
            openDraft((RaldevanTag) view.getTag(R.id.TAG_VIEW_CLICK));
        }

        @Override
        protected Uri getDraftUri(long itemId) {
            // The row _id is appended to the raldevan contract Uri, not the comment replies one, so
            // single deletes hit the same table as the list.
            return ContentUris.withAppendedId(RaldevanDraftsContract.getContentUri(), itemId);
        }

        @Override
        public void bindView(DraftViewHolder holder, Cursor cursor) {
            super.bindView(holder, cursor);
            final String subject = cursor.getString(cursor
                    .getColumnIndexOrThrow("subject"));
            final String body = cursor.getString(cursor
                    .getColumnIndexOrThrow("body"));
            // When the subject is null or empty, the body is used as the title.
            holder.binding.titleText.setText(TextUtils.isEmpty(subject) ? body : subject);
            holder.binding.subtitleText.setText(DateUtils.formatDateTime(
                    getContext(),
                    cursor.getLong(cursor.getColumnIndexOrThrow("modified")),
                    DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_ABBREV_ALL));
            // The tag is created once per item view and refreshed on each bind, so a recycled view
            // opens the conversation of the row now shown.
            RaldevanTag tag = (RaldevanTag) holder.itemView.getTag(R.id.TAG_VIEW_CLICK);
            if (tag == null) {
                tag = new RaldevanTag();
                holder.itemView.setTag(R.id.TAG_VIEW_CLICK, tag);
            }
            // A null or empty conversationid sends openDraft down the branch that starts the
            // activity with no data.
            tag.conversationId = cursor
                    .getString(cursor.getColumnIndexOrThrow("conversationid"));
        }

        @Override
        public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final DraftViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // A tap on the row opens the draft; the base adapter's listener on the delete button
            // handles deletion.
            holder.itemView.setOnClickListener(v -> onItemClick(v));
            return holder;
        }
    }
}

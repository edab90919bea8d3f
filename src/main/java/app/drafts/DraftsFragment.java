/*
 * Shows the signed-in user's saved post drafts followed by their comment drafts in a single list,
 * and opens the submit screen or the comment thread when a row is tapped. Two cursor loaders feed
 * it: loader 1 queries the submit drafts provider and loader 2 the comment replies provider, each
 * sorted newest first by the modified column. The loader callbacks route each cursor to its
 * adapter by loader id, and a ConcatAdapter chains the two adapters so posts sit above comments.
 * The same selection pairs drive both the queries and the delete-all action, so clearing removes
 * the rows the user sees.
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

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.ConcatAdapter;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.comments.reply.CommentRepliesContract;
import com.syrevo.android.reddit.submit.SubmitActivity;
import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import androidx.loader.content.Loader;
import app.util.RedditUrls;
import app.submit.SubmitDraftsContract;
import app.util.ThingIds;
import loader.ExecutorCursorLoader;

public class DraftsFragment extends DraftListFragment {

    
    /**
     * Matches comment drafts by the current username whose edit_name starts with t3; the ? is
     * filled by commentSelectionArgs, and both the loader query and deleteAllDrafts use this pair.
     */
    public static String commentSelection() {
        return "author=? AND edit_name LIKE 't3%'";
    }
    
    /**
     * The username is read at call time, so a different signed-in user is picked up the next time
     * a loader is created or drafts are deleted.
     */
    public static String[] commentSelectionArgs() {
        return new String[] {
                AppSettings.getInstance().getUsername(),
        };
    }
    
    /**
     * Post drafts are filtered only by author, with the ? bound by postSelectionArgs.
     */
    public static String postSelection() {
        return "author=?";
    }
    
    public static String[] postSelectionArgs() {
        return new String[] {
                AppSettings.getInstance().getUsername(),
        };
    }
    
    public static DraftsFragment newInstance() {
        return new DraftsFragment();
    }
    
    /**
     * Set by createAdapter and dereferenced by the loader callbacks without a null check.
     */
    private PostDraftAdapter postAdapter;
    private CommentDraftAdapter commentAdapter;
    
    /**
     * Stored as the row's click tag; bindView refills it from the cursor so a click sees the
     * values of the row last bound to that view.
     */
    private static class SubmitDraft {
        String title;
        String url;
        String text;
        String subreddit;
    }

    /**
     * Opens the submit screen prefilled with the given post draft.
     * @param draft
     */
    private void openSubmit(SubmitDraft draft) {
        String title = draft.title;
        String url = draft.url;
        String text = draft.text;
        String subreddit = draft.subreddit;
        
        // Only non-empty fields become query parameters, e.g. a draft with title "Hi" and empty
        // url and text yields /submit?title=Hi.
        Uri.Builder b = RedditUrls.REDDIT_URL.buildUpon().path("/submit");
        if (!TextUtils.isEmpty(title)) {
            b.appendQueryParameter("title", title);
        }
        if (!TextUtils.isEmpty(url)) {
            b.appendQueryParameter("url", url);
        }
        if (!TextUtils.isEmpty(text)) {
            b.appendQueryParameter("text", text);
        }
        
        // The explicit SubmitActivity component keeps the view intent inside the app instead of
        // letting the system pick a handler for the URL.
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW, b.build(),
                requireContext().getApplicationContext(), SubmitActivity.class);
        // The subreddit travels as an intent extra rather than in the URL.
        if (!TextUtils.isEmpty(subreddit)) {
            viewIntent.putExtra("subreddit", subreddit);
        }
        startActivity(viewIntent);
    }
    
    /**
     * Click tag for comment rows; holds only the edit_name needed to rebuild the thread link.
     */
    private static class CommentDraftTag {
        String editName;
    }
    
    /**
     * Opens the comment thread that the given comment draft belongs to.
     * @param tag
     */
    private void openCommentThread(CommentDraftTag tag) {
        // Drops the first three characters, so an edit_name of "t3_abc" gives "abc" and the URI
        // ends in comments/abc under the site URL.
        String linkId = ThingIds.stripKindPrefix(tag.editName);
        
        final Uri uri = RedditUrls.REDDIT_URL.buildUpon()
                .appendPath("comments")
                .appendPath(linkId)
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri, requireContext().getApplicationContext(), MainActivity.class));
    }
    
    @Override
    protected ConcatAdapter createAdapter() {
        // Both adapters start with null cursors; rows appear once onLoadFinished swaps in data.
        postAdapter = new PostDraftAdapter(null);
        commentAdapter = new CommentDraftAdapter(null);
        // The argument order fixes the display order: post drafts first, then comment drafts.
        return new ConcatAdapter(postAdapter, commentAdapter);
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // Any id other than 1 is treated as the comment loader, matching the ids 1 and 2
        // registered in initLoader.
        if (loader.getId() == 1) {
            postAdapter.swapCursor(c);
        } else {
            commentAdapter.swapCursor(c);
        }
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Mirrors the routing in onLoadFinished: id 2 builds the comment query and every other id
        // the post query.
        if (id != 2) {
            // The projection includes every column PostDraftAdapter.bindView reads by name;
            // getColumnIndexOrThrow throws if one is missing.
            return new ExecutorCursorLoader(requireActivity(), SubmitDraftsContract.getContentUri(),
                    new String[]{"_id", "title", "linkurl", "selftext", "subreddit", "modified"},
                    postSelection(), postSelectionArgs(),
                    "modified DESC");
        } else {
            // The projection covers body, modified and edit_name, which
            // CommentDraftAdapter.bindView reads by name.
            return new ExecutorCursorLoader(requireActivity(), CommentRepliesContract.getContentUri(),
                    new String[]{"_id", "edit_name", "subject", "recipient", "body", "modified"},
                    commentSelection(), commentSelectionArgs(), "modified DESC");
        }
    }
    
    @Override
    protected void deleteAllDrafts() {
        // requireContext throws when the fragment is detached, so both deletes are skipped then.
        if (isAdded()) {
            requireContext().getContentResolver().delete(SubmitDraftsContract.getContentUri(), postSelection(), postSelectionArgs());
            requireContext().getContentResolver().delete(CommentRepliesContract.getContentUri(), commentSelection(), commentSelectionArgs());
        }
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 1) {
            postAdapter.swapCursor(null);
        } else {
            commentAdapter.swapCursor(null);
        }
    }
    
    @Override
    protected void destroyLoaders() {
        // These ids must match those in initLoader and the id checks in the callbacks.
        LoaderManager.getInstance(this).destroyLoader(1);
        LoaderManager.getInstance(this).destroyLoader(2);
    }
    
    @Override
    protected int getDeleteAllMessageResId() {
        return R.string.delete_all_thread_drafts_message;
    }
    
    @Override
    protected int getDeleteAllTitleResId() {
        return R.string.delete_all_thread_drafts_title;
    }
    
    @Override
    protected void initLoader() {
        // LoaderManager.initLoader reuses an existing loader with the same id, so a repeated call
        // keeps the current loader instead of creating a new one.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        LoaderManager.getInstance(this).initLoader(2, null, this);
    }
    
    private class CommentDraftAdapter extends DraftAdapter {

        public CommentDraftAdapter(Cursor cursor) {
            super(cursor);
        }
        
        private void onItemClick(View view) {
            CommentDraftTag tag = (CommentDraftTag) view.getTag(R.id.TAG_VIEW_CLICK);
            openCommentThread(tag);
        }
        
        @Override
        protected Uri getDraftUri(long id) {
            return ContentUris.withAppendedId(CommentRepliesContract.getContentUri(), id);
        }
        
        @Override
        public void bindView(DraftViewHolder holder, Cursor cursor) {
            super.bindView(holder, cursor);
            
            // Comment drafts have no title, so the body is shown in the title slot.
            String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
            
            holder.binding.titleText.setText(body);
            // Formats the modified timestamp in milliseconds with abbreviated date, time and year.
            holder.binding.subtitleText.setText(DateUtils.formatDateTime(getContext(),
                    cursor.getLong(cursor.getColumnIndexOrThrow("modified")),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
            
            // The tag object is created once per row view and reused when the holder is recycled;
            // only its field is overwritten on each bind.
            CommentDraftTag tag = (CommentDraftTag) holder.itemView.getTag(R.id.TAG_VIEW_CLICK);
            if (tag == null) {
                tag = new CommentDraftTag();
                holder.itemView.setTag(R.id.TAG_VIEW_CLICK, tag);
            }
            tag.editName = cursor.getString(cursor.getColumnIndexOrThrow("edit_name"));
            
        }
        
        @Override
        public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DraftViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // The listener is attached once per holder and reads the tag at click time, so it acts
            // on whichever row was bound last.
            holder.itemView.setOnClickListener(view -> onItemClick(view));
            
            return holder;
        }
    }
    
    private class PostDraftAdapter extends DraftAdapter {

        public PostDraftAdapter(Cursor cursor) {
            super(cursor);
        }

        private void onItemClick(View view) {
            SubmitDraft draft = (SubmitDraft) view.getTag(R.id.TAG_VIEW_CLICK);
            openSubmit(draft);
        }
        
        @Override
        protected Uri getDraftUri(long id) {
            return ContentUris.withAppendedId(SubmitDraftsContract.getContentUri(), id);
        }

        @Override
        public void bindView(DraftViewHolder holder, Cursor cursor) {
            super.bindView(holder, cursor);
            
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            String url = cursor.getString(cursor.getColumnIndexOrThrow("linkurl"));
            String text = cursor.getString(cursor.getColumnIndexOrThrow("selftext"));
            
            holder.binding.titleText.setText(TextUtils.isEmpty(title) ? !TextUtils.isEmpty(url) ? url : text : title);
            holder.binding.subtitleText.setText(DateUtils.formatDateTime(getContext(),
                    cursor.getLong(cursor.getColumnIndexOrThrow("modified")),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
            
            SubmitDraft tag = (SubmitDraft) holder.itemView.getTag(R.id.TAG_VIEW_CLICK);
            if (tag == null) {
                tag = new SubmitDraft();
                holder.itemView.setTag(R.id.TAG_VIEW_CLICK, tag);
            }
            // Copies the row into the reusable tag so openSubmit gets this row's values, including
            // the subreddit, which is not displayed.
            tag.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            tag.url = cursor.getString(cursor.getColumnIndexOrThrow("linkurl"));
            tag.text = cursor.getString(cursor.getColumnIndexOrThrow("selftext"));
            tag.subreddit = cursor.getString(cursor.getColumnIndexOrThrow("subreddit"));
            
        }
        
        @Override
        public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DraftViewHolder holder = super.onCreateViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(view -> onItemClick(view));
            
            return holder;
        }
    }
}

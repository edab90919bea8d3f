/*
 * Lists the signed-in user's comment drafts from the comment replies provider and, on a tap, opens
 * the thread each draft belongs to. The list loader queries rows whose parent or edit_name carries
 * a t1 or t3 prefix, newest modified first, and hands the cursor to the shared draft adapter.
 * Binding stores each row's parent and edit_name in a tag on the item view, and a click reads that
 * tag in openDraft. A draft whose parent is a link opens at once. A draft that replies to or edits
 * a comment first goes through a second loader, which fetches that comment so its API Uri can be
 * built.
 */
package app.drafts;

import org.apache.commons.lang3.StringUtils;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.comments.reply.CommentRepliesContract;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.redditdonation.R;

import app.util.RedditUrls;
import loader.ExecutorCursorLoader;
import app.account.AppSettings;
import app.zalmevex.ThingInfoLoader;
import app.util.ThingIds;

/**
 * A list fragment representing the current user's comment reply and comment edit drafts.
 */
public class CommentDraftsFragment
        extends DraftListFragment {

    /**
     * Both ids live in this fragment's LoaderManager. They must differ so that restarting the
     * comment lookup never replaces the list loader.
     */
    private static final int LOADER_ID_DRAFTS = 1;
    private static final int LOADER_ID_COMMENT_FOR_EDITING = 2;

    public CommentDraftsFragment() {
    }

    /**
     * Matches the current user's drafts that reply to a comment (t1) or a link (t3), or that edit
     * a comment. deleteAllDrafts reuses the same string, so delete-all removes exactly the rows
     * the list shows.
     */
    public static String selection() {
        return "author=? AND (parent LIKE 't1%' OR parent LIKE 't3%' OR edit_name LIKE 't1%')";
    }

    /**
     * The single argument binds to author=?. It is read on every call, so a change of user takes
     * effect on the next query or delete.
     */
    public static String[] selectionArgs() {
        return new String[] {AppSettings.getInstance().getUsername()};
    }

    public static CommentDraftsFragment newInstance() {
        return new CommentDraftsFragment();
    }

    /**
     * Picks the screen from the tag's two columns. A parent of t3_abc opens the link's comments
     * page straight away. A parent of t1_xyz, or a non-empty edit_name, loads that comment first.
     * A row with neither does nothing.
     */
    private void openDraft(CommentTag tag) {
        final String parentFullname = tag.parentFullname;
        final String editName = tag.editName;
        // StringUtils.startsWith returns false for a null parent, so drafts without a parent fall
        // through to the edit_name check.
        final boolean isLink = StringUtils.startsWith(parentFullname, "t3");
        final boolean isComment = StringUtils.startsWith(parentFullname, "t1");
        // This is true whenever edit_name holds text. The link branch is tested first, so a row
        // with both a t3 parent and an edit_name opens the link.
        boolean isCompose = !TextUtils.isEmpty(editName);

        if (isLink) {
            // Removes the t3 kind prefix, so the built path is comments/<base36 id> under the base
            // Uri.
            String linkIdBase36 = ThingIds.stripKindPrefix(parentFullname);
            Uri uri = RedditUrls.BASE_URI.buildUpon()
                    .appendPath("comments")
                    .appendPath(linkIdBase36)
                    .build();
            // The explicit MainActivity component sends this VIEW intent to the app's own
            // activity, not to any handler of the Uri.
            Intent i = new Intent(Intent.ACTION_VIEW, uri, requireContext().getApplicationContext(), MainActivity.class);
            startActivity(i);
        } else if (isComment || isCompose) {
            // Reply to a comment or edit of a comment: load that comment, then open it
            Bundle loaderArgs = new Bundle();
            // A reply looks up its parent comment, and an edit looks up the comment named by
            // edit_name. When a t1 parent is present, it is used even if edit_name is also set.
            loaderArgs.putString("commentFullname", isComment ? parentFullname : editName);
            // restartLoader, unlike initLoader, throws away any earlier lookup. A second tap on a
            // different draft therefore gets a fresh load, not the previous result.
            LoaderManager.getInstance(this).restartLoader(
                    LOADER_ID_COMMENT_FOR_EDITING,
                    loaderArgs,
                    new LoaderManager.LoaderCallbacks<Thing>() {
                        @Override
                        public Loader<Thing> onCreateLoader(int id, Bundle args) {
                            // Reads back the fullname that openDraft put into the args Bundle.
                            return new ThingInfoLoader(CommentDraftsFragment.this.getContext(), args.getString("commentFullname"));
                        }

                        @Override
                        public void onLoadFinished(Loader<Thing> loader, Thing result) {
                            // A result that arrives while the fragment is not resumed is dropped.
                            // No activity is started and no toast is shown from the background.
                            if (!CommentDraftsFragment.this.isResumed()) {
                                return;
                            }

                            if (result != null) {
                                // The cast relies on the requested fullname being a comment,
                                // because both branches that reach this loader pass a t1 parent or
                                // an edit_name.
                                Uri commentUri = RedditUrls.getCommentApiUri((CommentThing) result);
                                Intent i = new Intent(
                                        Intent.ACTION_VIEW,
                                        commentUri,
                                        CommentDraftsFragment.this.requireContext().getApplicationContext(),
                                        MainActivity.class);
                                startActivity(i);
                            } else {
                                // A null result means the comment could not be loaded. The message
                                // depends on the isComment value captured in openDraft: it tells a
                                // failed reply apart from a failed edit.
                                Toast.makeText(
                                        getContext(),
                                        isComment ? R.string.error_loading_comment_for_reply : R.string.error_loading_comment_for_edit,
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                        }

                        @Override
                        public void onLoaderReset(Loader<Thing> loader) {
                        }
                    }
            );
        }
    }

    /**
     * Holds the click data for one row. The same instance is reused and overwritten each time a
     * view holder is rebound.
     */
    private static class CommentTag {
        String parentFullname;
        String editName;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Requests only the columns that bindView and the row tag read, filtered by selection()
        // and ordered newest first.
        return new ExecutorCursorLoader(
                requireActivity(),
                CommentRepliesContract.getContentUri(),
                new String[] {
                        "_id",
                        "parent",
                        "edit_name",
                        "body",
                        "modified"},
                selection(),
                selectionArgs(),
                "modified DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter was installed in onViewCreated before initLoader ran, so it is present when
        // the first cursor arrives.
        getDraftAdapter().swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the old cursor when the loader resets.
        getDraftAdapter().swapCursor(null);
    }

    @Override
    protected void destroyLoaders() {
        // The pending comment lookup is destroyed along with the list loader, so no lookup
        // callback runs after the view is gone.
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID_DRAFTS);
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID_COMMENT_FOR_EDITING);
    }

    @Override
    protected void initLoader() {
        // Uses LOADER_ID_DRAFTS in place of the base class's id 0, matching the ids destroyed in
        // destroyLoaders.
        LoaderManager.getInstance(this).initLoader(LOADER_ID_DRAFTS, null, this);
    }

    @Override
    protected int getDeleteAllMessageResId() {
        return R.string.delete_all_comment_drafts_message;
    }

    @Override
    protected int getDeleteAllTitleResId() {
        return R.string.delete_all_comment_drafts_title;
    }

    @Override
    protected DraftAdapter createAdapter() {
        // Starts empty; onLoadFinished supplies the cursor.
        return new CommentAdapter(null);
    }

    @Override
    protected void deleteAllDrafts() {
        // Skips the delete when the fragment is detached, because requireContext would throw.
        if (isAdded()) {
            requireContext().getContentResolver().delete(CommentRepliesContract.getContentUri(),
                    CommentDraftsFragment.selection(),
                    CommentDraftsFragment.selectionArgs());
        }
    }

    private class CommentAdapter extends DraftAdapter {

        public CommentAdapter(Cursor cursor) {
            super(cursor);
        }

        private void onItemClick(View view) {
            openDraft((CommentTag) view.getTag(R.id.TAG_VIEW_CLICK));
        }

        @Override
        protected Uri getDraftUri(long itemId) {
            return ContentUris.withAppendedId(CommentRepliesContract.getContentUri(), itemId);
        }

        @Override
        public void bindView(DraftViewHolder holder, Cursor cursor) {
            // The base bind runs first and sets the delete button's row id for this position.
            super.bindView(holder, cursor);
            holder.binding.titleText.setText(cursor.getString(cursor
                    .getColumnIndexOrThrow("body")));
            // The modified column holds epoch milliseconds. It is shown as an abbreviated date and
            // time that includes the year.
            holder.binding.subtitleText.setText(android.text.format.DateUtils.formatDateTime(
                    getContext(),
                    cursor.getLong(cursor.getColumnIndexOrThrow("modified")),
                    android.text.format.DateUtils.FORMAT_SHOW_DATE
                            | android.text.format.DateUtils.FORMAT_SHOW_TIME
                            | android.text.format.DateUtils.FORMAT_SHOW_YEAR
                            | android.text.format.DateUtils.FORMAT_ABBREV_ALL));
            // One tag is made per item view and refreshed on every bind, so a recycled view always
            // opens the row it currently shows.
            CommentTag tag = (CommentTag) holder.itemView.getTag(R.id.TAG_VIEW_CLICK);
            if (tag == null) {
                tag = new CommentTag();
                holder.itemView.setTag(R.id.TAG_VIEW_CLICK, tag);
            }
            tag.parentFullname = cursor
                    .getString(cursor.getColumnIndexOrThrow("parent"));
            tag.editName = cursor
                    .getString(cursor.getColumnIndexOrThrow("edit_name"));
        }

        @Override
        public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final DraftViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // A tap on the row opens the draft. The base adapter's listener on the delete button
            // handles deletion separately.
            holder.itemView.setOnClickListener(v -> onItemClick(v));
            return holder;
        }
    }
}

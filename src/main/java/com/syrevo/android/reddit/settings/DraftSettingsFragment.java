/*
 * Settings screen that lists saved drafts by category, each category preference showing a
 * pluralized count as its summary. Counts are recomputed on every resume by querying content
 * providers with the selection and arguments supplied by the drafts fragments. The comment replies
 * provider is queried three times, with different selections for submissions, comments and
 * messages.
 */
package com.syrevo.android.reddit.settings;

import android.database.Cursor;
import android.net.Uri;

import com.syrevo.android.reddit.comments.reply.CommentRepliesContract;
import com.syrevo.android.redditdonation.R;

import app.drafts.CommentDraftsFragment;
import app.drafts.DraftsFragment;
import app.drafts.InboxDraftsFragment;
import app.drafts.RaldevanDraftsFragment;
import app.submit.SubmitDraftsContract;
import raldevan.drafts.RaldevanDraftsContract;

public class DraftSettingsFragment extends RifBaseSettingsFragment {

	@Override
	protected int getPreferencesXmlResId() {
		return R.xml.draft_preferences;
	}
	
	@Override
	protected boolean shouldShowBackButton() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on each resume rather than once at creation, so the counts are re-read whenever the
		// screen comes back into view.
		updateDraftCounts();
	}
	
	private void updateDraftCounts() {
		// The submission count sums posts from the submit drafts provider and replies matching
		// DraftsFragment's comment selection. For example, 2 post drafts plus 1 matching reply
		// give 3.
		int submitCount = countDrafts(SubmitDraftsContract.getContentUri(),
				DraftsFragment.postSelection(),
				DraftsFragment.postSelectionArgs())
				+ countDrafts(CommentRepliesContract.getContentUri(),
						DraftsFragment.commentSelection(),
						DraftsFragment.commentSelectionArgs());
		requirePreference("SUBMISSION_DRAFTS")
				.setSummary(getResources().getQuantityString(R.plurals.draft_count,
						submitCount, submitCount));

		// Comment drafts
		int commentCount = countDrafts(CommentRepliesContract.getContentUri(),
				CommentDraftsFragment.selection(), CommentDraftsFragment.selectionArgs());
		requirePreference("COMMENT_DRAFTS").setSummary(
				getResources().getQuantityString(R.plurals.draft_count, commentCount, commentCount));

		// Message drafts
		int messageCount = countDrafts(CommentRepliesContract.getContentUri(),
				InboxDraftsFragment.selection(), InboxDraftsFragment.selectionArgs());
		requirePreference("MESSAGE_DRAFTS").setSummary(
				getResources().getQuantityString(R.plurals.draft_count, messageCount, messageCount));

		// Raldevan drafts
		int raldevanCount = countDrafts(RaldevanDraftsContract.getContentUri(),
				RaldevanDraftsFragment.selection(), RaldevanDraftsFragment.selectionArgs());
		requirePreference("RALDEVAN_DRAFTS").setSummary(
				getResources().getQuantityString(R.plurals.draft_count, raldevanCount, raldevanCount));
	}
	
	/**
	 * Counts rows by querying only the _id column. A null cursor counts as 0, and the finally
	 * block closes the cursor even if getCount throws.
	 */
	private int countDrafts(android.net.Uri contentUri, String selection, String[] selectionArgs) {
		Cursor cursor = requireContext().getContentResolver().query(
				contentUri, new String[] { "_id" }, selection, selectionArgs, null);
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}
}

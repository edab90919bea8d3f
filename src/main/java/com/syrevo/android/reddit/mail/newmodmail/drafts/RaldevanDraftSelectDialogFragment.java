/*
 * Shows a list of stored drafts and returns the chosen one to the fragment that opened the dialog.
 * newInstance stores a SQL selection and its arguments in the arguments bundle, and onCreate reads
 * them back. onCreateDialog inflates the layout and builds a CursorAdapter with no cursor.
 * onCreateLoader queries the draft content URI with that selection, and onLoadFinished swaps each
 * result into the adapter. A row tap rebuilds a RaldevanDraft from the cursor row and delivers it
 * through the target fragment's onActivityResult. A confirmed delete removes the row by _id
 * through the content resolver.
 */
package com.syrevo.android.reddit.mail.newmodmail.drafts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrevo.android.reddit.dialog.BaseDialogFragment;
import com.syrevo.android.reddit.dialog.ConfirmDialogFragment;
import com.syrevo.android.reddit.loader.DraftsCursorLoader;
import app.account.AppSettings;
import app.raldevan.RaldevanAuthorFilter;
import com.syrevo.android.redditdonation.R;

/**
 * Lists stored raldevan drafts matching a caller-given selection, newest first. Tapping a row sends
 * the draft back to the target fragment. A row's delete button removes it after confirmation.
 */
public class RaldevanDraftSelectDialogFragment extends BaseDialogFragment
		implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Filled by the binding in onCreateDialog and cleared through unbinder in onDestroyView.
	 */
	@BindView(R.id.listView)
	ListView mListView;
	private Unbinder unbinder;
	private View dialogView;
	private CursorAdapter adapter;
	/**
	 * Either value may be null, because newInstance stores whatever the caller passed.
	 */
	private String querySelection;
	private String[] querySelectionArgs;

	/**
	 * The target fragment and request code are how onItemClick delivers the picked draft. The
	 * query parts go into the arguments bundle so they survive re-creation of the fragment.
	 */
	public static RaldevanDraftSelectDialogFragment newInstance(
			Fragment fragment, int requestCode, String querySelection, String[] querySelectionArgs) {
		RaldevanDraftSelectDialogFragment frag = new RaldevanDraftSelectDialogFragment();
		frag.setTargetFragment(fragment, requestCode);
		Bundle args = new Bundle();
		args.putString("querySelection", querySelection);
		args.putStringArray("querySelectionArgs", querySelectionArgs);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		querySelection = getArguments().getString("querySelection");
		querySelectionArgs = getArguments().getStringArray("querySelectionArgs");
	}

	@Override
	public void onDestroyView() {
		// unbinder is only set in onCreateDialog, so this relies on the dialog having been created
		// first.
		unbinder.unbind();
		dialogView = null;
		super.onDestroyView();
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		dialogView = layoutInflater.inflate(R.layout.draft_select_dialog, null, false);
		unbinder = ButterKnife.bind(this, dialogView);

		// Starts with no cursor. Rows appear only once onLoadFinished swaps in a query result.
		adapter = new CursorAdapter(getActivity(), null, 0)
		{
			@Override
			public View newView(final Context context, final Cursor cursor, final ViewGroup parent)
			{
				final LayoutInflater inflater = G0().getLayoutInflater();
				final View view = inflater.inflate(R.layout.drafts_list_item, parent, false);
				view.setBackgroundResource(0);
				final ItemViewHolder holder = new ItemViewHolder();
				ButterKnife.bind(holder, view);
				// The holder is stored under a tag key so bindView reuses the already bound
				// TextViews of a recycled row.
				view.setTag(R.id.TAG_HOLDER, holder);
				return view;
			}

			@Override
			public void bindView(final View view, final Context context, final Cursor cursor)
			{
				ItemViewHolder holder = (ItemViewHolder) view.getTag(R.id.TAG_HOLDER);
				String subject = cursor.getString(cursor.getColumnIndex("subject"));
				String body = cursor.getString(cursor.getColumnIndex("body"));
				// Shows the subject, or the body when the subject is null or empty. For example,
				// subject "" with body "Hi" shows "Hi".
				holder.text1.setText(TextUtils.isEmpty(subject) ? body : subject);
				// modified is read as a millisecond timestamp and shown as an abbreviated date
				// with year and time.
				holder.text2.setText(DateUtils.formatDateTime(N0(),
						cursor.getLong(cursor.getColumnIndex("modified")),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
								| DateUtils.FORMAT_ABBREV_ALL));
			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		// Loader id 0 is the only one used; onCreateLoader ignores the id it is given.
		LoaderManager.getInstance(this).e(0, null, this);

		return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getDialogTheme()))
				.setTitle(R.string.draft_select_dialog_title)
				.setView(dialogView)
				.setNegativeButton(R.string.Cancel, null)
				.create();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// CursorAdapter's item is its cursor moved to this position, so the reads below come from
		// the tapped row. id is that row's _id.
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		RaldevanDraft draft = new RaldevanDraft();
		draft.setId(id);
		String replyas = cursor.getString(cursor.getColumnIndex("replyas"));
		// valueOf throws IllegalArgumentException unless the stored text exactly matches a
		// RaldevanAuthorFilter constant name, and NullPointerException on null.
		draft.setReplyAs(RaldevanAuthorFilter.valueOf(replyas));
		draft.setSubreddit(cursor.getString(cursor.getColumnIndex("subreddit")));
		draft.setBody(cursor.getString(cursor.getColumnIndex("body")));
		draft.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
		draft.setRecipient(cursor.getString(cursor.getColumnIndex("recipient")));
		draft.setConversationId(cursor.getString(cursor.getColumnIndex("conversationid")));
		
		Intent result = new Intent();
		result.putExtra("com.syrevo.android.reddit.EXTRA_DRAFT", draft);
		// The result goes straight to the target fragment's onActivityResult. getTargetFragment()
		// must be non-null here.
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
		// dismissAllowingStateLoss lets the dialog close even after the host's state has been
		// saved.
		dismissAllowingStateLoss();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The projection must include _id, which CursorAdapter requires, and every column that
		// bindView and onItemClick read. Sorting by modified DESC puts the newest draft first.
		return new DraftsCursorLoader(getContext(), RaldevanDraftContract.getContentUri(),
				new String[]{
						"_id",
						"replyas",
						"subreddit",
						"body",
						"subject",
						"recipient",
						"conversationid",
						"modified"
				},
				querySelection, querySelectionArgs,
				"modified DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Each new result replaces the adapter's cursor, and the list redraws from it.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Detaches the cursor so the list stops reading from data the loader is releasing.
		adapter.swapCursor(null);
	}

	/**
	 * Non-static, so its click handler can reach showDeleteConfirmation on the enclosing fragment.
	 */
	class ItemViewHolder {
		@BindView(android.R.id.text1)
		TextView text1;
		@BindView(android.R.id.text2)
		TextView text2;

		@OnClick(R.id.delete_button)
		public void onClickDelete(View view) {
			showDeleteConfirmation(view);
		}
	}

	/**
	 * Maps the tapped button back to its row: getPositionForView finds the list item that contains
	 * the button, and that row's cursor supplies the _id.
	 */
	private void showDeleteConfirmation(View view) {
		final ListView listView1 = (ListView) dialogView.findViewById(R.id.listView);
		final int positionForView = listView1.getPositionForView(view);
		final Cursor cursor = (Cursor) listView1.getItemAtPosition(positionForView);
		// The id is read now, not on confirmation, because by then the cursor may have moved or
		// been swapped.
		final long id = cursor.getLong(cursor.getColumnIndex("_id"));
		// Show confirmation prompt
		final ConfirmDialogFragment deleteConfirmationDialog = ConfirmDialogFragment.newInstance(R.string.delete_draft_confirmation_title,
				R.string.delete_draft_confirmation,
				R.string.yes_delete,
                0,
				R.string.Cancel);
		deleteConfirmationDialog.setOnConfirmListener(new Runnable() {
			@Override
			public void run() {
				if (s1()) {
					// Deletes only this draft's URI, the content URI with the id appended, with no
					// extra selection.
					N0().getContentResolver().delete(
							ContentUris.withAppendedId(RaldevanDraftContract.getContentUri(), id),
							null, null);
				}
			}
		});
		deleteConfirmationDialog.w3(getFragmentManager(), "confirm_delete");
	}
}

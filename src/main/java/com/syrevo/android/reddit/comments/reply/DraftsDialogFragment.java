/*
 * Shows a dialog that lists rows from the comment replies provider, newest first, filtered by the
 * selection passed to newInstance. onCreate reads those arguments before onCreateDialog builds the
 * list and starts loader 0, and onLoadFinished swaps that loader's cursor into the adapter.
 * Tapping a row copies its columns into a CommentDraft, posts it as a fragment result under the
 * request key and dismisses the dialog. Each row's delete button asks for confirmation and then
 * deletes that row by id through the content resolver.
 */
package com.syrevo.android.reddit.comments.reply;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.account.AppSettings;

import app.binding.DraftSelectDialogBinding;
import app.binding.DraftsItemBinding;

import loader.ExecutorCursorLoader;

import app.ui.dialog.BaseDialog;

import com.syrevo.android.redditdonation.R;

public class DraftsDialogFragment extends BaseDialog
		implements AdapterView.OnItemClickListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	private DraftSelectDialogBinding binding;
	private CursorAdapter adapter;
	private String requestKey;
	private String querySelection;
	private String[] querySelectionArgs;

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		binding = DraftSelectDialogBinding.inflate(requireActivity().getLayoutInflater(), null, false);
		// Each row shows the subject, or the body when the subject is empty, and below it the
		// modified time formatted with date, year and time.
		adapter = new CursorAdapter(getActivity(), null, 0) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.drafts_list_item, parent, false);
				view.setBackgroundResource(0);
				// The holder is kept in a view tag so bindView reuses its binding; this is also
				// where the row's delete button gets its listener.
				view.setTag(R.id.TAG_HOLDER, new DraftViewHolder(view));
				return view;
			}
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				DraftViewHolder holder = (DraftViewHolder) view.getTag(R.id.TAG_HOLDER);
				String subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
				String text = cursor.getString(cursor.getColumnIndexOrThrow("body"));
				String title = TextUtils.isEmpty(subject) ?
						text :
						subject;
				holder.binding.titleText.setText(title);
				// DateUtils reads "modified" as milliseconds since the epoch.
				long modified = cursor.getLong(cursor.getColumnIndexOrThrow("modified"));
				String lastModified = DateUtils.formatDateTime(requireContext(), modified,
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				holder.binding.subtitleText.setText(lastModified);
			}
		};
		binding.listView.setAdapter(adapter);
		binding.listView.setOnItemClickListener(this);

		// onCreateLoader ignores the id and args and uses the selection fields, so onCreate must
		// have filled them before this runs.
		LoaderManager.getInstance(this).initLoader(0, null, this);

		Context dialogContext = new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getDialogTheme());
		return new AlertDialog.Builder(dialogContext)
				.setTitle(R.string.draft_select_dialog_title)
				.setView(binding.getRoot())
				.setNegativeButton(R.string.Cancel, null)
				.create();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The binding is cleared here, and showDeleteConfirmation reads it, so it must only run
		// while the view exists.
		binding = null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor c = (Cursor) parent.getItemAtPosition(position);
		CommentDraft draft = new CommentDraft();
		// CursorAdapter takes row ids from the "_id" column, so this id is the row's "_id" value.
		draft.setDraftId(id);
		draft.setBody(c.getString(c.getColumnIndexOrThrow("body")));
		draft.setRecipient(c.getString(c.getColumnIndexOrThrow("recipient")));
		draft.setSubject(c.getString(c.getColumnIndexOrThrow("subject")));
		Bundle result = new Bundle();
		result.putParcelable("com.syrevo.android.reddit.EXTRA_DRAFT", draft);
		// The listener registered for requestKey on the parent fragment manager receives the draft
		// under the "EXTRA_DRAFT" key.
		getParentFragmentManager().setFragmentResult(requestKey, result);
		// The loss-allowing variant does not throw if the click arrives after state was saved.
		dismissAllowingStateLoss();
	}

	/**
	 * The values are kept in the arguments bundle so a recreated fragment reads them again in
	 * onCreate.
	 */
	public static DraftsDialogFragment newInstance(String requestKey, String querySelection, String[] querySelectionArgs) {
		DraftsDialogFragment f = new DraftsDialogFragment();
		Bundle args = new Bundle();
		args.putString("querySelection", querySelection);
		args.putStringArray("querySelectionArgs", querySelectionArgs);
		args.putString("requestKey", requestKey);
		f.setArguments(args);
		return f;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// "_id" must be in the projection because CursorAdapter needs it, and "modified DESC" puts
		// the latest change first.
		return new ExecutorCursorLoader(
				requireContext(),
				CommentRepliesContract.getContentUri(),
				new String[] {
						"_id",
						"body",
						"recipient",
						"subject",
						"modified" },
				querySelection,
				querySelectionArgs,
				"modified DESC");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the old cursor when the loader resets.
		adapter.swapCursor(null);
	}

	class DraftViewHolder {

		final DraftsItemBinding binding;

		DraftViewHolder(View view) {
			binding = DraftsItemBinding.bind(view);
			binding.deleteButton.setOnClickListener(this::onDeleteClicked);
		}

		private void onDeleteClicked(View view) {
			showDeleteConfirmation(view);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		querySelection = requireArguments().getString("querySelection");
		querySelectionArgs = requireArguments().getStringArray("querySelectionArgs");
		requestKey = requireArguments().getString("requestKey");
	}

	private void showDeleteConfirmation(View clickedView) {
		// getPositionForView maps the clicked delete button to its row. The id is read now, so the
		// confirmation deletes that row even if the cursor changes meanwhile.
		Cursor c = (Cursor) binding.listView.getItemAtPosition(
				binding.listView.getPositionForView(clickedView));
		final long draftId = c.getLong(c.getColumnIndexOrThrow("_id"));

		new AlertDialog.Builder(requireContext())
				.setTitle(R.string.delete_draft_confirmation_title)
				.setMessage(R.string.delete_draft_confirmation)
				.setPositiveButton(R.string.yes_delete, (dialog, which) -> deleteDraft(draftId, dialog, which))
				.setNegativeButton(R.string.Cancel, null)
				.show();
	}

	private void deleteDraft(long draftId, DialogInterface dialog, int which) {
		// The confirmation can outlive the fragment, so the delete only runs while it is added;
		// the list itself is not refreshed here.
		if (isAdded()) {
			requireContext().getContentResolver().delete(
					ContentUris.withAppendedId(CommentRepliesContract.getContentUri(), draftId),
					null,
					null
			);
		}
	}
}

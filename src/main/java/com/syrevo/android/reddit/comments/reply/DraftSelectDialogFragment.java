/*
 * Shows a dialog listing saved comment drafts, newest first, and returns the chosen one to a
 * target fragment. newInstance stores the target, request code and query selection; onCreate reads
 * the selection back. onCreateDialog inflates the list and sets up a cursor adapter, and the
 * cursor from the loader made in onCreateLoader fills it through onLoadFinished. A row tap packs
 * the draft into an Intent for the target and closes the dialog, while a row's delete button asks
 * for confirmation before deleting that draft through the content resolver.
 */
package com.syrevo.android.reddit.comments.reply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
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
import com.syrevo.android.redditdonation.R;

public class DraftSelectDialogFragment extends BaseDialogFragment
		implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	@BindView(R.id.listView)
	ListView mListView;
	private Unbinder unbinder;
	/**
	 * Created in onCreateDialog; the loader callbacks swap cursors into it.
	 */
	private CursorAdapter cursorAdapter;

	/**
	 * Read from the arguments in onCreate and passed unchanged to the drafts loader.
	 */
	private String querySelection;
	private String[] querySelectionArgs;

	/**
	 * Inflated dialog content; confirmDeleteDraft finds the list through it, and it is nulled in
	 * onDestroyView.
	 */
	private View dialogView;

	private void confirmDeleteDraft(View clickedButtonView) {
		ListView listView = (ListView) dialogView.findViewById(R.id.listView);
		// Maps the clicked delete button back to its row, and CursorAdapter moves the shared
		// cursor to that row when the item is fetched.
		int position = listView.getPositionForView(clickedButtonView);
		Cursor item = (Cursor) listView.getItemAtPosition(position);

		// The id is copied into a final local now, because the shared cursor may point at another
		// row or be swapped by the time the user confirms.
		final long draftId = item.getLong(item.getColumnIndex("_id"));
		ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
				R.string.delete_draft_confirmation_title,
				R.string.delete_draft_confirmation, R.string.yes_delete, 0, R.string.Cancel);
		dialog.setOnConfirmListener(new Runnable() {
			@Override
			public void run() {
				if (s1()) {
					Context context = N0();
					ContentResolver contentResolver = context.getContentResolver();
					// Deletes only the row whose id is appended to the replies content URI.
					contentResolver.delete(
							ContentUris.withAppendedId(CommentRepliesContract.getContentUri(), draftId),
							null, null);
				}
			}
		});
		dialog.w3(getFragmentManager(), "confirm_delete");
	}

	public static DraftSelectDialogFragment newInstance(Fragment target, int requestCode,
			String querySelection, String[] querySelectionArgs) {
		DraftSelectDialogFragment frag = new DraftSelectDialogFragment();

		// The target fragment and request code are how onItemClick later returns the chosen draft.
		frag.setTargetFragment(target, requestCode);

		Bundle args = new Bundle();
		args.putString("querySelection", querySelection);
		args.putStringArray("querySelectionArgs", querySelectionArgs);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the previous cursor; the loader manages the cursors it
		// delivers.
		cursorAdapter.swapCursor(data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		querySelection = args.getString("querySelection");
		querySelectionArgs = args.getStringArray("querySelectionArgs");
	}

	@Override
	public void onDestroyView() {
		// Releases the ButterKnife bindings made in onCreateDialog.
		unbinder.unbind();
		dialogView = null;

		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor draft = (Cursor) parent.getItemAtPosition(position);

		CommentDraft commentDraft = new CommentDraft();
		// The adapter id comes from the cursor's _id column, which CursorAdapter requires, so it
		// equals the draft's row id.
		commentDraft.setId(id);
		commentDraft.setBody(draft.getString(draft.getColumnIndex("body")));
		commentDraft.setRecipient(draft.getString(draft.getColumnIndex("recipient")));
		commentDraft.setSubject(draft.getString(draft.getColumnIndex("subject")));

		Intent data = new Intent();
		data.putExtra("com.syrevo.android.reddit.EXTRA_DRAFT", commentDraft);

		// Hand the selected draft back to the target fragment
		getTargetFragment().D1(getTargetRequestCode(), Activity.RESULT_OK, data);

		// Allowing state loss lets the dialog close even if the activity's state was already
		// saved.
		dismissAllowingStateLoss();
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialogView = getActivity().getLayoutInflater().inflate(R.layout.draft_select_dialog, null, false);
		unbinder = ButterKnife.bind(this, dialogView);

		// Setup the list view with the cursor adapter
		cursorAdapter = new CursorAdapter(getActivity(), null, 0) {
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				ItemViewHolder itemHolder = (ItemViewHolder) view.getTag(R.id.TAG_HOLDER);
				String subject = cursor.getString(cursor.getColumnIndex("subject"));
				String body = cursor.getString(cursor.getColumnIndex("body"));

				// A draft with an empty subject, such as a plain reply, shows its body as the
				// first line instead.
				itemHolder.text1.setText(TextUtils.isEmpty(subject) ? body : subject);
				// The modified column is read as epoch milliseconds and shown with abbreviated
				// date, year and time.
				itemHolder.text2.setText(DateUtils.formatDateTime(N0(),
						cursor.getLong(cursor.getColumnIndex("modified")),
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
								| DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME));
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				View view = G0().getLayoutInflater()
						.inflate(R.layout.drafts_list_item, parent, false);
				view.setBackgroundResource(0);

				ItemViewHolder itemHolder = new ItemViewHolder();
				ButterKnife.bind(itemHolder, view);
				// The holder travels with the recycled row view under TAG_HOLDER, so bindView
				// looks it up instead of searching the views again.
				view.setTag(R.id.TAG_HOLDER, itemHolder);
				return view;
			}
		};
		mListView.setAdapter(cursorAdapter);
		mListView.setOnItemClickListener(this);
		LoaderManager.getInstance(this).e(0, null, this);

		// The dialog uses the app's current theme resource; the Cancel button has no listener and
		// only closes the dialog.
		return (new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getThemeResId()))
						.setTitle(R.string.draft_select_dialog_title)
						.setView(dialogView)
						.setNegativeButton(R.string.Cancel, null)
						.create()
		);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loads id, body, recipient, subject and modified for drafts matching the stored
		// selection, sorted by modified descending so the newest is first.
		return new DraftsCursorLoader(getContext(), CommentRepliesContract.getContentUri(),
				new String[]{"_id", "body", "recipient", "subject", "modified"},
				querySelection, querySelectionArgs,
				"modified DESC");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's hold on the old cursor before the loader releases it.
		cursorAdapter.swapCursor(null);
	}

	/**
	 * Row holder; being an inner class it reaches the fragment, so onClickDelete can hand the
	 * button to confirmDeleteDraft.
	 */
	class ItemViewHolder {
		@BindView(android.R.id.text1)
		TextView text1;
		@BindView(android.R.id.text2)
		TextView text2;

		@OnClick
		public void onClickDelete(View clickedButtonView) {
			confirmDeleteDraft(clickedButtonView);
		}
	}
}

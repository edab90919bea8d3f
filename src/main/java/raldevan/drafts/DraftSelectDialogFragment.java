/*
 * Fills a cancelable list dialog through a loader that queries the drafts content URI with the
 * caller's selection, sorted newest-modified first. onCreate reads the arguments stored by
 * newInstance, onCreateDialog builds the binding, adapter and loader, and the loader callbacks
 * swap cursors into the adapter. Each row's delete button finds its row through the list view and,
 * once confirmed, deletes that id through the content resolver. A row click rebuilds a
 * RaldevanDraft from the cursor and hands it to the parent fragment manager.
 */
package raldevan.drafts;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.account.AppSettings;
import app.binding.DraftSelectDialogBinding;
import app.binding.DraftsItemBinding;
import app.raldevan.RaldevanAuthorFilter;
import app.ui.dialog.BaseDialog;
import loader.ExecutorCursorLoader;

import com.syrevo.android.reddit.mail.newmodmail.drafts.RaldevanDraft;
import com.syrevo.android.redditdonation.R;

/**
 * Dialog listing raldevan drafts, newest first, narrowed by the selection given to newInstance.
 * Picking a row posts the draft as a fragment result under requestKey and closes the dialog.
 */
public class DraftSelectDialogFragment extends BaseDialog implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Non-null only from onCreateDialog until onDestroyView.
	 */
	private DraftSelectDialogBinding binding;
	private CursorAdapter adapter;
	/**
	 * Read back from the arguments in onCreate and passed unchanged to the loader; either is null
	 * when the caller passed null.
	 */
	private String querySelection;
	private String[] querySelectionArgs;

	/**
	 * The parent must listen on its own fragment manager under this same key to receive the picked
	 * draft.
	 */
	private String requestKey;

	/**
	 * Inner rather than static so the delete handler can reach the fragment; newView creates one
	 * per inflated row and stores it under the TAG_HOLDER tag.
	 */
	class DraftViewHolder {

		final DraftsItemBinding binding;

		DraftViewHolder(final View view) {
			binding = DraftsItemBinding.bind(view);

			binding.deleteButton.setOnClickListener(this::onDeleteClicked);
		}

		private void onDeleteClicked(final View v) {
			showDeleteConfirmation(v);
		}
	}


	/**
	 * getPositionForView maps the clicked button to its row's position, and the cursor returned is
	 * the adapter's cursor moved to that row. The id is read now, before the dialog shows, because
	 * the cursor can move or be swapped while the user decides.
	 */
	private void showDeleteConfirmation(final View v) {
		Cursor item = (Cursor) binding.listView.getItemAtPosition(binding.listView.getPositionForView(v));
		final long deleteId = item.getLong(item.getColumnIndexOrThrow(RaldevanDraftsContract._ID));

		new AlertDialog.Builder(requireContext())
				.setTitle(R.string.delete_draft_confirmation_title)
				.setMessage(R.string.delete_draft_confirmation)
				.setPositiveButton(R.string.yes_delete, (dialog, which) -> deleteDraft(deleteId, dialog, which))
				.setNegativeButton(R.string.Cancel, null)
				.show();

	}

	private void deleteDraft(final long deleteId, DialogInterface dialog, int which) {
		// The confirmation dialog can outlive this fragment, and requireContext would throw once
		// it is detached.
		if (isAdded()) {
			requireContext().getContentResolver()
					.delete(ContentUris.withAppendedId(RaldevanDraftsContract.getContentUri(), deleteId),
							null, null);

		}
	}


	/**
	 * The values go into the arguments bundle so they come back after the fragment is recreated;
	 * the keys must match those read in onCreate.
	 */
	public static DraftSelectDialogFragment newInstance(String requestKey, String selection, String[] selectionArgs) {
		DraftSelectDialogFragment fragment = new DraftSelectDialogFragment();
		Bundle args = new Bundle();

		args.putString("querySelection", selection);
		args.putStringArray("querySelectionArgs", selectionArgs);

		args.putString("requestKey", requestKey);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
		// swapCursor hands back the previous cursor without closing it.
		adapter.swapCursor(data);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	@SuppressLint("InflateParams")
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Inflated without a parent because the dialog does not exist yet, which is why the
		// inflate lint warning is suppressed.
		binding = DraftSelectDialogBinding.inflate(requireActivity().getLayoutInflater(), null, false);

		// Flags 0 registers no content observer, so the list changes only when the loader delivers
		// a new cursor.
		adapter = new CursorAdapter(getActivity(), null, 0) {

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				// The holder was attached in newView; views are reused, so only the texts are
				// rebound here.
				DraftViewHolder holder = (DraftViewHolder) view.getTag(R.id.TAG_HOLDER);

				String subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));

				String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
				// An empty or null subject falls back to the body: subject "" and body "Hi" show
				// "Hi".
				holder.binding.titleText.setText(TextUtils.isEmpty(subject) ? body : subject);

				// Read as epoch milliseconds, the unit formatDateTime expects.
				long modified = cursor.getLong(cursor.getColumnIndexOrThrow("modified"));

				holder.binding.subtitleText.setText(DateUtils.formatDateTime(getContext(), modified,
						DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_YEAR));

			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				View v = getLayoutInflater()
						.inflate(R.layout.drafts_list_item, parent, false);
				// Resource 0 removes the row layout's background.
				v.setBackgroundResource(0);
				v.setTag(R.id.TAG_HOLDER, new DraftViewHolder(v));
				return v;
			}
		};

		binding.listView.setAdapter(adapter);
		binding.listView.setOnItemClickListener(this);

		// With id 0, initLoader reuses an existing loader after recreation and delivers its last
		// cursor again instead of querying anew.
		LoaderManager.getInstance(this)
				.initLoader(0, null, this);

		return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				AppSettings.getInstance().getTheme()))
				.setTitle(R.string.draft_select_dialog_title)
				.setView(binding.getRoot())
				.setNegativeButton(R.string.Cancel, null)
				.create();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The adapter's cursor moved to pos; the id parameter is its _id column, as CursorAdapter
		// requires that column.
		Cursor item = (Cursor) parent.getItemAtPosition(pos);

		RaldevanDraft draft = new RaldevanDraft();
		draft.setId(id);
		// valueOf throws if the stored name is not a RaldevanAuthorFilter constant, or if it is
		// null.
		draft.setReplyAs(RaldevanAuthorFilter.valueOf(item.getString(item.getColumnIndexOrThrow("replyas"))));
		draft.setSubreddit(item.getString(item.getColumnIndexOrThrow("subreddit")));

		draft.setBody(item.getString(item.getColumnIndexOrThrow("body")));
		draft.setSubject(item.getString(item.getColumnIndexOrThrow("subject")));
		draft.setRecipient(item.getString(item.getColumnIndexOrThrow("recipient")));
		draft.setConversationId(item.getString(item.getColumnIndexOrThrow("conversationid")));

		Bundle result = new Bundle();

		// The receiver must read the draft under this exact key.
		result.putParcelable("com.example.android.reddit.EXTRA_DRAFT", draft);

		getParentFragmentManager().setFragmentResult(requestKey, result);

		dismiss();
	}


	@NonNull
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The projection must list every column that bindView and onItemClick read, since
		// getColumnIndexOrThrow throws for a missing one.
		return new ExecutorCursorLoader(requireContext(), RaldevanDraftsContract.getContentUri(),
				new String[]{
						RaldevanDraftsContract._ID,
						"replyas",
						"subreddit",
						"body",
						"subject",
						"recipient",
						"conversationid",
						"modified"
				},
				querySelection,
				querySelectionArgs,
				"modified DESC");

	}

	@Override
	public void onLoaderReset(@NonNull Loader<Cursor> loader) {
		// Drops the adapter's reference so it stops reading a cursor the loader is discarding.
		adapter.swapCursor(null);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs before onCreateDialog, so these are set when the loader is created;
		// requireArguments throws if the fragment was built without arguments.
		querySelection = requireArguments().getString("querySelection");
		querySelectionArgs = requireArguments().getStringArray("querySelectionArgs");

		requestKey = requireArguments().getString("requestKey");
	}
}

/*
 * Built through newInstance, which stores the request key and the author in the fragment arguments
 * so both survive recreation. onCreateDialog sets up a CursorAdapter on the dialog's list and
 * starts a loader. The loader callbacks swap each query result into that adapter. A row click
 * rebuilds a SubmissionDraft from the clicked cursor row. The adapter field is shared by these
 * steps, so it must exist before initLoader runs, as it does here.
 */
package draftpicker;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.syrevo.android.reddit.submit.drafts.SubmissionDraft;
import com.syrevo.android.redditdonation.R;

import app.binding.DraftSelectDialogBinding;
import app.binding.DraftsItemBinding;
import app.submit.SubmitDraftsContract;
import loader.ExecutorCursorLoader;

/**
 * Dialog listing the user's submission drafts, newest first. Picking a row posts the draft as a
 * fragment result under requestKey, in "com.syrevo.android.reddit.EXTRA_DRAFT", and closes the dialog.
 */
public class DraftPickerDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Created in onCreateDialog, before the loader starts, and fed only by the loader callbacks.
	 */
	private CursorAdapter adapter;

	public static DraftPickerDialogFragment newInstance(String requestKey, String author) {
		DraftPickerDialogFragment fragment = new DraftPickerDialogFragment();
		Bundle args = new Bundle();
		args.putString("requestKey", requestKey);
		args.putString("author", author);
		fragment.setArguments(args);
		return fragment;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DraftSelectDialogBinding binding = DraftSelectDialogBinding.inflate(requireActivity().getLayoutInflater(), null, false);
		// Flags 0 means the adapter neither requeries nor observes the cursor itself; new data
		// reaches it only through swapCursor.
		adapter = new CursorAdapter(getActivity(), null, 0) {
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				DraftsItemBinding item = DraftsItemBinding.bind(view);
				String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
				String url = cursor.getString(cursor.getColumnIndexOrThrow("linkurl"));
				// A null or empty title falls back to the link URL, so a link draft with no title
				// still shows a label.
				item.titleText.setText(!TextUtils.isEmpty(title) ? title : url);
				// modified is read as epoch milliseconds and shown with abbreviated names, date,
				// time and year.
				item.subtitleText.setText(DateUtils.formatDateTime(context,
						cursor.getLong(cursor.getColumnIndexOrThrow("modified")),
						DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_YEAR));
				// The row layout is the same one the drafts list uses, but the delete button is
				// hidden because this dialog only picks a draft.
				item.deleteButton.setVisibility(View.GONE);
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				// Inflated with the parent but not attached; the ListView adds the row itself.
				return DraftsItemBinding.inflate(getLayoutInflater(), parent, false).getRoot();
			}
		};
		binding.listView.setAdapter(adapter);
		binding.listView.setOnItemClickListener(this);
		// Loader id 0. initLoader keeps an existing loader across recreation instead of starting a
		// new query.
		LoaderManager.getInstance(this).initLoader(0, null, this);

		return new AlertDialog.Builder(requireActivity())
				.setTitle(R.string.draft_select_dialog_title)
				.setView(binding.getRoot())
				.setNegativeButton(R.string.Cancel, null)
				.create();
	}

	@NonNull
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A null projection returns every column, which bindView and onItemClick then read by
		// name. The author comes from the arguments, and the newest modified time sorts first.
		return new ExecutorCursorLoader(requireContext(), SubmitDraftsContract.getContentUri(),
				null, "author=?", new String[]{requireArguments().getString("author")}, "modified DESC");
	}

	@Override
	public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
		// Each new result replaces the adapter's cursor, so the list follows whatever the loader
		// reports.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(@NonNull Loader<Cursor> loader) {
		// Clears the adapter's reference before the loader releases its data, so the list never
		// reads a cursor that is gone.
		adapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// CursorAdapter.getItem returns its own cursor moved to pos, so every read below comes
		// from the clicked row.
		Cursor item = (Cursor) parent.getItemAtPosition(pos);
		SubmissionDraft draft = new SubmissionDraft();
		// The id is the row id that CursorAdapter takes from the cursor's _id column.
		draft.setId(id);
		draft.setTitle(item.getString(item.getColumnIndexOrThrow("title")));
		draft.setKind(item.getString(item.getColumnIndexOrThrow("kind")));
		draft.setSelfText(item.getString(item.getColumnIndexOrThrow("selftext")));
		draft.setLinkUrl(item.getString(item.getColumnIndexOrThrow("linkurl")));
		draft.setSubreddit(item.getString(item.getColumnIndexOrThrow("subreddit")));
		draft.setLinkFlairId(item.getString(item.getColumnIndexOrThrow("linkflairid")));
		draft.setLinkFlairText(item.getString(item.getColumnIndexOrThrow("linkflairtext")));
		draft.setAuthor(item.getString(item.getColumnIndexOrThrow("author")));

		Bundle result = new Bundle();
		result.putParcelable("com.syrevo.android.reddit.EXTRA_DRAFT", draft);
		// The result is delivered only to a listener registered on the parent fragment manager for
		// the same request key.
		getParentFragmentManager().setFragmentResult(requireArguments().getString("requestKey"), result);
		// The dialog is dismissed only after the result has been set.
		dismiss();
	}
}

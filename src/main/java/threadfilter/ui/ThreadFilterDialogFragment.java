/*
 * Shows a dialog that adds or edits one thread filter and writes it through the thread filters
 * content provider. Whether arguments are present decides the mode: newInstanceWithFilter sets
 * them, so the dialog prefills its fields and updates that row on save; newInstance leaves them
 * null, so save inserts a new row. The subreddit comes from a picker whose result arrives as an
 * EventBus event, and it is carried across recreation in the saved state.
 */
package threadfilter.ui;

import org.apache.commons.lang3.StringUtils;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.account.AppSettings;
import app.binding.ThreadFilterDialogBinding;
import app.multi2.LinkTarget;
import app.picker.PickContext;
import app.picker.PickSubredditFragment;
import app.ui.dialog.BaseDialog;
import app.util.KeyboardUtils;
import app.util.RedditUrls;

import org.greenrobot.eventbus.Subscribe;

import com.syrevo.android.reddit.threads.filter.MatchType;
import com.syrevo.android.redditdonation.R;

public class ThreadFilterDialogFragment extends BaseDialog {
	
	private ThreadFilterDialogBinding binding;
	
	/**
	 * Name of the chosen subreddit, or null when none is chosen; this field, not the text view, is
	 * what gets validated and saved.
	 */
	private String subreddit;

	public static ThreadFilterDialogFragment newInstance() {
		return new ThreadFilterDialogFragment();
	}

	public static ThreadFilterDialogFragment newInstanceWithFilter(
			long id,
			String filterText,
			String subreddit,
			String filterType,
			MatchType matchType) {
		ThreadFilterDialogFragment dialog = new ThreadFilterDialogFragment();

		Bundle args = new Bundle();
		args.putLong("id", id);
		args.putString("filterText", filterText);
		args.putString("subreddit", subreddit);
		args.putString("filterType", filterType);
		// Stored by enum name, which onCreateDialog compares against MatchType.EXACT.name();
		// matchType must not be null.
		args.putString("matchType", matchType.name());
		dialog.setArguments(args);

		return dialog;
	}

	private void onSubredditFieldClick(View v) {
		openSubredditPicker();
	}

	private void onClearSubredditClick(View v) {
		clearSubreddit();
	}

	private void clearSubreddit() {
		subreddit = null;
		binding.subreddit.setText("");
		binding.clearSubredditButton.setVisibility(View.GONE);
	}

	private void openSubredditPicker() {
		// The picked subreddit comes back through onPickReddits, which acts only on
		// ADD_THREAD_FILTER.
		PickSubredditFragment.newInstance(PickContext.ADD_THREAD_FILTER).show(getParentFragmentManager(), "reddits");
	}

	private void onSaveClick(DialogInterface dialog, int which) {
		saveFilter();
	}

	private void saveFilter() {
		String[] filterTypeValues = getResources().getStringArray(R.array.thread_filter_types_values);

		String filterText = StringUtils.trim(binding.filterText.getText().toString());
		// Assumes the spinner entries line up with thread_filter_types_values, as the selection
		// listener in onCreateDialog also does.
		String filterType = filterTypeValues[binding.filterType.getSelectedItemPosition()];

		// Only flair lets the user choose: the checkbox gives EXACT, otherwise CONTAINS. Title
		// maps to CONTAINS, domain to DOMAIN, and every other type, subreddit included, to EXACT;
		// the provider receives the code of the result.
		MatchType matchType;
		if ("flair".equals(filterType)) {
			if (binding.flairMatchExact.isChecked()) {
				matchType = MatchType.EXACT;
			} else {
				matchType = MatchType.CONTAINS;
			}
		} else if ("title".equals(filterType)) {
			matchType = MatchType.CONTAINS;
		} else if ("domain".equals(filterType)) {
			matchType = MatchType.DOMAIN;
		} else {
			matchType = MatchType.EXACT;
		}

		String dbMatchType = matchType.getCode();

		// A subreddit filter needs a picked subreddit and ignores the text. Every other type needs
		// text that is non-empty after trimming, so "  " fails. On failure a toast is shown and
		// nothing is written.
		if ("subreddit".equals(filterType)) {
			if (TextUtils.isEmpty(subreddit)) {
				Toast.makeText(getActivity(), R.string.subreddit_required_toast, Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			if (TextUtils.isEmpty(filterText)) {
				Toast.makeText(getActivity(), R.string.filter_text_required_toast, Toast.LENGTH_LONG).show();
				return;
			}
		}

		ContentValues values = new ContentValues();
		// Text and subreddit are written for every type, so a subreddit filter stores whatever
		// trimmed text is left in its hidden row, and a filter with no subreddit stores null.
		values.put("filter_text", filterText);
		values.put("subreddit", subreddit);
		values.put("filter_type", filterType);
		values.put("match_type", dbMatchType);

		// With arguments, an existing filter is updated. Otherwise insert.
		if (getArguments() != null) {
			// In this class, arguments come only from newInstanceWithFilter, which always sets id,
			// so this is the row being edited.
			long id = getArguments().getLong("id");
			values.put("_id", id);
			Uri row = ContentUris.withAppendedId(ThreadFiltersProvider.getContentUri(), id);
			requireActivity().getContentResolver().update(row, values, null, null);

		} else {
			requireActivity().getContentResolver().insert(ThreadFiltersProvider.getContentUri(), values);
		}
	}

	/**
	 * -Show/Hide the match type row depending on
	 *      whether the filter type is "flair" or not
	 * -If filter type is "subreddit":
	 *     -Hide the filter text row
	 *     -Remove "hint" text from subreddit field
	 * -Else:
	 *     -Show the filter text row
	 *     -Put "hint" text in subreddit field
	 */
	private void updateFieldsForType(String filterType) {
		binding.flairMatchTypeRow.setVisibility("flair".equals(filterType) ? View.VISIBLE : View.GONE);
		if ("subreddit".equals(filterType)) {
			binding.filterTextRow.setVisibility(View.GONE);
			binding.subreddit.setHint(null);
		} else {
			binding.filterTextRow.setVisibility(View.VISIBLE);
			binding.subreddit.setHint(R.string.filter_all_subreddits_hint);
		}
	}

	private void bindListeners() {
		binding.subreddit.setOnClickListener(v -> onSubredditFieldClick(v));
		binding.clearSubredditButton.setOnClickListener(v -> onClearSubredditClick(v));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared when the view goes; onPickReddits uses binding, and events reach it only between
		// onStart and onStop.
		binding = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the subreddit is saved here; onCreateDialog reads this key back in preference to
		// the arguments.
		outState.putString("mSubreddit", subreddit);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration lasts from onStart to onStop, so the picker's LinkTarget event reaches
		// onPickReddits while the fragment is started.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater li = requireActivity().getLayoutInflater();
		binding = ThreadFilterDialogBinding.inflate(li, null, false);
		bindListeners();

		View view = binding.getRoot();

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(
						getActivity(),
						AppSettings.getInstance().getDialogTheme()))
				.setView(view)
				.setTitle(getArguments() == null ? R.string.thread_filter_dialog_title_add : R.string.thread_filter_dialog_title_edit)
				.setPositiveButton(R.string.Save, (dialog, which) -> onSaveClick(dialog, which));

		// Filter Type
		final String[] filterTypes = getResources().getStringArray(R.array.thread_filter_types_values);
		binding.filterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				String filterType = filterTypes[pos];
				updateFieldsForType(filterType);
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// If this is an edit of an existing filter, fill in the text field, filter type spinner, match type checkboxes
		if (savedInstanceState != null) {
			// Recover from save
			subreddit = savedInstanceState.getString("mSubreddit");
		} else if (getArguments() != null) {
			// Reached only when there is no saved state; after recreation, only the subreddit is
			// taken from the saved bundle.
			String filterText, filterType, matchType;
			filterText = getArguments().getString("filterText");
			filterType = getArguments().getString("filterType");
			matchType = getArguments().getString("matchType");
			subreddit = getArguments().getString("subreddit");

			binding.filterText.setText(filterText);

			// Checked only when the stored name is EXACT; any other value leaves the box
			// unchecked.
			binding.flairMatchExact.setChecked(MatchType.EXACT.name().equals(matchType));

			// Location of the matching string in the array is the
			// location of the filter type spinner
			int selectIndex = 0;
			// If the stored type is not found, the spinner stays at index 0, although the rows
			// below are still set for the stored type.
			for (int i = 0; i < filterTypes.length; i++) {
				if (filterTypes[i].equals(filterType)) {
					selectIndex = i;
					break;
				}
			}
			binding.filterType.setSelection(selectIndex);

			updateFieldsForType(filterType);
		}
		binding.subreddit.setText(subreddit);
		binding.clearSubredditButton.setVisibility(TextUtils.isEmpty(subreddit) ? View.GONE : View.VISIBLE);

		return builder.create();
	}

	@Subscribe
	public void onPickReddits(LinkTarget target) {
		// Ignores LinkTarget events for other contexts. The name is parsed from the picked URI,
		// and the clear button shows only when the name is non-empty.
		if (target.target == PickContext.ADD_THREAD_FILTER) {
			KeyboardUtils.hideFragmentKeyboard(this);
			subreddit = RedditUrls.getSubredditName(target.uri);
			binding.subreddit.setText(subreddit);
			binding.clearSubredditButton.setVisibility(TextUtils.isEmpty(subreddit) ? View.GONE : View.VISIBLE);
		}
	}

}

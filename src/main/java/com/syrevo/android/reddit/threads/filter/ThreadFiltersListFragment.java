/*
 * Shows the rows of ThreadFiltersProvider in a list and writes the user's edits straight back to
 * the provider. onViewCreated registers the add menu, builds a CursorAdapter, hooks long-press
 * delete and starts loader 0. onCreateLoader queries six columns ordered by _id, and
 * onLoadFinished hands the cursor to the adapter. bindView and onListItemClick read columns by
 * position, so those positions must follow the projection order.
 */
package com.syrevo.android.reddit.threads.filter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.syrevo.android.redditdonation.R;

import app.binding.ThreadFilterItemBinding;
import app.util.MenuUtils;
import loader.ExecutorCursorLoader;
import threadfilter.ui.ThreadFilterDialogFragment;
import threadfilter.ui.ThreadFiltersProvider;

/**
 * Lists the rows of ThreadFiltersProvider: a tap edits one, the check box enables or disables it,
 * a long press deletes it, and the menu adds one (ThreadFilterDialogFragment).
 */
public class ThreadFiltersListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Created in onViewCreated; it holds the loader's current cursor, and holds none before the
	 * first load and after a reset.
	 */
	private CursorAdapter adapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MenuUtils.addMenuProvider(this, new MenuProvider() {
			@Override
			public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
				// The item id is the same resource id as the fragment container.
				// onMenuItemSelected matches on it and returns false for any other item, leaving
				// that item to other handlers.
				menu.add(Menu.NONE, R.id.thread_filters_fragment, Menu.NONE, R.string.thread_filter_dialog_title_add)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}

			@Override
			public boolean onMenuItemSelected(MenuItem item) {
				if (item.getItemId() != R.id.thread_filters_fragment) return false;
				ThreadFilterDialogFragment.newInstance().show(getParentFragmentManager(), "threadfilter");
				return true;
			}
		});
		adapter = new CursorAdapter(getActivity(), null, 0) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				ThreadFilterItemBinding binding = ThreadFilterItemBinding.inflate(LayoutInflater.from(context), parent, false);
				// The binding is stored as the row view's tag so that bindView can reuse it when
				// the list recycles the row.
				binding.getRootView().setTag(R.id.TAG_HOLDER, binding);
				return binding.getRootView();
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				ThreadFilterItemBinding binding = (ThreadFilterItemBinding) view.getTag(R.id.TAG_HOLDER);
				// Indices follow the projection: 0 is _id, 1 filter_text, 2 subreddit, 3
				// filter_type and 4 enabled.
				long id = cursor.getLong(0);
				binding.filterText.setText(cursor.getString(1));
				binding.subreddit.setText(cursor.getString(2));
				binding.filterType.setText(cursor.getString(3));
				// The listener is removed first because a recycled row still carries the previous
				// row's listener. Without this, setChecked would write the enabled flag of the old
				// filter.
				binding.enabledCheckbox.setOnCheckedChangeListener(null);
				binding.enabledCheckbox.setChecked(cursor.getInt(4) != 0);
				// The listener captures this row's id, so a toggle updates only that filter's item
				// URI, storing 1 or 0.
				binding.enabledCheckbox.setOnCheckedChangeListener((button, checked) -> {
					ContentValues values = new ContentValues();
					values.put("enabled", checked ? 1 : 0);
					context.getContentResolver().update(ContentUris.withAppendedId(ThreadFiltersProvider.getContentUri(), id), values, null, null);
				});
			}
		};
		setListAdapter(adapter);
		getListView().setOnItemLongClickListener((parent, v, position, id) -> {
			// The id passed in is the row's _id, because CursorAdapter takes item ids from that
			// column. Returning true consumes the press so it is not also handled as a click.
			requireActivity().getContentResolver().delete(ContentUris.withAppendedId(ThreadFiltersProvider.getContentUri(), id), null, null);
			return true;
		});
		LoaderManager.getInstance(this).initLoader(0, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// getItem returns the adapter's cursor moved to the tapped row; column 5 is match_type.
		Cursor c = (Cursor) adapter.getItem(position);
		ThreadFilterDialogFragment.newInstanceWithFilter(id, c.getString(1), c.getString(2), c.getString(3),
				MatchType.fromCode(c.getString(5))).show(getParentFragmentManager(), "threadfilter");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		return new ExecutorCursorLoader(requireActivity(), ThreadFiltersProvider.getContentUri(),
				new String[]{"_id", "filter_text", "subreddit", "filter_type", "enabled", "match_type"},
				null, null, "_id ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the old cursor, leaving that to the loader that owns it.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor before the loader closes it, so the list stops reading from it.
		adapter.swapCursor(null);
	}
}

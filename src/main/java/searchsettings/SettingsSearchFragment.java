/*
 * Shows settings search results in a list and opens the matching screen when one is tapped. The
 * query travels in the fragment arguments, and each time the view is created a WeakSearchTask is
 * started with it. When that task finishes, it installs a SearchResultAdapter that renders each
 * row. The running task is kept in searchTask so onDestroyView can cancel it, and the task reaches
 * the fragment only through a weak reference.
 */
package searchsettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.redditdonation.R;

import app.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

public class SettingsSearchFragment extends ListFragment {

	/**
	 * Stores the query under the "query" argument, which onCreateView reads back; a null query is
	 * stored as is and matches nothing.
	 */
	public static SettingsSearchFragment newInstance(String query) {
		SettingsSearchFragment frag = new SettingsSearchFragment();

		Bundle args = new Bundle();
		args.putString("query", query);
		frag.setArguments(args);

		return frag;
	}

	private static class ResultHolder {
		TextView title;
		TextView summary;
		TextView screen;

		ResultHolder(View itemView) {
			title = (TextView) itemView.findViewById(com.davemorrissey.labs.subscaleview.R.id.title);
			summary = (TextView) itemView.findViewById(R.id.summary);
			screen = (TextView) itemView.findViewById(com.davemorrissey.labs.subscaleview.R.id.screen);
		}
	}

	private static class SearchResultAdapter extends ArrayAdapter<SearchResult> {
		public SearchResultAdapter(Context context, List<SearchResult> resultList) {
			super(context, 0, resultList);
		}

		@NonNull
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				row = inflater.inflate(R.layout.settings_search_result_row, parent, false);
			}
			// Rows are recycled, so the holder is cached on the row under TAG_HOLDER and the
			// findViewById lookups run only the first time a row is inflated.
			ResultHolder holder = (ResultHolder) row.getTag(R.id.TAG_HOLDER);
			if (holder == null) {
				holder = new ResultHolder(row);
				row.setTag(R.id.TAG_HOLDER, holder);
			}

			SearchResult result = Objects.requireNonNull(getItem(position));
			holder.title.setText(result.getTitle());
			// An empty or null summary hides the view, so a recycled row does not keep an earlier
			// result's summary text.
			if (!TextUtils.isEmpty(result.getSummary())) {
				holder.summary.setVisibility(View.VISIBLE);
				holder.summary.setText(result.getSummary());
			} else {
				holder.summary.setVisibility(View.GONE);
			}
			// The label is set from a string resource id; screens missing from SCREEN_TITLES get
			// no label.
			Integer title = SettingsScreens.SCREEN_TITLES.get(result.getFragmentClassName());
			if (title != null) {
				holder.screen.setVisibility(View.VISIBLE);
				holder.screen.setText(title);
			} else {
				holder.screen.setVisibility(View.GONE);
			}
			return row;
		}
	}

	/**
	 * Holds the fragment weakly, so a search still running cannot keep a destroyed fragment in
	 * memory; if the fragment has been collected, the results are dropped.
	 */
	private static class WeakSearchTask extends SettingsSearchTask {
		private final WeakReference<SettingsSearchFragment> activityRef;

		public WeakSearchTask(SettingsSearchFragment activity) {
			super(activity.getContext());
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		protected void onPostExecute(List<SearchResult> searchResults) {
			super.onPostExecute(searchResults);
			// Null results, which the task returns when its context is gone, leave the list unchanged.
			if (searchResults == null)
				return;
			SettingsSearchFragment f = activityRef.get();
			if (f == null)
				return;

			f.setListAdapter(new SearchResultAdapter(f.getContext(), searchResults));
		}
	}

	private WeakSearchTask searchTask;

	private void startSearch(String query) {
		searchTask = new WeakSearchTask(this);
		TaskExecutors.executeOnWrite(searchTask, query);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		Bundle args = requireArguments();
		String query = args.getString("query");
		startSearch(query);

		return view;
	}

	@Override
	public void onDestroyView() {
		// Cancelling here keeps a search from setting an adapter after the view is gone; clearing
		// the field lets a later view start its own task.
		if (searchTask != null) {
			TaskExecutors.cancelTask(searchTask);
			searchTask = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// ListFragment shows this text when the installed adapter has no results.
		setEmptyText(getString(R.string.noSearchResults));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		SearchResult result = (SearchResult) l.getItemAtPosition(position);
		// The settings activity receives the screen's fragment class name and the preference key,
		// so it can open that screen at the matched preference.
		Intent prefIntent = new Intent(requireActivity().getApplicationContext(), RifSettingsActivity.class);
		prefIntent.putExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_SCREEN_FRAGMENT", result.getFragmentClassName());
		prefIntent.putExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN", result.getKey());
		this.startActivity(prefIntent);
	}
}

/*
 * Shows the user's galnonia rows from the provider as a pick list in a dialog, with fixed header
 * rows stacked above the list in a ConcatAdapter. Typed filter text reaches onCreateLoader through
 * the loader bundle, where it becomes both a substring selection and a prefix-ranking column. A
 * pick, whether tapped, typed or posted from elsewhere, travels as a LabeledMultiHolder event to
 * onPickGalnonia, which trims the back stack and opens a ThreadsFragment for it. Favorite toggles
 * write to the provider and post MultiredditsRefreshEvent, which brings the fragment back to
 * reloadLoader on the main thread.
 */
package app.galnonia;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.layout.recyclerview.CursorRecyclerAdapter;
import com.syrevo.android.reddit.login.LoginListener;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;
import app.events.model.LogoutEvent;
import app.ixdavan.PaneTransition;
import app.multi.MultiEditFragment;
import app.multi2.HomepageFeedDismissedEvent;
import app.multi2.LabeledMultiHolder;
import app.multi2.LinkTarget;
import app.multi2.MultiredditsRefreshEvent;
import app.picker.PickContext;
import app.picker.PickSubredditFragment;
import app.threads.ThreadsFragment;
import app.util.RedditUrls;
import app.util.ToastUtils;
import loader.ExecutorCursorLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

public class GalnoniaPickerFragment extends PickSubredditFragment {

	/**
	 * Base columns for every query; buildProjection copies this list because the fixed-size list
	 * from Arrays.asList would throw on add.
	 */
	private static final List<String> DEFAULT_PROJECTION = Arrays.asList(
			"_id",
			"name",
			"path",
			"can_edit",
			"favorite",
			"nsfw"
	);

	/**
	 * Fixed rows above the list; created in initAdapters and read by refreshAdapterFlags.
	 */
	private PickerHeaderAdapter headerAdapter2;
	/**
	 * Created with no cursor in initAdapters and cleared in onDestroyView, so getListAdapter and
	 * getAccountState can return null after the view is gone.
	 */
	private GalnoniaAdapter galnoniaAdapter;

	/**
	 * Appends a computed filterprefix column that the sort order in onCreateLoader ranks first.
	 * For constraint "pic", "pictures" gets 1 and "epic" gets 0, so prefix matches sort above
	 * plain substring matches; with no constraint every row gets 1.
	 */
	private String[] buildProjection(String constraintCopy) {
		List<String> pp = new ArrayList<>(DEFAULT_PROJECTION);
		String c;
		if (constraintCopy == null)
			c = "1 AS filterprefix";
		else
			c = "CASE WHEN name LIKE " + DatabaseUtils.sqlEscapeString(escapeLike(constraintCopy) + "%") + " ESCAPE '\\' THEN 1 ELSE 0 END AS filterprefix";
		pp.add(c);
		return pp.toArray(new String[0]);
	}

	private void showCreateGalnoniaDialog() {
		// Creating a galnonia needs an account. Logged-out users only get a toast.
		if (AppSettings.getInstance().isLoggedIn()) {
			CreateGalnoniaDialog.newInstance().show(
					getParentFragmentManager(), "create_galnonia");
		} else {
			Toast.makeText(getActivity(), R.string.create_galnonia_requires_login, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Defaults to a picker that is not hosted in the drawer.
	 */
	public static GalnoniaPickerFragment newInstance(PickContext pickContext) {
		return newInstance(pickContext, false);
	}

	public static GalnoniaPickerFragment newInstance(PickContext pickContext, boolean isInDrawer) {
		GalnoniaPickerFragment f = new GalnoniaPickerFragment();
		f.setInDrawer(isInDrawer);
		Bundle args = new Bundle();
		// Only the enum name is stored, so the context must be read back by name.
		args.putString("com.example.android.reddit.KEY_PICK_REDDIT_CONTEXT", pickContext.name());
		f.setArguments(args);
		return f;
	}

	public static void postMultiredditsRefresh() {
		EventBus.getDefault().post(new MultiredditsRefreshEvent());
	}

	/**
	 * Matches the row by its multi path rather than _id, so every row sharing that path is
	 * updated.
	 */
	private void setGalnoniaFavorite(LabeledMulti multi, boolean isFavorite) {
		ContentValues cv = new ContentValues();
		cv.put("favorite", isFavorite ? 1 : 0);
		requireActivity().getContentResolver().update(GalnoniaContract.getContentUri(), cv, "path=?", new String[]{RedditUrls.getMultiPath(multi)});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		EditText subredditInput = view.findViewById(R.id.subreddit_input);
		subredditInput.setHint(R.string.pick_galnonia_hint);
		return view;
	}

	@Override
	protected int getTitleResId() {
		return R.string.pick_galnonia_dialog_title;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		galnoniaAdapter = null;
	}

	@Override
	protected LoginListener getAccountState() {
		return galnoniaAdapter;
	}

	@Override
	protected CursorRecyclerAdapter<? extends RecyclerView.ViewHolder> getListAdapter() {
		return galnoniaAdapter;
	}

	@Override
	protected void initAdapters() {
		// With isolated view types turned off, the view types of the header and list adapters pass
		// through unchanged, so both must agree on what each type number means.
		adapter = new androidx.recyclerview.widget.ConcatAdapter(new androidx.recyclerview.widget.ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build());
		headerAdapter2 = new PickerHeaderAdapter(this);
		// The header adapter goes in first so its rows sit above the list rows.
		adapter.addAdapter(headerAdapter2);
		galnoniaAdapter = new GalnoniaAdapter(this, null);
		adapter.addAdapter(galnoniaAdapter);
	}

	@Override
	public boolean isDialogMode() {
		return true;
	}

	@Override
	protected boolean canShowFilterHeader() {
		return false;
	}

	@Override
	protected void submitPick(View view) {
		// Typed names are stored under the current user's /me/m/ path, which needs a logged-in
		// account.
		if (!getSettings().isLoggedIn()) {
			ToastUtils.showToast(getContext(), R.string.galnonia_input_requires_login, Toast.LENGTH_LONG);
			return;
		}
		String displayName = getQueryText();
		LabeledMulti multi = new LabeledMulti();
		multi.setName(displayName);
		// For input "cats" the path becomes "/me/m/cats"; the text is used exactly as typed.
		multi.setPath("/me/m/" + displayName);
		// The same event a tapped row posts, so onPickGalnonia handles typed and tapped picks
		// alike.
		EventBus.getDefault().post(new LabeledMultiHolder(multi));
		if (getShowsDialog()) {
			dismissAllowingStateLoss();
		}
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void selectSubreddit(String displayName) {
		// The displayName argument is not used; the list is simply rebound so its rows can redraw
		// from the current state.
		RecyclerView.Adapter listAdapter = getListAdapter();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void refreshAdapterFlags() {
		// The header rows show only outside dialog mode and while no filter text is entered.
		headerAdapter2.setHeaderVisible(
				!getShowsDialog() && TextUtils.isEmpty(constraint));
		// Hiding the create row shrinks the header to just the back row.
		headerAdapter2.setCreateRowVisible(AppSettings.getInstance().isLoggedIn());
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.name_frame || view.getId() == R.id.root_container) {
			// Header rows carry no TAG_GALNONIA tag, so they are recognised by their label text
			// before any tag is read.
			String displayName = ((TextView) view.findViewById(R.id.name)).getText().toString();
			if (getString(R.string.back_to_subreddits).equals(displayName)) {
				openSubredditPicker();
			} else if (getString(R.string.create_galnonia).equals(displayName)) {
				showCreateGalnoniaDialog();
			} else {
				// List rows carry their LabeledMulti as this tag; header rows never reach this
				// branch.
				LabeledMulti multi = (LabeledMulti) view.getTag(R.id.TAG_GALNONIA);
				LabeledMultiHolder event = new LabeledMultiHolder(multi);
				EventBus.getDefault().post(event);
			}
			// In a dialog the pick closes it; otherwise the list is rebound in place.
			if (getShowsDialog()) {
				dismissAllowingStateLoss();
			} else {
				selectSubreddit(displayName);
			}
		} else if (view.getId() == R.id.favorite) {
			LabeledMulti multi = (LabeledMulti) view.getTag(R.id.TAG_GALNONIA);
			// A CheckBox toggles before its click listener runs, so isChecked already holds the
			// new state.
			boolean isFavorite = ((CheckBox) view).isChecked();
			setGalnoniaFavorite(multi, isFavorite);
			// Posting the refresh makes onRefreshMultireddits reload the loader, so the row
			// re-sorts by its new favorite value.
			postMultiredditsRefresh();
		} else if (view.getId() == R.id.edit_button) {
			LabeledMulti multi = (LabeledMulti) view.getTag(R.id.TAG_GALNONIA);
			MultiEditFragment.newInstance(multi).show(
					getParentFragmentManager(), "edit_galnonia");
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Posted on every dismissal, whether it came from a pick or from the user closing the
		// dialog.
		EventBus.getDefault().post(new HomepageFeedDismissedEvent());
	}

	@Override
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogout(LogoutEvent event) {
		// Galnonia rows depend on the account, so a logout switches back to the subreddit picker.
		openSubredditPicker();
	}

	@Override
	@org.greenrobot.eventbus.Subscribe
	public void onPickReddits(LinkTarget linkTarget) {
		// No-op
	}

	/**
	 * No threadMode is given, so EventBus calls this on the posting thread.
	 */
	@org.greenrobot.eventbus.Subscribe
	public void onPickGalnonia(LabeledMultiHolder event) {
		// The search input is focused before the early return, so it happens even when no
		// MainActivity is found.
		focusSearchInput();
		MainActivity mainActivity = getMainActivity();
		if (mainActivity == null) return;
		mainActivity.closeLeftDrawer();
		// Keep popping while any of these transitions is still on the back stack
		while (mainActivity.popAllExcept(Arrays.asList(
				PaneTransition.FROM_INTENT_OPEN_REDDIT,
				PaneTransition.FROM_THREADS_GO_HOME,
				PaneTransition.FROM_REDDITS_OPEN_REDDIT)));
		PaneTransition paneTransition = PaneTransition.FROM_REDDITS_OPEN_REDDIT;
		// Clears the entry under this transition name, which is the same name the new threads pane
		// is added with below.
		mainActivity.popTransactionOrClear(paneTransition, false);
		AppSettings settings = AppSettings.getInstance();
		// The thread sort settings are read at pick time and passed into the new fragment.
		ThreadsFragment threadsFragment = ThreadsFragment.newMultiInstance(
				event.labeledMulti, settings.getThreadSortBy(), settings.getThreadSortByUrl());
		getParentFragmentManager().beginTransaction()
				.replace(R.id.threads_frame, threadsFragment,"threads")
				.addToBackStack(paneTransition.name())
				.commit();
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshMultireddits(MultiredditsRefreshEvent e) {
		reloadLoader();
	}

	@Override
	public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// A null bundle throws here, so callers must always pass one carrying the constraint.
		Objects.requireNonNull(bundle);
		String constraintCopy = bundle.getString("constraint");
		ArrayList<String> selectionArgsList = new ArrayList<>();
		String selection;
		if (constraintCopy == null) {
			// Selection "1" matches every row when there is no filter.
			selection = "1";
		} else {
			// Wildcards on both sides give a substring match, while buildProjection separately
			// marks prefix matches.
			selectionArgsList.add("%" + escapeLike(constraintCopy) + "%");
			selection = "name like ? escape '\\'";
		}
		// Rows with public, hidden or null visibility are shown to everyone; any other visibility
		// shows only when owner equals the current user.
		String username = AppSettings.getInstance().getUsername();
		if (username != null) {
			selection += " AND (visibility IS NULL OR visibility IN ('public', 'hidden') OR owner=?)";
			// The username is added after the constraint pattern, so the arguments line up with
			// the order of the ? placeholders.
			selectionArgsList.add(username);
		} else {
			selection += " AND (visibility IS NULL OR visibility IN ('public', 'hidden'))";
		}
		return new ExecutorCursorLoader(requireContext(),
				GalnoniaContract.getContentUri(), buildProjection(constraintCopy),
				selection, selectionArgsList.toArray(new String[0]),
				"filterprefix DESC, favorite DESC, can_edit DESC, name ASC");
	}
}

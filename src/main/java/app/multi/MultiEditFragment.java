/*
 * Shows one galnonia's subreddits in a list filled by MultiLoader and connects each allowed action
 * to a background task that calls the server. The LabeledMulti from the arguments is shared state:
 * onLoadFinished and copySubreddits overwrite its subreddits and visibility, and
 * UpdateMultiVisibilityTask reads them when the public checkbox changes. Adding a subreddit goes
 * through the picker dialog, which answers with a LinkTarget event that is received only while
 * this fragment is started. The task subclasses at the end hold the fragment weakly and, on
 * success, update the adapter or dismiss the dialog.
 */
package app.multi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.LabeledMultiSubreddit;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

import app.account.AppSettings;
import app.binding.GalnoniaEditDialogBinding;
import app.binding.SubredditItemBinding;
import app.multi2.LinkTarget;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.loader.content.Loader;
import app.galnonia.CloneGalnoniaDialog;
import app.galnonia.GalnoniaContract;
import app.galnonia.MyMultiredditsSyncTask;
import app.picker.PickContext;
import app.picker.PickSubredditFragment;
import app.ui.dialog.BaseDialog;
import app.util.KeyboardUtils;
import app.util.RedditUrls;
import app.util.TaskExecutors;
import app.util.ToastUtils;

/**
 * Dialog for one galnonia. Owners who are logged in can add or remove subreddits, toggle
 * visibility or delete it. Other logged-in users can clone it or drop it from the app. Logged-out
 * users only see the list.
 */
public class MultiEditFragment extends BaseDialog implements LoaderManager.LoaderCallbacks<LabeledMulti> {
	
	/**
	 * The same object is handed to every task started here, so changes made to it by
	 * onLoadFinished, copySubreddits or UpdateMultiVisibilityTask are seen by later requests.
	 */
	private LabeledMulti multi;
	private GalnoniaEditDialogBinding binding;
	private ArrayAdapter<LabeledMultiSubreddit> adapter;
	
	private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The task receives this fragment's multi itself, so it sends whatever subreddit list
			// that object holds at the moment of the change.
			TaskExecutors.executeOnPool(new UpdateMultiVisibilityTask(multi, isChecked, getActivity()));
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requireArguments throws if the fragment was created without arguments, so newInstance is
		// the expected way to build it.
		multi = requireArguments().getParcelable("galnonia");
	}
	
	public static MultiEditFragment newInstance(LabeledMulti multi) {
		MultiEditFragment frag = new MultiEditFragment();
		Bundle args = new Bundle();
		args.putParcelable("galnonia", multi);
		frag.setArguments(args);
		return frag;
	}
	
	
	@Override
	@SuppressLint("InflateParams")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppSettings.get().getDialogTheme()))
				.setTitle(multi.getName())
				.setView(createContentView())
				.setPositiveButton(R.string.Done, null)
				.create();
	}
	
	private View createContentView() {
		binding = GalnoniaEditDialogBinding.inflate(requireActivity().getLayoutInflater(), null, false);
		return binding.getRoot();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When shown as a dialog, the view was already inflated in onCreateDialog
		return getShowsDialog() && binding != null
				? binding.getRoot()
				: createContentView();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the binding after the view is destroyed keeps the fragment from holding views
		// that are no longer on screen.
		binding = null;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Each row inflates galnonia_edit_list_item and uses its subreddit view for the text.
		adapter = new ArrayAdapter<LabeledMultiSubreddit>(requireActivity(), R.layout.galnonia_edit_list_item, R.id.subreddit) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = super.getView(position, null, parent);
				
				SubredditItemBinding holder = (SubredditItemBinding) convertView.getTag(R.id.TAG_HOLDER);
				// The binding and both click listeners are created once per row view and cached
				// under TAG_HOLDER, so recycled rows reuse them.
				if (holder == null) {
					holder = SubredditItemBinding.bind(convertView);
					holder.getRoot().setOnClickListener(new OpenSubredditClickListener());
					holder.deleteButton.setOnClickListener(new RemoveSubredditClickListener());
					convertView.setTag(R.id.TAG_HOLDER, holder);
				}
				
				LabeledMultiSubreddit subreddit = adapter.getItem(position);
				if (subreddit != null) {
					holder.subreddit.setText(subreddit.getName());
					// Rows are recycled across positions, so the current item is re-tagged on
					// every call; the shared listeners read it back from TAG_VIEW_CLICK to know
					// which subreddit was tapped.
					holder.getRoot().setTag(R.id.TAG_VIEW_CLICK, subreddit);
					holder.deleteButton.setTag(R.id.TAG_VIEW_CLICK, subreddit);
				}
				
				return convertView;
			}
		};
		binding.listView.setAdapter(adapter);
		
		View ownerActionsLayout = binding.ownerActions;
		View nonOwnerActionsLayout = binding.nonOwnerActions;
		
		// Owner controls need both edit rights and a login; RemoveSubredditClickListener checks
		// the same condition again before removing.
		if (multi.isCanEdit() && AppSettings.get().isLoggedIn()) {
			ownerActionsLayout.setVisibility(View.VISIBLE);
			nonOwnerActionsLayout.setVisibility(View.GONE);
			binding.addButton.setOnClickListener(this::onAddSubredditClick);
			binding.deleteButton.setOnClickListener(this::onDeleteClick);
			CompoundButton multiPublicCheckbox = binding.multiPublicCheckbox;
			multiPublicCheckbox.setChecked("public".equals(multi.getVisibility()));
			// The listener is attached only after setChecked, so setting the initial state does
			// not start a visibility update.
			multiPublicCheckbox.setOnCheckedChangeListener(checkedChangeListener);
			
		} else {
			boolean isLoggedIn = AppSettings.get().isLoggedIn();
			ownerActionsLayout.setVisibility(View.GONE);
			if (isLoggedIn) {
				nonOwnerActionsLayout.setVisibility(View.VISIBLE);
				binding.cloneButton.setOnClickListener(this::onCloneClick);
				binding.deleteFromAppButton.setOnClickListener(this::onDeleteFromAppClick);
			} else {
				nonOwnerActionsLayout.setVisibility(View.GONE);
			}
		}
		
		// The list stays hidden behind the loading view until onLoadFinished calls showContent.
		showLoading();
		
		LoaderManager loaderManager = LoaderManager.getInstance(this);
		// Loader id 0 creates a MultiLoader through onCreateLoader, or reuses the existing loader
		// and its result if one is already registered under that id.
		loaderManager.initLoader(0, null, this);
	}
	
	private void onCloneClick(View v) {
		if (isAdded())
			CloneGalnoniaDialog.newInstance(multi).show(getParentFragmentManager(), "clone_galnonia");
	}
	
	private void onDeleteFromAppConfirmed(DialogInterface dialog, int which) {
		// Removes only the local row whose path matches; the galnonia on the server is
		// untouched.
		requireActivity().getContentResolver().delete(GalnoniaContract.getContentUri(), "path=?", new String[] { RedditUrls.getMultiPath(multi) });
		Toast.makeText(getActivity(), R.string.deleted_galnonia, Toast.LENGTH_LONG).show();
		// Closes this dialog once the local row has been deleted and the toast shown.
		dismiss();
	}
	
	private void onDeleteFromAppClick(View v) {
		new AlertDialog.Builder(requireContext())
				.setTitle(R.string.delete_galnonia_from_app_title)
				.setMessage(R.string.delete_galnonia_from_app_message)
				.setPositiveButton(R.string.yes_delete, (dialog, which) -> onDeleteFromAppConfirmed(dialog, which))
				.setNegativeButton(R.string.Cancel, null)
				.show();
	}
	
	private void onDeleteConfirmed(DialogInterface dialog, int which) {
		// The task holds this fragment weakly and dismisses it only after a successful delete.
		TaskExecutors.executeOnPool(new DeleteMultiFragmentTask(multi, this));
	}
	
	private void onDeleteClick(View v) {
		new AlertDialog.Builder(requireContext())
				.setTitle(R.string.delete_galnonia_title)
				.setMessage(R.string.delete_galnonia_message)
				.setPositiveButton(R.string.yes_delete, (dialog, which) -> onDeleteConfirmed(dialog, which))
				.setNegativeButton(R.string.Cancel, null)
				.show();
	}
	
	private class RemoveSubredditClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Non-owners and logged-out users get a toast in place of the confirmation dialog.
			if (multi.isCanEdit() && AppSettings.get().isLoggedIn()) {
				LabeledMultiSubreddit subreddit = (LabeledMultiSubreddit) v.getTag(R.id.TAG_VIEW_CLICK);
				new AlertDialog.Builder(requireContext())
						.setTitle(R.string.remove_subreddit_from_multi_title)
						.setMessage(R.string.remove_subreddit_from_multi_message)
						.setPositiveButton(R.string.remove, (dialog, which) -> removeSubreddit(subreddit, dialog, which))
						.setNegativeButton(R.string.Cancel, null)
						.show();
			
			} else {
				Toast.makeText(getActivity(), R.string.cannot_edit_galnonia, Toast.LENGTH_LONG).show();
			}
		}
		
		private void removeSubreddit(LabeledMultiSubreddit subreddit, DialogInterface dialog, int which) {
			// The clicked subreddit is passed through so that, on success, the task can remove
			// that same item from the adapter.
			TaskExecutors.executeOnPool(new RemoveSubredditTask(subreddit, MultiEditFragment.this));
		}
	}
	
	private class OpenSubredditClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LabeledMultiSubreddit subreddit = (LabeledMultiSubreddit) v.getTag(R.id.TAG_VIEW_CLICK);
			// Opens the subreddit in MainActivity through an explicit VIEW intent carrying the
			// subreddit's URI.
			MultiEditFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, RedditUrls.buildSubredditUri(subreddit.getName()),
					MultiEditFragment.this.getContext(), MainActivity.class));
		}
	}
	
	private void onAddSubredditClick(View v) {
		if (isAdded()) {
			PickSubredditFragment.newInstance(PickContext.ADD_SUBREDDIT_TO_MULTI).show(getParentFragmentManager(), "add_subreddit");
		}
	}
	
	@Subscribe
	public void onPickReddits(LinkTarget t) {
		// A detached fragment ignores the event.
		if (getContext() == null)
			return;
		
		// Other pickers can post LinkTarget events too; only the add-to-galnonia target is handled
		// here.
		if (t.target == PickContext.ADD_SUBREDDIT_TO_MULTI) {
			KeyboardUtils.hideFragmentKeyboard(MultiEditFragment.this);
			
			// The picker returns a URI, so the subreddit name is extracted from it before the add
			// request is built.
			String subreddit = RedditUrls.getSubredditName(t.uri);
			TaskExecutors.executeOnPool(new AddSubredditFragmentTask(subreddit, MultiEditFragment.this));
		}
	}
	
	@Override
	public Loader<LabeledMulti> onCreateLoader(int id, Bundle args) {
		// Uses getActivity as the context and this fragment's multi to build the API URI.
		return new MultiLoader(getActivity(), multi);
	}
	
	@Override
	public void onLoadFinished(Loader<LabeledMulti> loader, LabeledMulti multi) {
		// The parameter shadows the field: multi is the freshly loaded copy, while this.multi is
		// the shared object the tasks use.
		adapter.clear();
		// A null result, or one without subreddits, leaves the list empty and this.multi
		// unchanged.
		if (multi != null && multi.getSubreddits() != null) {
			for (LabeledMultiSubreddit subreddit : multi.getSubreddits())
				adapter.add(subreddit);
			
			// Copying into this.multi lets a later visibility change send the loaded subreddit
			// list.
			this.multi.setVisibility(multi.getVisibility());
			this.multi.setSubreddits(multi.getSubreddits());
		}
		adapter.notifyDataSetChanged();
		CompoundButton multiPublicCheckbox = binding.multiPublicCheckbox;
		// The listener is detached while the checkbox mirrors the loaded visibility, so this
		// update does not send a request back to the server.
		multiPublicCheckbox.setOnCheckedChangeListener(null);
		multiPublicCheckbox.setChecked("public".equals(this.multi.getVisibility()));
		multiPublicCheckbox.setOnCheckedChangeListener(checkedChangeListener);
		showContent();
	}
	
	@Override
	public void onLoaderReset(Loader<LabeledMulti> loader) {}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop limits onPickReddits to the time the
		// fragment is started.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
	
	/**
	 * Copies the shown list into this.multi after an add or remove, as onLoadFinished does after a
	 * load, so a visibility change sends the subreddits the server now holds.
	 */
	private void copySubreddits() {
		// The array follows adapter order: the sorted loaded names, followed by any added since,
		// appended at the end.
		LabeledMultiSubreddit[] subreddits = new LabeledMultiSubreddit[adapter.getCount()];
		for (int i = 0; i < subreddits.length; i++)
			subreddits[i] = adapter.getItem(i);
		multi.setSubreddits(subreddits);
	}
	
	private void showLoading() {
		binding.loading.setVisibility(View.VISIBLE);
		binding.content.setVisibility(View.GONE);
	}
	
	private void showContent() {
		binding.loading.setVisibility(View.GONE);
		binding.content.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A static class with a weak reference, so a pending delete does not keep a closed dialog
	 * alive.
	 */
	private static class DeleteMultiFragmentTask extends DeleteMultiTask {
		
		private final WeakReference<MultiEditFragment> fragmentRef;
		
		private DeleteMultiFragmentTask(LabeledMulti multi, MultiEditFragment fragment) {
			super(multi, fragment.getActivity());
			fragmentRef = new WeakReference<>(fragment);
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			
			// Context comes from the task, since the fragment may already be gone.
			Context context = getContext();
			if (Boolean.TRUE.equals(success)) {
				if (context != null)
					TaskExecutors.executeOnPool(new MyMultiredditsSyncTask(MyMultiredditsSyncTask.MY_MULTIREDDITS_URL, context));
				ToastUtils.showToast(context, R.string.deleted_galnonia, Toast.LENGTH_LONG);
				
				MultiEditFragment fragment = fragmentRef.get();
				if (fragment != null)
					fragment.dismiss();
			}
		}
	}
	
	private static class AddSubredditFragmentTask extends AddSubredditToMultiTask {
		
		/**
		 * Kept here because the base class stores its own copy privately.
		 */
		private final String subredditName;
		private final WeakReference<MultiEditFragment> fragmentRef;
		
		public AddSubredditFragmentTask(String subredditName, MultiEditFragment fragment) {
			// Passes the fragment's shared multi, so the URI uses the galnonia path shown in this
			// dialog.
			super(subredditName, fragment.multi, fragment.getActivity());
			this.subredditName = subredditName;
			fragmentRef = new WeakReference<>(fragment);
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			// The base class shows its toast first; the list is then updated only on success.
			super.onPostExecute(success);
			
			MultiEditFragment fragment = fragmentRef.get();
			if (Boolean.TRUE.equals(success) && fragment != null) {
				// The new entry carries only the name, since that is all the picker supplied.
				LabeledMultiSubreddit subreddit = new LabeledMultiSubreddit();
				subreddit.setName(subredditName);
				fragment.adapter.add(subreddit);
				// Keeps this.multi in step with the list so a later visibility change sends the
				// added subreddit.
				fragment.copySubreddits();
			}
		}
	}
	
	private static class RemoveSubredditTask extends RemoveSubredditFromMultiTask {
		
		private final LabeledMultiSubreddit subreddit;
		private final WeakReference<MultiEditFragment> fragmentRef;
		
		public RemoveSubredditTask(LabeledMultiSubreddit subreddit, MultiEditFragment fragment) {
			// The request uses the subreddit's name, while the object itself is kept so it can be
			// taken out of the adapter afterwards.
			super(subreddit.getName(), fragment.multi, fragment.getActivity());
			this.subreddit = subreddit;
			fragmentRef = new WeakReference<>(fragment);
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			
			MultiEditFragment fragment = fragmentRef.get();
			if (Boolean.TRUE.equals(success) && fragment != null) {
				// Removes the item that was clicked, then copies the shorter list into this.multi.
				fragment.adapter.remove(subreddit);
				fragment.copySubreddits();
			}
		}
	}
}

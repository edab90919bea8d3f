/*
 * Lets the user pick a link flair template for a thread, optionally edit its text, and then either
 * save or remove the flair through background tasks, or announce the choice as a FlairChangeEvent
 * on the default EventBus. newInstance packs the thread fullname, subreddit and mode into
 * arguments, and onCreate reads them back. onCreateDialog inflates and binds the views and wires
 * the two buttons. onActivityCreated then builds the list adapter and starts loader 0, whose
 * result fills the list in onLoadFinished. A click on a row records its position and template id,
 * which the Save button uses later; the mode decides whether the buttons run tasks or post events.
 */
package com.syrevo.android.reddit.threads.flair;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.dialog.BaseDialogFragment;
import com.syrevo.android.reddit.events.flair.FlairChangeEvent;
import app.account.AppSettings;
import com.syrevo.android.reddit.theme.ThemeColors;
import com.syrevo.android.reddit.util.TaskExecutor;
import com.syrevo.android.redditdonation.R;

import org.greenrobot.eventbus.EventBus;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class LinkFlairSelectDialogFragment extends BaseDialogFragment
        implements LoaderManager.LoaderCallbacks<List<LinkFlairTemplate>>, AdapterView.OnItemClickListener {
	/**
	 * Argument keys shared by newInstance and onCreate; if one side changes alone, the fields read
	 * as null, and a missing mode reads as 0.
	 */
	private static final String THREAD_FULLNAME = "threadFullname";
	private static final String SUBREDDIT = "subreddit";
	private static final String MODE = "mode";

	private String threadFullname;
	private String subreddit;
	/**
	 * Decides what the buttons do: 0 runs flair tasks against the thread, 1 posts a
	 * FlairChangeEvent, and any other value makes both buttons take no action.
	 */
	private int mode;
	/**
	 * Id of the template last clicked; it stays null until a row is clicked, and until then Save
	 * in mode 0 does nothing.
	 */
	private String flairId;

	@BindView(R.id.loading)
	View mLoadingView;
	@BindView(R.id.content)
	View mContentView;
	@BindView(R.id.listView)
	ListView mListView;
	@BindView(R.id.editText)
	EditText mEditText;

    /**
     * Set in onCreateDialog and released in onDestroyView, which nulls the four bound views.
     */
    private Unbinder unbinder;
	private ArrayAdapter<LinkFlairTemplate> adapter;
	/**
	 * Row drawn with the highlight background; INVALID_POSITION matches no row, so nothing is
	 * highlighted before the first click.
	 */
	private int selectedPosition = AdapterView.INVALID_POSITION;

	/**
	 * Swaps the loading view for the list; the isAdded check keeps it from touching views when the
	 * fragment is not added.
	 */
	private void showContent() {
		if (isAdded()) {
			mLoadingView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
		}
	}

	public static LinkFlairSelectDialogFragment newInstance(@NonNull String threadFullname, @NonNull String subreddit, int mode) {
	    LinkFlairSelectDialogFragment instance = new LinkFlairSelectDialogFragment();
	    Bundle args = new Bundle();

	    args.putString(THREAD_FULLNAME, threadFullname);
	    args.putString(SUBREDDIT, subreddit);
	    args.putInt(MODE, mode);

	    instance.setArguments(args);

	    return instance;
    }

	/**
	 * Opposite of showContent, shown while the loader runs.
	 */
	private void showLoading() {
		if (isAdded()) {
			mLoadingView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
		}
	}

    /**
     * Builds the adapter and starts loading; mListView must already have been bound by
     * onCreateDialog at this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize adapter for the list based on array adapter
        adapter = new ArrayAdapter<LinkFlairTemplate>(requireActivity(), android.R.layout.simple_list_item_1, android.R.id.text1) {
    		// Reuses convertView when one is given and calls the superclass only to create a fresh
    		// row, so the label is always set here rather than by ArrayAdapter.
    		@NonNull
    		@Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
    			// The label is the template text passed through StringUtils.v. When that is null or empty,
    			// the CSS classes are joined by spaces instead, e.g. ["a", "b"] shows as "a b".
    			String name = null;
    			if (convertView == null)
    	    		convertView = super.getView(position, null, parent);
    			
    			LinkFlairTemplate flairTemplate = getItem(position);

    			if (flairTemplate != null) {
    				if (flairTemplate.getText() != null) {
    					name = StringUtils.trim(flairTemplate.getText());
    				}
    				((TextView) convertView).setText(TextUtils.isEmpty(name) ? TextUtils.join(" ", flairTemplate.getCssClasses()) : name);
    			}

				// Example: with selectedPosition 2, row 2 gets the selected background and every
				// other row is reset to 0, since a recycled view may still carry the highlight
				// from an earlier row.
				if (position == selectedPosition) {
					convertView.setBackgroundResource(ThemeColors.getSelectedItemBackground());
				} else {
					convertView.setBackgroundResource(0);
				}

    			return convertView;
    		}
        };

        // Apply the adapter to the list
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // Finally, start the loading of the flairs
        showLoading();
        // Loader id 0 with no arguments; onCreateLoader builds the loader from the fields read in
        // onCreate, and its result arrives in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }
	
	@Override
	public void onLoadFinished(@NonNull Loader<List<LinkFlairTemplate>> loader, List<LinkFlairTemplate> flairs) {
		// Results can arrive when the fragment is no longer added; the views and adapter are left
		// alone then.
		if (!isAdded())
			return;
		
		// Cleared first so that a repeated delivery replaces the rows instead of appending to
		// them.
		adapter.clear();
		
		// With no templates, a separate alert tells the user and this dialog closes; the
		// state-loss variant keeps the dismissal from failing if the state was already saved.
		if (null == flairs || flairs.isEmpty()) {
			new AlertDialog.Builder(getContext())
					.setMessage(getString(R.string.no_link_flair_for_subreddit, subreddit))
					.setPositiveButton(R.string.ok, null)
					.show();
			dismissAllowingStateLoss();
			return;
		}
		
		for (LinkFlairTemplate template : flairs) {
			adapter.add(template);
		}
		adapter.notifyDataSetChanged();
		
		showContent();
	}

	@Override
	public void onLoaderReset(@NonNull Loader<List<LinkFlairTemplate>> loader) {
		// Ignore
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments come from newInstance; without them no field can be filled, so the fragment
		// fails at once.
		if (getArguments() == null) {
			throw new IllegalArgumentException("Missing Fragment args");
		}

		threadFullname = getArguments().getString(THREAD_FULLNAME);
		subreddit = getArguments().getString(SUBREDDIT);
		mode = getArguments().getInt(MODE);
	}
	
	@NonNull
    @Override
	public Loader<List<LinkFlairTemplate>> onCreateLoader(int id, Bundle args) {
		return new LinkFlairTemplateLoader(getActivity(), threadFullname, subreddit);
	}
	
	@Override
	public void onDestroyView() {
		// Detaches and drops the adapter before the bindings are cleared; onItemClick checks
		// adapter for null because of this.
		mListView.setAdapter(null);
		adapter = null;
        unbinder.unbind();
        
        super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Fills the editable field with the template's text so the user can change it before
        // saving; selectedPosition plus notifyDataSetChanged redraws the highlight on the clicked
        // row.
        LinkFlairTemplate template = (LinkFlairTemplate) adapterView.getItemAtPosition(position);

        mEditText.setVisibility(View.VISIBLE);
        mEditText.setText(template.getText());
        selectedPosition = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        flairId = template.getId();
	}

    /**
     * Inflated with a null parent because the AlertDialog supplies the container; the binding done
     * here is what gives onActivityCreated its list and edit views.
     */
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflate view
        View view = requireActivity().getLayoutInflater().inflate(R.layout.link_flair_select_dialog, null, false);
        unbinder = ButterKnife.bind(this, view);

        // The builder uses the user's dialog theme from AppSettings on top of the activity
        // context.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getDialogTheme());
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(themedContext);
		alertBuilder
                .setTitle(R.string.link_flair_select_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.Save, (dialog, whichButton) -> {
                    // Mode 0 runs SaveFlairTask only once a template was clicked; mode 1 posts the
                    // edited text and the template id even when none was clicked, leaving the id
                    // null.
                    if (mode == 0) {
                    	if (!TextUtils.isEmpty(flairId)) {
							TaskExecutor.execute(new SaveFlairTask(mEditText.getText().toString(), threadFullname, flairId, getActivity()), new String[0]);
						}
					} else if (mode == 1) {
                    	// FlairChangeEvent event contains the flair
						FlairChangeEvent event = new FlairChangeEvent(null, mEditText.getText().toString(), flairId);
						EventBus.getDefault().post(event);
					}
                })
                .setNegativeButton(R.string.remove, (dialog, whichButton) -> {
                    // Mode 0 clears the thread's flair through RemoveFlairTask; mode 1 posts an
                    // event with empty text and an empty id.
                    if (mode == 0) {
                        TaskExecutor.execute(new RemoveFlairTask(threadFullname, getActivity()), new String[0]);
                    } else if (mode == 1) {
						// FlairChangeEvent event contains no flair, just resets the post to no flair
						FlairChangeEvent event = new FlairChangeEvent(null, "", "");
						EventBus.getDefault().post(event);
                    }
                });
		
		return alertBuilder.create();
	}
}

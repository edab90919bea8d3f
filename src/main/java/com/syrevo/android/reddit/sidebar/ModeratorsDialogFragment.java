/*
 * Shows the moderators of one subreddit, either as an AlertDialog or embedded as a plain view,
 * along with a button for composing a message to them. newInstance stores the subreddit in the
 * arguments and onCreate reads it back. createDialogView inflates the layout, binds the views and
 * creates an empty ModeratorsAdapter. The loader fetches a UserList and onLoadFinished fills the
 * adapter; the unbinder from createDialogView is released in onDestroyView.
 */
package com.syrevo.android.reddit.sidebar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.dialog.BaseDialogFragment3;
import com.syrevo.android.reddit.intentfilter.IntentLauncher;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalApp;
import com.syrevo.android.reddit.things.objects.UserList;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.redditdonation.R;

public class ModeratorsDialogFragment extends BaseDialogFragment3
        implements androidx.loader.app.LoaderManager.LoaderCallbacks<UserList> {

    @BindView(butterknife.R.id.title)
    TextView mTitleTextView;
    @BindView(com.syrevo.android.redditdonation.R.id.list)
    ListView mListView;
    @BindView(com.syrevo.android.redditdonation.R.id.message_moderators_container)
    View mMessageModsButton;

    /**
     * Read from the arguments in onCreate; used for the title, the loader and the compose link.
     */
    private String subreddit;
    /**
     * Created in createDialogView, so it exists only after a view has been built.
     */
    private ModeratorsAdapter adapter;

    private Unbinder unbinder;

    public static ModeratorsDialogFragment newInstance(String subreddit) {
        ModeratorsDialogFragment frag = new ModeratorsDialogFragment();
        Bundle args = new Bundle();
        args.putString("subreddit", subreddit);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        androidx.loader.app.LoaderManager.getInstance(this).e(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subreddit = getArguments().getString("subreddit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        if (getShowsDialog()) {
            // Shown as a dialog: the content view is set on the dialog instead
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // Embedded case: the same view the dialog path builds becomes the fragment's own view.
        return createDialogView();
    }

    @Override
    public void onDestroyView() {
        // unbinder is set only by createDialogView, so it stays null if no view was ever built.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = createDialogView();

        // The neutral Done button has no listener because AlertDialog dismisses itself when the
        // button is clicked.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.r_subreddit_mods, subreddit))
                .setView(dialogView)
                .setNeutralButton(R.string.done, null)
                .create();
    }

    private View createDialogView() {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.subreddit_mods_dialog, null);
        unbinder = ButterKnife.bind(this, view);

        // In dialog mode the AlertDialog title shows the same text, so the inline title is hidden
        // to avoid showing it twice.
        mTitleTextView.setVisibility(getShowsDialog() ? View.GONE : View.VISIBLE);
        mTitleTextView.setText(getString(R.string.r_subreddit_mods, subreddit));

        /* Message Mods */
        mMessageModsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The compose link is addressed to "/r/" + subreddit, e.g. "/r/android", and
                // passed to IntentLauncher as a string.
                IntentLauncher.launchUrl(
                        UrlUtils.buildComposeUri("/r/" + subreddit, null, null).toString(),
                        null, ExternalApp.NONE, null, null, false, null, null, G0(), null);
            }
        });

        // Resource 0 is never inflated because ModeratorsAdapter inflates its own row layout.
        adapter = new ModeratorsAdapter(getContext(), 0);
        mListView.setAdapter(adapter);

        return view;
    }

    @Override
    public androidx.loader.content.Loader<UserList> onCreateLoader(int loaderId, Bundle args) {
        return new ModeratorsLoader(getActivity(), subreddit);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<UserList> loader, UserList data) {
        // A result that arrives after detach, or a null result from a failed load, leaves the list
        // unchanged.
        if (!isAdded() || data == null) return;

        // clear before addAll replaces the list instead of appending, so a reload does not list
        // moderators twice.
        adapter.clear();
        adapter.addAll(data.getUsers());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<UserList> loader) {
    }

}

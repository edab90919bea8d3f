/*
 * Shows a subreddit's sidebar: its title, subscriber count, linkified description, a front-page
 * subscribe toggle and a button that opens the moderators list. It runs either as an AlertDialog
 * or embedded in MainActivity, where dismissing hides the sidebar instead. The subreddit comes
 * from the arguments; createDialogView builds and binds the views, a loader fetches the
 * RedditThing, and bindSidebar fills the views when it arrives and again on each resume. Tapping
 * the body can start ParseSidebarTask, which turns the description HTML into a linkified Spannable
 * in the background and shows it when done.
 */
package com.syrevo.android.reddit.sidebar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.comments.BaseBodyRenderTask;
import com.syrevo.android.reddit.dialog.BaseDialogFragment3;
import com.syrevo.android.reddit.login.oauth2.OAuth2Helper;
import com.syrevo.android.reddit.reddits.SubredditSubscriptions;
import com.syrevo.android.reddit.reddits.SubscribeTask;
import com.syrevo.android.reddit.reddits.UnsubscribeTask;
import com.syrevo.android.reddit.settings.RedditSettings;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.util.HtmlUtils;
import com.syrevo.android.reddit.util.TaskExecutor;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Locale;

public class SidebarDialogFragment extends BaseDialogFragment3
        implements androidx.loader.app.LoaderManager.LoaderCallbacks<RedditThing> {

    @BindView(butterknife.R.id.title)
    TextView mTitleTextView;
    @BindView(com.syrevo.android.redditdonation.R.id.subscribers)
    TextView mSubscribersTextView;
    @BindView(com.syrevo.android.redditdonation.R.id.body)
    TextView mContentTextView;
    @BindView(com.syrevo.android.redditdonation.R.id.indeterminate_progress)
    ProgressBar mIndeterminateProgressBar;
    @BindView(com.syrevo.android.redditdonation.R.id.progress)
    ProgressBar mProgressBar;

    /* Frontpage Toggle */
    @BindView(com.syrevo.android.redditdonation.R.id.frontpage_toggle_container)
    View mFrontpageToggleClickContainer;
    @BindView(com.syrevo.android.redditdonation.R.id.frontpage_toggle)
    CheckBox mFrontpageToggle;
    @BindView(com.syrevo.android.redditdonation.R.id.frontpage_toggle_label)
    TextView mFrontpageToggleLabel;

    /* Mods */
    @BindView(com.syrevo.android.redditdonation.R.id.view_moderators_container)
    View mViewModsButton;

    private String subreddit;
    /**
     * Set by onLoadFinished even while detached, so onResume can bind it later; null means nothing
     * usable has been loaded.
     */
    private RedditThing sidebarThing;

    private Unbinder unbinder;

    /**
     * Holds the fragment weakly so a running parse does not keep a destroyed fragment alive; both
     * steps re-check that the fragment still exists and is added.
     */
    private static class ParseSidebarTask extends AsyncTask<Void,Void,Boolean> {

        private final WeakReference<SidebarDialogFragment> fragmentRef;

        public ParseSidebarTask(SidebarDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            final SidebarDialogFragment fragment = fragmentRef.get();
            // false means nothing was parsed, and onPostExecute then leaves the view as it is.
            if (isCancelled() || fragment == null || !fragment.isAdded()) return false;

            if (fragment.sidebarThing != null) {
                final Spanned html = HtmlUtils.fromHtml(fragment.sidebarThing.getDescriptionHtml());
                final Spannable content = Spannable.Factory.getInstance().newSpannable(html);

                /* Linkify sidebar */
                BaseBodyRenderTask.linkify(fragment.sidebarThing.getDisplayName(), fragment.sidebarThing.getUrl(), content);
                // The result is stored on the RedditThing itself and flagged as parsed, so
                // onClickSidebarBody does not start another parse once this has run.
                fragment.sidebarThing.setSpannedDescription(content);
                fragment.sidebarThing.setDescriptionParsed(true);
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            final SidebarDialogFragment fragment = fragmentRef.get();
            // Bails out if parsing failed, or if the fragment went away or lost its data in the
            // meantime; the view is updated here on the main thread.
            if (!Boolean.TRUE.equals(success) || fragment == null || !fragment.isAdded()
                    || fragment.sidebarThing == null) return;

            fragment.mContentTextView.setText(fragment.sidebarThing.getSpannedDescription());
        }
    }

    public static SidebarDialogFragment newInstance(String subreddit) {
        SidebarDialogFragment frag = new SidebarDialogFragment();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OAuth2Helper gets the first look at each result, such as the login prompted by the
        // front-page toggle; results it does not claim go to the superclass.
        if (!OAuth2Helper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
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

        // Embedded case: returns the same layout the dialog path uses.
        return createDialogView();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = createDialogView();

        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(com.syrevo.android.redditdonation.R.string.r_subreddit, subreddit))
                .setView(dialogView)
                .setNeutralButton(R.string.done, null)
                .create();
    }

    private View createDialogView() {
        final View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.sidebar_dialog, null);

        unbinder = ButterKnife.bind(this, view);

        // Hidden in dialog mode because the AlertDialog already shows this title.
        mTitleTextView.setVisibility(getShowsDialog() ? View.GONE : View.VISIBLE);
        mTitleTextView.setText(getString(com.syrevo.android.redditdonation.R.string.r_subreddit, subreddit));

        /* Frontpage Toggle */
        boolean isInFrontpage = SubredditSubscriptions.isSubscribed(getActivity(), subreddit);
        mFrontpageToggle.setChecked(isInFrontpage);
        mFrontpageToggleLabel.setText(isInFrontpage
                ? R.string.frontpage_on : R.string.frontpage_off);
        mFrontpageToggleClickContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Must be logged in to subscribe */
                if (RedditSettings.getInstance().isLoggedIn()) {
                    // The checkbox is flipped first and its new state picks the call: checked
                    // subscribes, unchecked unsubscribes. The label changes at once, without
                    // waiting for the task.
                    mFrontpageToggle.toggle();
                    if (mFrontpageToggle.isChecked()) {
                        mFrontpageToggleLabel.setText(R.string.frontpage_on);
                        TaskExecutor.executeTask(new SubscribeTask(subreddit, G0()), new String[0]);
                    } else {
                        mFrontpageToggleLabel.setText(R.string.frontpage_off);
                        TaskExecutor.executeTask(new UnsubscribeTask(subreddit, G0()), new String[0]);

                    }
                } else {
                    // Logged-out users get a login prompt instead, and the checkbox keeps its
                    // state.
                    OAuth2Helper.getInstance().promptLogin(R.string.subscribe_requires_login, 1, SidebarDialogFragment.this);
                }
            }
        });

        /* View Mods */
        mViewModsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!s1()) return;
                ModeratorsDialogFragment newFragment = ModeratorsDialogFragment.newInstance(subreddit);
                newFragment.w3(S0(), "moderators");
            }
        });

        return view;
    }

    @Override
    public androidx.loader.content.Loader<RedditThing> onCreateLoader(int loaderId, Bundle args) {
        return new SidebarLoader(getActivity(), subreddit);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<RedditThing> loader, RedditThing data) {
        // Stored before the isAdded check so a result that arrives while detached is not lost;
        // onResume binds it.
        sidebarThing = data;
        if (!isAdded()) return;

        bindSidebar();
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<RedditThing> loader) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-binds on each resume, so a view built after the data arrived still shows it.
        if (sidebarThing != null) {
            bindSidebar();
        }
    }

    @Override
    public void dismiss() {
        // When embedded there is no dialog to dismiss, so the host activity hides its sidebar;
        // getActivity must then be a MainActivity or the cast throws.
        if (getShowsDialog()) {
            super.dismiss();
        } else {
            getMainActivity().hideSidebar();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getShowsDialog()) {
            super.dismissAllowingStateLoss();
        } else {
            getMainActivity().hideSidebar();
        }
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    private void bindSidebar() {
        mContentTextView.setVisibility(View.VISIBLE);
        if (sidebarThing != null) {
            // Uses the default locale's grouping, e.g. 1234567 subscribers shows as "1,234,567" in
            // an English locale.
            NumberFormat numFormat = NumberFormat.getIntegerInstance(Locale.getDefault());
            mSubscribersTextView.setText(getString(R.string.n_subscribers,
                    numFormat.format(sidebarThing.getSubscribers())));
            mSubscribersTextView.setVisibility(View.VISIBLE);

            mContentTextView.setText(sidebarThing.getSpannedDescription());
            // The tag hands the thing to whatever reads TAG_VIEW_CLICK, and LinkMovementMethod
            // makes the links in the description tappable.
            mContentTextView.setTag(R.id.TAG_VIEW_CLICK, sidebarThing);
            mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // A null result from the loader shows an error message instead of an empty body.
            mContentTextView.setText(R.string.error_loading_sidebar);
        }

        // Both progress bars are hidden in either branch, so the loading state ends even on error.
        mIndeterminateProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.body)
    public void onClickSidebarBody() {
        // Parsing starts only when the fragment is resumed, data is loaded and the description is
        // not yet flagged as parsed; a successful parse sets that flag.
        if (isResumed() && sidebarThing != null && !sidebarThing.isDescriptionParsed()) {
            TaskExecutor.execute(new ParseSidebarTask(this), new Void[0]);
        }
    }

    public void updateProgress(int progress) {
        // Null when the views are not bound, so calls made before the view exists or after unbind
        // are ignored.
        if (mProgressBar != null) {
            // Integer division by 100, e.g. 4250 sets 42, and anything under 100 sets 0.
            mProgressBar.setProgress(progress / 100);
        }
    }

}

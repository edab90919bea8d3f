/*
 * Lets a logged-in user crosspost a thread, passed in the arguments, into another subreddit: the
 * form is prefilled with the thread's title and shows a preview of it. The typed subreddit is
 * committed after a typing pause, on focus loss, before flair picking or from the picker, and each
 * real change refetches that subreddit's rules and clears the flair. submit validates, then runs
 * SubmitTask, which toggles the progress overlay and either opens the new thread or spreads API
 * errors over the fields. Drafts and login results arrive via onActivityResult, while flair,
 * subreddit and login events come through EventBus while started.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.api.ApiError;
import com.syrevo.android.reddit.dialog.ConfirmDialogFragment;
import com.syrevo.android.reddit.dialog.ErrorClearingTextWatcher;
import com.syrevo.android.reddit.events.flair.FlairChangeEvent;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.events.reddits.RedditsPickedEvent;
import com.syrevo.android.reddit.login.oauth2.OAuth2Helper;
import com.syrevo.android.reddit.reddits.RedditPickerDialogFragment;
import com.syrevo.android.reddit.reddits.RedditPickerType;
import com.syrevo.android.reddit.reddits.SubredditUtils;
import com.syrevo.android.reddit.reddits.rules.SubredditRule;
import com.syrevo.android.reddit.reddits.rules.SubredditRuleFetcher;
import com.syrevo.android.reddit.reddits.rules.SubredditRuleWrapper;
import com.syrevo.android.reddit.submit.drafts.SubmissionDraft;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.threads.ThreadSortOption;
import com.syrevo.android.reddit.threads.flair.LinkFlairSelectDialogFragment;
import com.syrevo.android.reddit.util.DialogHelper;
import com.syrevo.android.reddit.util.ErrorLogger;
import com.syrevo.android.reddit.util.TaskExecutor;
import com.syrevo.android.reddit.util.ToastUtils;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.reddit.util.ViewUtils;
import com.syrevo.android.redditdonation.R;

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CrosspostFragment extends BaseFragment {

    @BindView(R.id.submit_title)
    EditText mSubmitTitleEditText;
    @BindView(R.id.submit_send_replies_to_inbox)
    CheckBox mSubmitSendRepliesToInboxCheckBox;
    @BindView(R.id.subreddit_input)
    EditText mSubredditEditText;
    @BindView(R.id.subreddit_rules)
    TextView mSubredditRulesTextView;
    @BindView(R.id.thread_crosspost_preview)
    ViewGroup mPreviewContainer;
    @BindView(R.id.link_flair_preview)
    TextView mLinkFlairPreview;
    @BindView(R.id.posting_as)
    TextView mPostingAsTextView;
    @BindView(R.id.subreddit_rules_container)
    View mSubredditRulesContainer;
    @BindView
    ScrollView mScrollView;

    private Unbinder unbinder;

    private Handler mHandler;

    private AlertDialog mLoginDialog;

    /**
     * Id of the picked link flair, or null for none; it is sent with the submission and cleared
     * whenever the subreddit changes or the form is reset.
     */
    private String flairId;
    /**
     * Draft loaded from the drafts list or auto-saved by a failed submit; when non-null it is the
     * baseline hasUnsavedChanges compares against, and it is passed along to the task.
     */
    private SubmissionDraft draft;
    /**
     * Set when a draft arrives while the fragment is not resumed, so onResume applies it once the
     * views are usable.
     */
    private boolean draftPending;

    private ThreadThing thread;
    /**
     * Committed target subreddit, null when none; it can lag behind the text box until the
     * debounce, focus loss or a flush applies the typed text.
     */
    private String subreddit;

    /**
     * Stores the thread in the arguments so it survives fragment recreation; readArguments reads
     * it back under the same key.
     */
    public static CrosspostFragment newInstance(ThreadThing thing) {
        CrosspostFragment fragment = new CrosspostFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.example.android.reddit.KEY_THREAD_THING", thing);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onCreateView on every view creation; a fragment built without newInstance has no
     * bundle and fails here rather than later on a null thread.
     */
    protected void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Missing arguments bundle");
        }
        thread = args.getParcelable("com.example.android.reddit.KEY_THREAD_THING");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this instance across configuration changes, so fields such as subreddit, draft and
        // flairId survive without the bundle; the bundle still covers a recreated process.
        setRetainInstance(true);

        final AppCompatActivity activity = (AppCompatActivity) requireActivity();
        final ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState != null) {
            // Restores the draft saved in onSaveInstanceState; the subreddit from the same bundle
            // is read in onCreateView.
            draft = savedInstanceState.getParcelable("com.example.android.reddit.KEY_DRAFT");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // OAuth2Helper gets the first look at every result; only results it does not consume fall
        // through to the draft check.
        if (OAuth2Helper.getInstance().handleActivityResult(requestCode, resultCode, intent)) {
            return;
        }

        // A draft was picked from the drafts list
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            SubmissionDraft selectedDraft = intent.getParcelableExtra("com.example.android.reddit.EXTRA_DRAFT");
            if (selectedDraft != null) {
                draft = selectedDraft;
                // The form is only filled while resumed; otherwise the draft is kept and onResume
                // restores it.
                if (isResumed()) {
                    restoreDraft();
                } else {
                    draftPending = true;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Returns true when it showed the discard dialog, telling the caller to hold the back action,
     * and false when the form matches its baseline and can be left at once. On confirm the form is
     * reset before going back, so it no longer differs from its defaults; a confirm arriving after
     * the fragment paused does nothing.
     */
    public boolean confirmDiscard() {
        if (!hasUnsavedChanges()) {
            return false;
        }

        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(R.string.discard_submit, R.string.discard_submit_question,
                R.string.yes_discard, 0, R.string.Cancel);
        confirmDialog.setOnConfirmListener(() -> {
            if (isResumed()) {
                resetForm();
                requireActivity().onBackPressed();
            }
        });
        confirmDialog.show(getFragmentManager(), "discard_submit");
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so it posts to the main thread; used for the subreddit debounce and
        // to deliver API errors to the views.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.crosspost_fragment, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Read here because thread is needed right away for the title and the preview.
        readArguments();

        mSubmitTitleEditText.setText(thread.getTitle());
        if (savedInstanceState != null) {
            subreddit = savedInstanceState.getString("com.example.android.reddit.KEY_SUBREDDIT");
        }
        // With no saved state a retained instance keeps its earlier subreddit; either way the box
        // is refilled and the rules fetched again for the new view.
        if (subreddit != null) {
            mSubredditEditText.setText(subreddit);
            loadSubredditRules(subreddit);
        }

        // Clear submit-related errors as soon as its content changes
        mSubredditEditText.addTextChangedListener(new ErrorClearingTextWatcher());

        // Update subreddit rules when subreddit EditText changes
        mSubredditEditText.addTextChangedListener(new SubredditTextWatcher());
        // Focus loss applies the typed subreddit at once instead of waiting for the debounce.
        mSubredditEditText.setOnFocusChangeListener(new SubredditFocusListener());

        loadPreview();
        // Shows the current account's name; onLogin replaces it after a login.
        setPostingAs(getAccount().getUsername());

        return v;
    }

    /**
     * Runs on TaskExecutor; the result is applied in SubredditRulesTask.onPostExecute, not here.
     */
    public void loadSubredditRules(String subreddit) {
        TaskExecutor.execute(new SubredditRulesTask(subreddit, this));
    }

    private static class SubredditRulesTask extends SubredditRuleFetcher {

        /**
         * Weak so a slow fetch does not keep a destroyed fragment alive; a cleared or detached
         * fragment makes the result be dropped.
         */
        private final WeakReference<CrosspostFragment> fragmentRef;

        SubredditRulesTask(String subreddit, CrosspostFragment fragment) {
            super(subreddit, fragment.G0());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPostExecute(SubredditRuleWrapper subredditRuleWrapper) {
            super.onPostExecute(subredditRuleWrapper);

            CrosspostFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            // A failed fetch, a missing list and an empty list all hide the rules container.
            if (subredditRuleWrapper == null || subredditRuleWrapper.getRules() == null || subredditRuleWrapper.getRules().isEmpty()) {
                fragment.mSubredditRulesContainer.setVisibility(View.GONE);
            } else {
                // Each rule becomes one line of the bullet string, a space and its description;
                // for rules A and B the trim removes only the newline after B.
                StringBuilder sb = new StringBuilder();
                for (SubredditRule rule : subredditRuleWrapper.getRules()) {
                    sb.append(fragment.getString(R.string.bullet_unicode)).append(' ').append(rule.getDescription()).append("\n");
                }

                fragment.mSubredditRulesContainer.setVisibility(View.VISIBLE);
                fragment.mSubredditRulesTextView.setText(StringUtils.trim(sb.toString()));
                // The wrapper is kept on the view under TAG_VIEW_CLICK, and LinkMovementMethod
                // makes links inside the rule text clickable.
                fragment.mSubredditRulesTextView.setTag(R.id.TAG_VIEW_CLICK, subredditRuleWrapper);
                fragment.mSubredditRulesTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Guarded because unbinder stays null if the view was never bound.
        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    /**
     * Values are read before validation but only used if it passes; the flair text is copied from
     * the preview label, and the current draft goes along with the task.
     */
    void submit() {
        String sr = StringUtils.trim(mSubredditEditText.getText().toString());
        String title = StringUtils.trim(mSubmitTitleEditText.getText().toString());
        boolean sendrep = mSubmitSendRepliesToInboxCheckBox.isChecked();

        // form validation
        if (!validateForm()) {
            // validateForm will show an error message
            return;
        }

        CrosspostTask.CrosspostTaskBuilder taskBuilder = new CrosspostTask.CrosspostTaskBuilder();
        taskBuilder.setSubreddit(sr);
        taskBuilder.setTitle(title);
        taskBuilder.setSendReplies(sendrep);
        taskBuilder.setParentName(thread.getName());
        taskBuilder.setDraft(draft);
        taskBuilder.setFlairId(flairId);
        taskBuilder.setFlairText(mLinkFlairPreview.getText().toString());
        taskBuilder.setActivity(getActivity());

        SubmitTask.SubmitTaskBuilder builder = new SubmitTask.SubmitTaskBuilder();
        builder.setTask(taskBuilder);
        builder.setFragment(this);

        // SubmitTask wraps the configured crosspost task so its callbacks reach this fragment
        // through a weak reference.
        TaskExecutor.execute(builder.build());
    }

    private static class SubmitTask extends CrosspostTask {

        /**
         * Weak reference to the fragment, so a running submit does not keep it alive; the
         * callbacks return early once it is gone.
         */
        private final WeakReference<CrosspostFragment> activityRef;

        SubmitTask(SubmitTaskBuilder builder) {
            super(builder.task);
            this.activityRef = new WeakReference<>(builder.fragment);
        }

        @Override
        public void onPostExecute(ThreadThing result) {
            super.onPostExecute(result);

            CrosspostFragment submitActivity = activityRef.get();
            if (submitActivity == null || !submitActivity.isAdded()) {
                return;
            }

            // Progress is hidden before either outcome so the form is enabled again after a
            // failure.
            submitActivity.hideProgress();
            if (result != null) {
                submitActivity.openSubmittedThread(result);
            } else {
                // A failed submit may have stored the form as a draft; adopting it makes that
                // draft the new baseline for hasUnsavedChanges and for later submits.
                if (getSavedDraft() != null) {
                    submitActivity.draft = getSavedDraft();
                    ToastUtils.showToast(getContext(), R.string.auto_saved_submission_draft, Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showToast(getContext(), R.string.error_submitting, Toast.LENGTH_LONG);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            CrosspostFragment submitActivity = activityRef.get();
            if (submitActivity == null || !submitActivity.isAdded()) {
                return;
            }

            submitActivity.hideProgress();
        }

        @Override
        public void onPreExecute() {
            // Only checks that the fragment still exists, not that it is added, before disabling
            // the form.
            CrosspostFragment submitActivity = activityRef.get();
            if (submitActivity == null) {
                return;
            }

            submitActivity.showProgress();
        }

        @Override
        protected void onError(ApiError apiError) {
            // A missing-subreddit error gets its own dialog and skips the per-field mapping below;
            // the dialog appears only when mShowErrorDialog is set and a context is available, and
            // is built on that Activity's UI thread.
            if (apiError.hasErrorType("SR_NOT_FOUND")) {
                ErrorLogger.logError(apiError);
                Context context = getContext();
                if (mShowErrorDialog && context != null) {
                    ((Activity) context).runOnUiThread(() -> new AlertDialog.Builder(context)
                            .setMessage(R.string.error_crossposting_must_be_subscribed_or_mod)
                            .setPositiveButton(R.string.ok, null)
                            .show());
                }
                return;
            }

            // With the fragment gone there is nowhere to show field errors, so the base handling
            // runs instead.
            final CrosspostFragment submit = activityRef.get();
            if (submit == null) {
                super.onError(apiError);
                return;
            }

            // Apply the errors in the UI thread
            final Map<String, StringBuilder> fieldToErrorStringMap = new HashMap<>();
            fieldToErrorStringMap.put("title", new StringBuilder());
            fieldToErrorStringMap.put("flair", new StringBuilder());
            fieldToErrorStringMap.put("sr", new StringBuilder());
            final StringBuilder generalErrorMessage = new StringBuilder();
            StringBuilder msg;
            // Each error goes to its field's buffer, or to the general message when its field is
            // not title, flair or sr; a buffer already holding text gets a newline first, so two
            // title errors appear as first, newline, second on the title box.
            for (RedditPostResponseError e : apiError.getErrors()) {
                msg = fieldToErrorStringMap.get(e.getField());
                if (msg == null) {
                    msg = generalErrorMessage;
                }
                if (msg.length() > 0) {
                    msg.append('\n');
                }
                msg.append(e.getMessage());
            }
            // Views may only be touched on the main thread, and the fragment may have been hidden
            // since the request began, so a non-visible fragment ignores the errors.
            submit.mHandler.post(() -> {
                if (!submit.isVisible()) return;
                HashMap<String, TextView> fieldToViewMap = new HashMap<>();
                fieldToViewMap.put("title", submit.mSubmitTitleEditText);
                fieldToViewMap.put("flair", submit.mLinkFlairPreview);
                fieldToViewMap.put("sr", submit.mSubredditEditText);
                StringBuilder sb;
                // Every mapped field is either set or cleared, so an error from an earlier attempt
                // disappears when this response has none for that field.
                for (Map.Entry<String, TextView> entry : fieldToViewMap.entrySet()) {
                    sb = fieldToErrorStringMap.get(entry.getKey());
                    if (sb != null && sb.length() > 0) {
                        entry.getValue().setError(sb);
                    } else {
                        // Clear any previous error
                        entry.getValue().setError(null);
                    }
                }

                // Errors without a known field are shown together in one dialog.
                if (generalErrorMessage.length() > 0) {
                    new AlertDialog.Builder(submit.getContext()).setMessage(generalErrorMessage).setPositiveButton(R.string.ok, null).show();
                }
            });
        }

        /**
         * Collects the crosspost task settings and the fragment; build hands both to SubmitTask's
         * constructor.
         */
        public static class SubmitTaskBuilder {

            private CrosspostTask.CrosspostTaskBuilder task;
            private CrosspostFragment fragment;

            public SubmitTask build() {
                return new SubmitTask(this);
            }

            public SubmitTaskBuilder setFragment(CrosspostFragment fragment) {
                this.fragment = fragment;
                return this;
            }

            public SubmitTaskBuilder setTask(CrosspostTask.CrosspostTaskBuilder task) {
                this.task = task;
                return this;
            }
        }
    }

    /**
     * Checks that title and subreddit are non-blank after trimming, marking each failing field and
     * clearing the error on passing ones. Focus goes to the first failing field, title before
     * subreddit; with no view the form counts as invalid.
     */
    private boolean validateForm() {
        final View v = getView();
        if (v == null) {
            return false;
        }

        boolean isValid = true;
        EditText focusView = null;

        // Check title for errors
        if (TextUtils.isEmpty(StringUtils.trim(mSubmitTitleEditText.getText().toString()))) {
            mSubmitTitleEditText.setError(getString(R.string.form_validation_submit_title));
            focusView = mSubmitTitleEditText;
            isValid = false;
        } else {
            mSubmitTitleEditText.setError(null);
        }

        // Check subreddit for errors
        if (TextUtils.isEmpty(StringUtils.trim(mSubredditEditText.getText().toString()))) {
            if (focusView == null) {
                focusView = mSubredditEditText;
            }
            mSubredditEditText.setError(getString(R.string.form_validation_submit_subreddit));
            isValid = false;
        } else {
            mSubredditEditText.setError(null);
        }

        if (focusView != null) {
            focusView.requestFocus();
        }

        return isValid;
    }

    /**
     * Commits whatever the subreddit box holds once the debounce delay ends; the isAdded check
     * covers a fragment detached while the callback waited.
     */
    private class SubredditChangeRunnable implements Runnable {
        @Override
        public void run() {
            // UI thread
            if (isAdded()) {
                setSubreddit(mSubredditEditText.getText().toString(), false);
            }
        }
    }

    private class SubredditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // UI thread
            if (isAdded()) {
                // Each edit cancels the pending commit and schedules a new one, so setSubreddit
                // runs once, 3.5 seconds after the last change.
                mHandler.removeCallbacks(subredditChangeRunnable);
                mHandler.postDelayed(subredditChangeRunnable, 3500);
            }
        }
    }

    private class SubredditFocusListener implements View.OnFocusChangeListener{

        /**
         * Text the box held when it gained focus, used to decide whether focus loss should commit
         * a change.
         */
        private String lastText;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!isAdded()) {
                return;
            }

            if (hasFocus) {
                lastText = ((TextView) v).getText().toString();
            } else {
                // Cancels the pending debounce so the commit happens here instead; text differing
                // only in letter case from the focus-gain value, such as Pics against pics, is not
                // committed.
                mHandler.removeCallbacks(subredditChangeRunnable);
                String newText = ((TextView) v).getText().toString();
                if (!StringUtils.equalsIgnoreCase(lastText, newText)) {
                    setSubreddit(newText, false);
                }
            }
        }
    }

    /**
     * One instance shared by the watcher, the focus listener and flushSubredditChange, so
     * removeCallbacks cancels exactly what was posted.
     */
    private final SubredditChangeRunnable subredditChangeRunnable = new SubredditChangeRunnable();

    /**
     * A null subreddit hides the rules instead of fetching; the flair is reset in every case
     * because a flair belongs to the subreddit it was picked from.
     */
    private void updateSubredditRules(String newSubreddit) {
        if (newSubreddit != null) {
            loadSubredditRules(newSubreddit);
        } else if (mSubredditRulesTextView != null) {
            mSubredditRulesContainer.setVisibility(View.GONE);
        }
        resetFlair();
    }

    private void openSubmittedThread(ThreadThing thread) {
        // Opens the new thread by its URL in MainActivity, sorted by NEW, and finishes this
        // activity so back does not return to the sent form.
        Intent i = new Intent(Intent.ACTION_VIEW, UrlUtils.toUri(thread.getUrl()), requireActivity().getApplicationContext(), MainActivity.class);
        i.putExtra("title", StringUtils.trim(thread.getTitle()));
        i.putExtra("thread_sort_option", ThreadSortOption.NEW);
        i.putExtra("thread_sort_option_sub", ThreadSortOption.NEW.getDefaultSubOption());
        startActivity(i);
        requireActivity().finish();
    }

    private void resetForm() {
        // Returns the form to its defaults: the thread's title, the committed subreddit or empty,
        // replies on, no draft and no flair. Setting the subreddit text fires the text watcher,
        // which schedules a debounced commit.
        mSubmitTitleEditText.setText(thread.getTitle());
        mSubredditEditText.setText(subreddit != null ? subreddit : "");
        mSubmitSendRepliesToInboxCheckBox.setChecked(true);
        draft = null;
        resetFlair();
    }

    private void resetFlair() {
        if (mLinkFlairPreview != null) {
            mLinkFlairPreview.setText(R.string.submit_link_flair_none);
        }
        flairId = null;
    }

    private void loadPreview() {
        ThreadPreviewViewHolder holder = new ThreadPreviewViewHolder(mPreviewContainer);
        new ThreadPreviewBinder().bind(holder, thread, this);
    }

    private CrosspostActivity getCrosspostActivity() {
        return (CrosspostActivity) getActivity();
    }

    /**
     * Re-enables every view under the fragment's root; showProgress disables them so the form
     * cannot be edited or sent again while a submit runs.
     */
    private void hideProgress() {
        getCrosspostActivity().getProgressOverlay().setVisibility(View.GONE);
        ViewUtils.setViewTreeEnabled(getView(), true);
    }

    private void showProgress() {
        getCrosspostActivity().getProgressOverlay().setVisibility(View.VISIBLE);
        ViewUtils.setViewTreeEnabled(getView(), false);
    }

    /**
     * With a draft, the baseline is its title and subreddit, empty when missing; without one it is
     * the thread title and the committed subreddit. An unchecked replies box always counts as a
     * change. E.g. no draft, title unchanged, subreddit null: typing pics returns true even before
     * the debounce commits it, while an empty box with replies checked returns false.
     */
    private boolean hasUnsavedChanges() {
        if (draft != null) {
            String title = !TextUtils.isEmpty(draft.getTitle()) ? draft.getTitle() : "";
            String subreddit = !TextUtils.isEmpty(draft.getSubreddit()) ? draft.getSubreddit() : "";
            return !TextUtils.equals(title, mSubmitTitleEditText.getText()) ||
                    !TextUtils.equals(subreddit, mSubredditEditText.getText()) ||
                    !mSubmitSendRepliesToInboxCheckBox.isChecked();
        } else {
            return !TextUtils.equals(thread.getTitle(), mSubmitTitleEditText.getText())
                    || !(subreddit != null ? subreddit.equals(mSubredditEditText.getText().toString())
                    : TextUtils.isEmpty(mSubredditEditText.getText()))
                    || !mSubmitSendRepliesToInboxCheckBox.isChecked();
        }
    }

    private void restoreDraft() {
        // Needs the views; the subreddit text goes through the text watcher, so the subreddit
        // itself is committed only after the debounce.
        if (draft == null || !isAdded() || getView() == null) {
            return;
        }

        mSubmitTitleEditText.setText(draft.getTitle());
        mSubredditEditText.setText(draft.getSubreddit());
    }

    private void setPostingAs(String username) {
        mPostingAsTextView.setText(username);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies a draft that arrived in onActivityResult while the fragment was not resumed.
        if (draftPending) {
            restoreDraft();
            draftPending = false;
        }

        if (!getAccount().isLoggedIn()) {
            // The returned dialog is kept so onLogin can dismiss it once a login arrives.
            mLoginDialog = createLoginDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the committed subreddit, not the raw text in the box.
        outState.putString("com.example.android.reddit.KEY_SUBREDDIT", subreddit);
        outState.putParcelable("com.example.android.reddit.KEY_DRAFT", draft);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Events are received only between onStart and onStop; registering also delivers a sticky
        // LoginEvent posted earlier.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Subscribe(sticky = true)
    public void onLogin(LoginEvent event) {
        // Because the subscription is sticky, a login finished before registration still closes
        // the dialog and updates the posting-as name.
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
        setPostingAs(event.username);
    }

    @Subscribe
    public void onPickLinkFlair(FlairChangeEvent event) {
        // An empty flair id means no flair was chosen and clears any earlier pick.
        if (!TextUtils.isEmpty(event.flairId)) {
            mLinkFlairPreview.setText(event.flairText);
            flairId = event.flairId;
        } else {
            resetFlair();
        }
    }

    @Subscribe
    public void onPickReddits(RedditsPickedEvent event) {
        // Only CROSSPOST picks apply here; events from other picker types are ignored.
        if (event.pickerType == RedditPickerType.CROSSPOST) {
            DialogHelper.hideKeyboard(mSubredditEditText, requireActivity());
            setSubredditFromPicker(event.redditName);
        }
    }

    private AlertDialog createLoginDialog() {
        // Passes a callback that finishes the host activity.
        return OAuth2Helper.getInstance().createLoginRequiredDialog(R.string.submit_requires_login,
                1, () -> requireActivity().finish(), this);
    }

    private void setSubreddit(String text, boolean updateEditText) {
        // Names that SubredditUtils flags as special are dropped without changing state, so the
        // previous subreddit, rules and flair stay.
        if (SubredditUtils.isSpecialSubreddit(text)) {
            return;
        }
        String oldSubreddit = subreddit;
        // Empty text becomes null, meaning no subreddit.
        subreddit = !TextUtils.isEmpty(text) ? text : null;
        if (updateEditText && mSubredditEditText != null) {
            mSubredditEditText.setText(text);
        }
        // Rules are refetched and flair reset only when the name changes beyond letter case: pics
        // to Pics keeps both, pics to news refetches and clears the flair.
        if (!StringUtils.equalsIgnoreCase(subreddit, oldSubreddit)) {
            updateSubredditRules(subreddit);
        }
    }

    /**
     * The picker path also writes the name into the box, which fires the watcher; the later
     * debounced commit then finds no change.
     */
    void setSubredditFromPicker(final String picked) {
        setSubreddit(picked, true);
    }

    /**
     * Commits the typed subreddit at once while the box still has focus, so the flair picker sees
     * it rather than the value from before the debounce.
     */
    private void flushSubredditChange() {
        if (mSubredditEditText.hasFocus()) {
            mHandler.removeCallbacks(subredditChangeRunnable);
            subredditChangeRunnable.run();
        }
    }

    public void pickLinkFlair(View v) {
        flushSubredditChange();
        // Flair is per subreddit, so without a committed subreddit the user is told to choose one
        // first.
        if (!TextUtils.isEmpty(subreddit)) {
            LinkFlairSelectDialogFragment.newInstance(null, subreddit, 1)
                    .show(getFragmentManager(), "link_flair");
        } else {
            new AlertDialog.Builder(getContext()).setMessage(R.string.submit_link_flair_requires_subreddit_alert)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    public void pickReddit(View button) {
        // Opens the subreddit picker for crossposting with the given filter string; the choice
        // comes back through onPickReddits.
        RedditPickerDialogFragment.newInstance(RedditPickerType.CROSSPOST, false, true, "(frontpage=1 OR moderator=1)").w3(getFragmentManager(), "reddits");
    }
}

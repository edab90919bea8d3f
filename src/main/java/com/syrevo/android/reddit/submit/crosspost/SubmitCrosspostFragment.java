/*
 * Collects a title, target subreddit, reply-to-inbox choice and optional link flair for
 * crossposting a thread passed in the fragment arguments, then submits them on a background pool
 * and opens the new thread when the submission succeeds. Subreddit typing is debounced through a
 * main-looper Handler. When the committed subreddit changes, its rules are fetched and any chosen
 * flair is cleared. Both background task subclasses hold the fragment only through weak references
 * and register with handles that onDestroy cancels. Login names, flair picks and subreddit picks
 * arrive as EventBus events while the fragment is started, and server field errors are shown on
 * the matching inputs.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.reddits.rules.SubredditRule;
import com.syrevo.android.reddit.reddits.rules.SubredditRuleWrapper;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.redditdonation.R;

import app.async.CancelableTask;
import app.binding.CrosspostFragmentBinding;
import app.comments.CommentLinkMovementMethod;
import app.error.ApiException;
import app.error.MultipleErrorsException;
import app.events.model.NamedValue;
import app.flair2.LinkFlairDialogFragment;
import app.multi2.LinkTarget;
import app.picker.PickContext;
import app.picker.PickSubredditFragment;
import app.picker.SubredditAboutLoader;
import com.syrevo.android.reddit.BaseFragment;
import app.alredex.FlairChangedEvent;
import app.threads.ListingSort;
import app.ui.dialog.SpaceStrippingWatcher;
import app.util.KeyboardUtils;
import app.log.AppLog;
import app.util.RedditUrls;
import app.util.TaskExecutors;
import app.util.ToastUtils;
import app.util.WindowUtils2;
import app.text.SimpleTextWatcher;
import subreddit.rules.SubredditRulesLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SubmitCrosspostFragment extends BaseFragment {

    /**
     * Set in onCreateView and nulled in onDestroyView; clearLinkFlair, setSubreddit and loadRules
     * null-check it, while most other methods assume the view exists.
     */
    private CrosspostFragmentBinding binding;

    /**
     * One shared instance, so removeCallbacks from the text watcher, focus listener and
     * refreshSubredditIfFocused can find and drop a pending refresh.
     */
    private final RefreshSubredditRunnable refreshSubredditRunnable = new RefreshSubredditRunnable();
    /**
     * Bound to the main looper in onCreate, so the delayed refresh and posted field-error display
     * run on the UI thread.
     */
    private Handler handler;

    /**
     * Read from the arguments in readThreadArgument; supplies the prefilled title, the preview,
     * and the fullname submitted as the crosspost source.
     */
    private ThreadThing thread;

    /**
     * Committed subreddit name, or null when the committed text was empty; it can lag behind the
     * input text until the debounce or a focus loss commits it, and it is saved in instance state
     * under EXTRA_SUBREDDIT.
     */
    private String subreddit;
    /**
     * Template id from the last flair pick; null means no flair, and every loadRules call resets
     * it.
     */
    private String linkFlairId;

    /**
     * Built in onResume when not logged in and dismissed by onLogin once a login event arrives.
     */
    private AlertDialog loginDialog;

    /**
     * Each SubredditRulesTask registers with this handle in its constructor, and crosspost tasks
     * use the second one; onDestroy cancels both.
     */
    private final CancelableTask.TaskHandle rulesRequestHandle = CancelableTask.TaskHandle.cancelPreviousHandle();
    private final CancelableTask.TaskHandle crosspostRequestHandle = CancelableTask.TaskHandle.cancelPreviousHandle();

    /**
     * Registered as a field initializer while the fragment is constructed, and passed to the login
     * dialog so its login action can launch it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final ActivityResultLauncher<Void> loginLauncher = OAuth2AccountHelper.getInstance().registerFragmentLogin(this);

    /**
     * Restores the initial form: original title, committed subreddit text, replies checked, no
     * flair.
     */
    private void populateForm() {
        binding.titleInput.setText(thread.getTitle());
        binding.subredditInput.setText(subreddit == null ? "" : subreddit);
        binding.sendRepliesToInboxCheckBox.setChecked(true);

        clearLinkFlair();
    }

    /**
     * linkFlairId is reset even without a view, so a later submission never sends a stale flair
     * id.
     */
    private void clearLinkFlair() {
        if (binding != null) {
            binding.linkFlairPreview.setText(R.string.submit_link_flair_none);
            binding.linkFlairPreview.setError(null);
        }
        linkFlairId = null;
    }

    /**
     * Names that SubredditAboutLoader treats as special are ignored and leave all state untouched.
     * Empty text is stored as null, and rules reload only on a real change, compared null-safely:
     * going from "pics" to "" stores null, hides the rules and clears flair, while "pics" to
     * "pics" does nothing.
     */
    private void setSubreddit(@NonNull String subreddit, boolean updateEditText) {
        if (SubredditAboutLoader.isSpecialName(subreddit))
            return;

        String prevSubreddit = this.subreddit;
        this.subreddit = !TextUtils.isEmpty(subreddit) ? subreddit : null;

        // Writing the field fires SubredditTextWatcher, and the refresh it schedules commits the
        // same text again, which is then a no-change no-op.
        if (updateEditText && binding != null) {
            binding.subredditInput.setText(subreddit);
        }

        if (!StringUtils.equals(this.subreddit, prevSubreddit)) {
            loadRules(this.subreddit);
        }
    }

    /**
     * Commits typed text at once instead of waiting for the debounce, so a flair pick sees the
     * subreddit in the field; when the field is unfocused, the focus-loss handler has already
     * handled it.
     */
    private void refreshSubredditIfFocused() {
        if (binding.subredditInput.hasFocus()) {
            handler.removeCallbacks(refreshSubredditRunnable);
            refreshSubredditRunnable.run();
        }
    }

    /**
     * Builds the login prompt around loginLauncher, with finishActivity passed as the callback
     * that closes the host activity.
     */
    private AlertDialog createLoginRequiredDialog() {
        return OAuth2AccountHelper.getInstance().buildLoginDialog(
                R.string.submit_requires_login,
                loginLauncher,
                this::finishActivity,
                this
        );
    }

    /**
     * Shows the view returned by the activity's getBinding() and disables the whole fragment view
     * tree so the form cannot be edited during submission; hideProgress reverses both.
     */
    private void showProgress() {
        getCrosspostActivity().getBinding().setVisibility(View.VISIBLE);
        WindowUtils2.setViewTreeEnabled(getView(), false);
    }

    private void setUsername(String username) {
        binding.postingAs.setText(username);
    }

    /**
     * Checks the trimmed input text, not the committed subreddit field. Each failing field gets an
     * error, each passing one has its error cleared, and focus goes to the first failure, title
     * before subreddit: a blank title and subreddit set both errors and focus the title.
     */
    private boolean validateForm() {
        View fragmentView = getView();
        if (fragmentView == null) return false;

        boolean valid = true;
        View v = null;

        // Title
        if (TextUtils.isEmpty(StringUtils.trim(binding.titleInput.getText().toString()))) {
            v = binding.titleInput;
            binding.titleInput.setError(
                    getString(R.string.form_validation_submit_title)
            );
            valid = false;
        } else {
            binding.titleInput.setError(null);
        }

        // Subreddit
        if (TextUtils.isEmpty(StringUtils.trim(binding.subredditInput.getText().toString()))) {
            v = (v != null) ? v : binding.subredditInput;
            binding.subredditInput.setError(
                    getString(R.string.form_validation_submit_subreddit)
            );
            valid = false;
        } else {
            binding.subredditInput.setError(null);
        }

        if (v != null) {
            v.requestFocus();
        }

        return valid;
    }

    /**
     * The title is compared untrimmed with the original; with an equal title, a change is reported
     * if the subreddit text differs from the committed name (or is non-empty when none is
     * committed) or replies are unchecked. Flair is not compared.
     */
    private boolean hasUnsavedChanges() {
        if (TextUtils.equals(thread.getTitle(), binding.titleInput.getText())) {
            if (subreddit != null ?
                    !subreddit.equals(binding.subredditInput.getText().toString())
                    : !TextUtils.isEmpty(binding.subredditInput.getText())
            ) {
                return true;
            }
            return !binding.sendRepliesToInboxCheckBox.isChecked();
        }

        return true;
    }

    /**
     * The key must match the one readThreadArgument reads.
     */
    public static SubmitCrosspostFragment newInstance(final ThreadThing thread) {
        final SubmitCrosspostFragment f = new SubmitCrosspostFragment();
        final Bundle args = new Bundle();
        args.putParcelable("com.syrevo.android.reddit.KEY_THREAD_THING", thread);
        f.setArguments(args);
        return f;
    }

    /**
     * Renders the source thread into the embedded crosspost preview layout through a fresh holder
     * and renderer.
     */
    private void startSubredditCheck() {
        CrosspostViewHolder viewHolder = new CrosspostViewHolder(binding.crosspostPreview.getRoot());
        new CrosspostRenderer().bind(viewHolder, thread, this);
    }

    /**
     * A null name hides the rules box instead of fetching, and flair is cleared in both branches.
     */
    private void loadRules(@Nullable String subreddit) {
        if (subreddit != null) {
            fetchRules(subreddit);
        } else if (binding != null) {
            binding.subredditRulesContainer.setVisibility(View.GONE);
        }

        clearLinkFlair();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The binding is inflated first, and the thread is read before the title is prefilled.
        // Both setText calls come before the watchers are added, so restoring text does not
        // schedule a debounced refresh.
        binding = CrosspostFragmentBinding.inflate(inflater, container, false);

        readThreadArgument();

        binding.titleInput.setText(thread.getTitle());

        if (savedInstanceState != null) {
            subreddit = savedInstanceState.getString(EXTRA_SUBREDDIT);
        }

        // A restored subreddit fetches rules directly rather than through setSubreddit, so no
        // change comparison is made here.
        if (subreddit != null) {
            binding.subredditInput.setText(subreddit);
            fetchRules(subreddit);
        }

        // Added before SubredditTextWatcher, so it runs first on each edit.
        binding.subredditInput.addTextChangedListener(new SpaceStrippingWatcher());
        binding.subredditInput.addTextChangedListener(new SubredditTextWatcher());
        binding.subredditInput.setOnFocusChangeListener(new SubredditFocusListener());

        startSubredditCheck();

        setUsername(
                getSettings().getUsername()
        );

        return binding.getRoot();
    }

    /**
     * Builds an explicit VIEW intent for MainActivity from the permalink, with the trimmed title
     * and NEW sort using NEW's default time period, then finishes the host activity so back does
     * not return to the form.
     */
    private void openSubmittedThread(ThreadThing thread) {
        Intent intent = new Intent(Intent.ACTION_VIEW, RedditUrls.parseToApiUri(thread.getPermalink()),
                requireActivity().getApplicationContext(), MainActivity.class);
        intent.putExtra("title", StringUtils.trim(thread.getTitle()));
        intent.putExtra("thread_sort_option", ListingSort.NEW);
        intent.putExtra("thread_sort_option_sub", ListingSort.NEW.getDefaultTimePeriod());
        startActivity(intent);
        requireActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Cancelling here does not stop callbacks already queued; those check the weak reference
        // and isAdded before touching views.
        crosspostRequestHandle.cancel();
        rulesRequestHandle.cancel();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulled after super; pool tasks that outlive the view check isAdded first.
        binding = null;
    }

    /**
     * Loads the rules on the shared pool; the result reaches SubredditRulesTask.onPostExecute.
     */
    public void fetchRules(@NonNull String subreddit) {
        TaskExecutors.executeOnPool(
                new SubredditRulesTask(subreddit, this)
        );
    }

    /**
     * Sends the trimmed input text rather than the committed subreddit, so a name still inside the
     * debounce window is used. The flair text is the preview label, which holds the "none" string
     * resource with a null id when no flair was picked.
     */
    void submitCrosspost() {
        String subreddit = StringUtils.trim(binding.subredditInput.getText().toString());
        String title = StringUtils.trim(binding.titleInput.getText().toString());
        boolean sendReplies = binding.sendRepliesToInboxCheckBox.isChecked();

        // Values are read before validation, but validation reads the same fields and returns
        // early, so nothing is submitted on failure.
        if (!validateForm()) return;

        CrosspostTask.Builder taskBuilder = new CrosspostTask.Builder()
                .setSubreddit(subreddit)
                .setTitle(title)
                .setSendReplies(sendReplies)
                .setCrosspostFullname(thread.getName())
                .setFlairId(linkFlairId)
                .setFlairText(binding.linkFlairPreview.getText().toString())
                .setActivity(getActivity())
        ;

        TaskExecutors.executeOnPool(
                new CrosspostSubmitTask.Builder()
                        .setRequest(taskBuilder)
                        .setFragment(this)
                        .build()
        );
    }

    /**
     * Holds the fragment weakly so a running pool task does not keep a destroyed fragment
     * reachable.
     */
    private static class SubredditRulesTask extends SubredditRulesLoader {
        private final WeakReference<SubmitCrosspostFragment> fragmentRef;

        SubredditRulesTask(String subreddit, SubmitCrosspostFragment fragment) {
            super(subreddit, fragment.getActivity());
            fragmentRef = new WeakReference<>(fragment);

            setHandle(fragment.rulesRequestHandle);
        }

        /**
         * The rules box is hidden for a null wrapper or a null or empty rule list. Otherwise each
         * rule becomes a line of the bullet string resource, a space and its short name, and the
         * final trim drops the trailing newline; two rules A and B give bullet A, newline, bullet
         * B.
         */
        @Override
        protected void onPostExecute(SubredditRuleWrapper result) {
            super.onPostExecute(result);

            SubmitCrosspostFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;

            if (fragment.isAdded()) {
                if (result == null || result.getRules() == null || result.getRules().isEmpty()) {
                    fragment.binding.subredditRulesContainer.setVisibility(View.GONE);
                } else {
                    StringBuilder rulesToDisplay = new StringBuilder();
                    for (SubredditRule rule : result.getRules()) {
                        rulesToDisplay.append(fragment.getString(R.string.bullet_unicode)).append(' ');
                        rulesToDisplay.append(rule.getShortName()).append("\n");
                    }
                    fragment.binding.subredditRulesContainer.setVisibility(View.VISIBLE);
                    fragment.binding.subredditRules.setText(StringUtils.trim(rulesToDisplay.toString()));
                    // The whole wrapper is kept on the view as a tag under TAG_VIEW_CLICK,
                    // alongside the link movement method set next.
                    fragment.binding.subredditRules.setTag(R.id.TAG_VIEW_CLICK, result);
                    fragment.binding.subredditRules.setMovementMethod(
                            CommentLinkMovementMethod.getInstance()
                    );
                }
            }
        }
    }

    /**
     * The constructor dereferences builder.fragment, so setFragment must be called with a non-null
     * fragment before build.
     */
    private static class CrosspostSubmitTask extends CrosspostTask {
        private final WeakReference<SubmitCrosspostFragment> fragmentRef;

        CrosspostSubmitTask(Builder builder) {
            super(builder.request);

            fragmentRef = new WeakReference<>(builder.fragment);

            setHandle(builder.fragment.crosspostRequestHandle);
        }

        public static class Builder {
            private SubmitCrosspostFragment fragment;
            private CrosspostTask.Builder request;

            public Builder setFragment(SubmitCrosspostFragment fragment) {
                this.fragment = fragment;
                return this;
            }

            public Builder setRequest(CrosspostTask.Builder request) {
                this.request = request;
                return this;
            }

            public CrosspostSubmitTask build() {
                return new CrosspostSubmitTask(this);
            }
        }

        /**
         * Shows progress only while the fragment is still reachable.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            SubmitCrosspostFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;

            fragment.showProgress();
        }

        /**
         * Progress is hidden before either outcome: a null result shows a generic error toast, and
         * a thread opens the new post, which also finishes the activity.
         */
        @Override
        public void onPostExecute(ThreadThing result) {
            super.onPostExecute(result);

            SubmitCrosspostFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;

            if (fragment.isAdded()) {
                fragment.hideProgress();

                if (result != null) {
                    fragment.openSubmittedThread(result);
                } else {
                    ToastUtils.showToast(getContext(), R.string.error_submitting, Toast.LENGTH_LONG);
                }
            }
        }

        /**
         * A cancelled submission only re-enables the form and shows no message.
         */
        @Override
        protected void onCancelled(ThreadThing result) {
            super.onCancelled(result);

            SubmitCrosspostFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;

            if (fragment.isAdded()) {
                fragment.hideProgress();
            }
        }

        /**
         * An SR_NOT_FOUND error is logged and, when the task came from an activity with a context,
         * shown as the must-be-subscribed-or-moderator dialog through runOnUiThread; it returns
         * without calling super.
         */
        @Override
        protected void onRequestError(ApiException e) {
            if (e.matchesErrorCode("SR_NOT_FOUND")) {
                AppLog.logException(e);

                final Context context = getContext();
                if (fromActivity && context != null) {
                    ((Activity) context).runOnUiThread(() -> showSubredditNotFoundDialog(context));
                }

                return;
            }

            // Messages are grouped by field name, newline-joined per field, and unlisted fields go
            // to unknownErrors: two title errors A and B plus one error on another field give
            // title "A\nB" and unknown "C". If the fragment is gone, super handles the error
            // instead.
            if (e instanceof MultipleErrorsException) {
                SubmitCrosspostFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    super.onRequestError(e);
                    return;
                }

                HashMap<String, StringBuilder> errorMap = new HashMap<>();
                errorMap.put("title", new StringBuilder());
                errorMap.put("flair", new StringBuilder());
                errorMap.put("sr", new StringBuilder());

                StringBuilder unknownErrors = new StringBuilder();

                for (RedditPostResponseError redditPostResponseError : ((MultipleErrorsException) e).getErrors()) {
                    StringBuilder errorString = errorMap.get(redditPostResponseError.getField());
                    if (errorString == null)
                        errorString = unknownErrors;

                    if (errorString.length() > 0) {
                        errorString.append('\n');
                    }
                    errorString.append(redditPostResponseError.getMessage());
                }

                // Posted through the fragment's main-looper handler so the views are changed on
                // the UI thread.
                fragment.handler.post(
                        () -> showFieldErrors(fragment, errorMap, unknownErrors)
                );
            }
        }

        private static void showSubredditNotFoundDialog(Context context) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.error_crossposting_must_be_subscribed_or_mod)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }

        /**
         * Does nothing unless the fragment is visible. Each of the three fields has its error set
         * or cleared, so errors from an earlier attempt disappear; unmatched messages are shown
         * together in one dialog.
         */
        private static void showFieldErrors(
                @NonNull SubmitCrosspostFragment fragment,
                HashMap<String, StringBuilder> errors,
                StringBuilder unknownErrors
        ) {
            if (!fragment.isVisible())
                return;

            HashMap<String, TextView> viewMap = new HashMap<>();
            viewMap.put("title", fragment.binding.titleInput);
            viewMap.put("flair", fragment.binding.linkFlairPreview);
            viewMap.put("sr", fragment.binding.subredditInput);

            for (Map.Entry<String, TextView> entry : viewMap.entrySet()) {
                StringBuilder errorString = errors.get(entry.getKey());
                if (errorString != null && errorString.length() > 0) {
                    entry.getValue().setError(errorString);
                } else {
                    entry.getValue().setError(null);
                }
            }

            if (unknownErrors.length() > 0) {
                new AlertDialog.Builder(fragment.requireContext())
                        .setMessage(unknownErrors)
                        .setPositiveButton(
                                R.string.ok,
                                null
                        ).show();
            }
        }

    }

    /**
     * Instance-state key written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String EXTRA_SUBREDDIT = "com.syrevo.android.reddit.KEY_SUBREDDIT";

    /**
     * Commits the current input without rewriting the field, which would otherwise fire the text
     * watcher again; the isAdded guard covers runs after the fragment has detached.
     */
    private class RefreshSubredditRunnable implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }

            setSubreddit(binding.subredditInput.getText().toString(), false);
        }
    }

    /**
     * Each edit cancels the pending refresh and reschedules it 3500 ms later, so typing a name
     * letter by letter commits once, 3.5 seconds after the last keystroke.
     */
    private class SubredditTextWatcher extends SimpleTextWatcher {
        public void afterTextChanged(Editable s) {
            if (!isAdded()) {
                return;
            }

            // Restart the delayed subreddit refresh
            handler.removeCallbacks(refreshSubredditRunnable);
            handler.postDelayed(refreshSubredditRunnable, 3500);
        }
    }

    /**
     * Remembers the text when focus is gained. On focus loss it drops any pending refresh and
     * commits at once only if the text differs: entering with "pics" and leaving with "aww"
     * commits "aww" immediately, while unchanged text commits nothing.
     */
    private class SubredditFocusListener implements View.OnFocusChangeListener {
        private String lastText;

        public void onFocusChange(View v, boolean hasFocus) {
            if (!isAdded()) {
                return;
            }

            if (hasFocus) {
                lastText = ((TextView)v).getText().toString();
            } else {
                handler.removeCallbacks(refreshSubredditRunnable);
                String s = ((TextView)v).getText().toString();
                if (!StringUtils.equals(lastText, s)) {
                    setSubreddit(s, false);
                }
            }
        }
    }

    /**
     * Sticky, so a login event posted before registration is still delivered when onStart
     * registers; its text is shown as the posting username.
     */
    @Subscribe(sticky = true)
    public void onLogin(NamedValue namedValue) {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }

        setUsername(namedValue.text);
    }

    /**
     * The cast assumes the fragment is hosted by CrosspostActivity; the progress methods depend on
     * it.
     */
    private CrosspostActivity getCrosspostActivity() {
        return (CrosspostActivity) getActivity();
    }

    /**
     * A non-empty template id sets the label and id and clears any server flair error; an empty id
     * resets to no flair.
     */
    @Subscribe
    public void onPickLinkFlair(FlairChangedEvent event) {
        if (!TextUtils.isEmpty(event.flairTemplateId)) {
            binding.linkFlairPreview.setText(event.flairText);
            binding.linkFlairPreview.setError(null);
            linkFlairId = event.flairTemplateId;
        } else {
            clearLinkFlair();
        }
    }

    /**
     * Only CROSSPOST-context picks are handled; the subreddit name is extracted from the event URI
     * after hiding the keyboard.
     */
    @Subscribe
    public void onPickReddits(LinkTarget event) {
        if (event.target == PickContext.CROSSPOST) {
            KeyboardUtils.hideKeyboardIn(binding.subredditInput, requireActivity());
            onSubredditPicked(RedditUrls.getSubredditName(event.uri));
        }
    }

    /**
     * Also writes the name into the input field so it matches the committed value.
     */
    void onSubredditPicked(String subreddit) {
        setSubreddit(subreddit, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on each resume while logged out and stored so onLogin can dismiss it.
        if (!getSettings().isLoggedIn()) {
            loginDialog = createLoginRequiredDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_SUBREDDIT, subreddit);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Events are delivered only between onStart and onStop, so picks and logins made while
        // stopped are missed unless sticky.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    private void hideProgress() {
        getCrosspostActivity().getBinding().setVisibility(View.GONE);
        WindowUtils2.setViewTreeEnabled(getView(), true);
    }

    /**
     * Ignored unless resumed. Resetting the form first makes hasUnsavedChanges false for the back
     * press that follows.
     */
    private void onDiscardConfirmed(final DialogInterface dialog, final int whichButton) {
        if (!isResumed()) return;

        populateForm();
        requireActivity().onBackPressed();
    }

    private void finishActivity() {
        requireActivity().finish();
    }

    /**
     * Commits any typed subreddit first; without a committed subreddit, an alert is shown instead
     * of the flair dialog.
     */
    public void pickLinkFlair(View v) {
        refreshSubredditIfFocused();

        if (!TextUtils.isEmpty(subreddit)) {
            LinkFlairDialogFragment.newInstance(null, subreddit, null, null, 1)
                    .show(getParentFragmentManager(), "link_flair");
        } else {
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.submit_link_flair_requires_subreddit_alert)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Opens the subreddit picker in the CROSSPOST context with the filter string as given; the
     * choice comes back as a LinkTarget handled by onPickReddits.
     */
    public void pickReddit(View v) {
        PickSubredditFragment.createInstance(PickContext.CROSSPOST, false, true, "(frontpage=1 OR moderator=1)")
                .show(getParentFragmentManager(), "reddits");
    }

    /**
     * Throws when no arguments exist; a bundle without the thread key still leaves thread null.
     */
    protected void readThreadArgument() {
        if (getArguments() == null)
            throw new IllegalStateException("Missing arguments bundle");

        thread = getArguments().getParcelable("com.syrevo.android.reddit.KEY_THREAD_THING");
    }

    /**
     * Returns true when the discard prompt was shown, so the caller should not leave yet; "yes"
     * goes through onDiscardConfirmed and Cancel leaves the form as it is.
     */
    public boolean confirmDiscardIfChanged() {
        if (hasUnsavedChanges()) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.discard_submit)
                    .setMessage(R.string.discard_submit_question)
                    .setPositiveButton(
                            R.string.yes_discard,
                            this::onDiscardConfirmed
                    )
                    .setNegativeButton(R.string.Cancel, null)
                    .show();

            return true;
        }

        return false;
    }

}

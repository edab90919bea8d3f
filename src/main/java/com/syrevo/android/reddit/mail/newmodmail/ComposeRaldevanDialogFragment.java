/*
 * Lets the logged-in user write a new raldevan conversation in a dialog that is not cancelable,
 * send it on a pooled background task, and save or load drafts. Drafts live behind the drafts
 * content URI, filtered by the user's lowercased name and an empty conversation id. While the
 * dialog is resumed, a content observer keeps the load button's count current. The draft field
 * holds the last saved or loaded draft and is the baseline for detecting unsaved changes, which
 * drive the autosave when the view is destroyed and the discard prompt on back. A picked draft
 * arrives as a fragment result routed into onActivityResult, and a picked subreddit arrives as an
 * EventBus event.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import app.ui.dialog.BaseDialog;
import com.syrevo.android.reddit.dialog.ConfirmDialogFragment;
import app.multi2.LinkTarget;
import com.syrevo.android.reddit.mail.newmodmail.drafts.RaldevanDraft;
import raldevan.drafts.RaldevanDraftsContract;
import raldevan.drafts.DraftSelectDialogFragment;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import app.raldevan.RaldevanAuthorFilter;
import app.raldevan.task.CreateRaldevanConversationTask;
import app.picker.PickContext;
import app.picker.PickSubredditFragment;
import app.account.AppSettings;
import app.util.RedditUrls;
import app.util.TaskExecutors;
import app.util.WindowUtils2;
import com.syrevo.android.redditdonation.R;

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Dialog for composing a new raldevan conversation. The logged-in user's drafts are saved, counted
 * and loaded through the drafts content URI.
 */
public class ComposeRaldevanDialogFragment extends BaseDialog {
    
    /**
     * Filled by ButterKnife in onCreateView and released by unbinder in onDestroyView, which is
     * why helpers reachable outside that span check these for null.
     */
    @BindView(R.id.to) EditText mToEditText;
    @BindView(R.id.subject) EditText mSubjectEditText;
    @BindView(R.id.body) EditText mBodyEditText;
    @BindView(R.id.subreddit) TextView mSubredditTextView;
    @BindView(R.id.form_validation_subreddit_required) TextView mSubredditRequiredError;
    @BindView(R.id.hide_my_username) CheckBox mHideMyUsernameCheckBox;
    @BindView(R.id.scroll_view_frame) FrameLayout mScrollViewFrame;
    @BindView(R.id.send) View mSendButton;
    @BindView(R.id.send_progress) View mSendProgress;
    @BindView(R.id.markdown_button_bar_floating) MarkdownButtonBarView mMarkdownButtonBarFloating;
    @BindView(R.id.format_markdown) View mFormatMarkdownButton;
    @BindView(R.id.load_draft) Button mLoadDraftButton;
    @BindView(R.id.save_draft) Button mSaveDraftButton;

    private Unbinder unbinder;
    
    /**
     * Registered in onResume and unregistered in onPause, so draft count updates arrive only while
     * the dialog is resumed.
     */
    private ContentObserver draftObserver;

    /**
     * The last draft saved or loaded, or null. hasUnsavedChanges compares the fields against it,
     * and SendConversationTask passes it to the send task.
     */
    private RaldevanDraft draft;
    
    /**
     * Cached result of countDrafts, read by updateLoadButton.
     */
    private int draftCount;
    
    /**
     * Set when a picked draft arrives while the fragment is not added. onResume then fills the
     * fields and clears the flag.
     */
    private boolean pendingDraftLoad;
    /**
     * Set when the user discards, or closes with nothing changed, so that onDestroyView skips the
     * autosave.
     */
    private boolean discardConfirmed;

    /**
     * Kept in a field so that onDestroyView can remove this exact watcher.
     */
    private TextWatcher toTextWatcher;
    
    // Whether the fields differ from the current draft, or hold any text when there is no draft
    private boolean hasUnsavedChanges() {
        // A null or empty draft value counts as "", so an empty field matches a missing value. For
        // example, a draft subject of null and an empty subject field compare equal, and only a
        // field that really differs returns true.
        if (draft != null) {
            String to = !TextUtils.isEmpty(draft.getRecipient()) ? draft.getRecipient() : "";
            String subject = !TextUtils.isEmpty(draft.getSubject()) ? draft.getSubject() : "";
            String body = !TextUtils.isEmpty(draft.getBody()) ? draft.getBody() : "";
            String subreddit = !TextUtils.isEmpty(draft.getSubreddit()) ? draft.getSubreddit() : "";

            return !TextUtils.equals(to, mToEditText.getText())
                    || !TextUtils.equals(subject, mSubjectEditText.getText())
                    || !TextUtils.equals(body, mBodyEditText.getText())
                    || !TextUtils.equals(subreddit, mSubredditTextView.getText());
        } else {
            // With no draft, any non-empty field counts as unsaved, including the subreddit label.
            return !TextUtils.isEmpty(mToEditText.getText())
                    || !TextUtils.isEmpty(mSubjectEditText.getText())
                    || !TextUtils.isEmpty(mBodyEditText.getText())
                    || !TextUtils.isEmpty(mSubredditTextView.getText());
        }
    }
    
    // Wipe out the input fields
    private void clearFields() {
        // The views may already be unbound, hence the null checks. The subreddit label is left as
        // it is.
        if (mToEditText != null)
            mToEditText.setText(null);
        if (mSubjectEditText != null)
            mSubjectEditText.setText(null);
        if (mBodyEditText != null)
            mBodyEditText.setText(null);
    }
    
    public static ComposeRaldevanDialogFragment newInstance() {
        ComposeRaldevanDialogFragment fragment = new ComposeRaldevanDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Back presses and outside touches don't dismiss the dialog on their own; back goes to the
        // key listener set in onCreateDialog. Retaining the instance keeps the draft and the flags
        // across configuration changes.
        setCancelable(false);
        setRetainInstance(true);
        // The draft picker answers under the select_draft key. Its bundle is wrapped in an Intent
        // and fed to onActivityResult as request code 1 with RESULT_OK.
        getParentFragmentManager().setFragmentResultListener("select_draft", this,
                (key, result) -> onActivityResult(1, Activity.RESULT_OK, new Intent().putExtras(result)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the window gets its content, so it is
        // done before inflating.
        Window window = getDialog().getWindow();
        if (window != null)
            window.requestFeature(Window.FEATURE_NO_TITLE);
        
        View v = inflater.inflate(R.layout.compose_raldevan_dialog, container, false);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        
        unbinder = ButterKnife.bind(this, v);

        toTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The hide-username checkbox shows only while To has text. saveDraft and send use
                // it only when there is a recipient.
                mHideMyUsernameCheckBox.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        };

        mToEditText.addTextChangedListener(toTextWatcher);

        mMarkdownButtonBarFloating.setTargetEditText(mBodyEditText);
        mMarkdownButtonBarFloating.setOnClickCloseListener(v1 -> setMarkdownToolbarVisible(false));
        // Re-applying the stored preference on every focus change hides the bar when the body
        // loses focus and shows it again when focus returns, without changing the preference.
        mBodyEditText.setOnFocusChangeListener((v12, hasFocus) -> setMarkdownToolbarVisible(AppSettings.getInstance().isMarkdownButtonBarVisible()));
        setMarkdownToolbarVisible(AppSettings.getInstance().isMarkdownButtonBarVisible());
        // Fills the load button label and enabled state before the view is returned.
        updateDraftCount();

        return v;
    }
    
    @Override
    public void onDestroyView() {
        // Save a draft if there are any unsaved changes and we haven't discarded on purpose
        if (!discardConfirmed && hasUnsavedChanges())
            saveDraft(true);

        mToEditText.removeTextChangedListener(toTextWatcher);

        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Unsaved text is overwritten only after confirmation; the picker opens from the confirm
     * listener if the user agrees.
     */
    void confirmLoadDraft() {
        // If we have unsaved changes, confirm they want us to overwrite them
        if (hasUnsavedChanges()) {
            ConfirmDialogFragment confirm = ConfirmDialogFragment.newInstance(
                    R.string.overwrite_message_title, R.string.overwrite_message,
                    R.string.yes_overwrite, 0, R.string.Cancel);
            confirm.setOnConfirmListener(this::showDraftPicker);
            confirm.show(getParentFragmentManager(), "confirm_load_draft");
        } else {
            showDraftPicker();
        }
    }
    
    private void showDraftPicker() {
        // The picker gets the same filter as countDrafts, so it lists exactly the drafts that were
        // counted, and it replies under the key registered in onCreate.
        DraftSelectDialogFragment picker = DraftSelectDialogFragment.newInstance(
                "select_draft", draftWhereClause(), draftWhereArgs());
        picker.show(getParentFragmentManager(), "select_draft");
    }
    
    private int countDrafts() {
        ContentResolver resolver = requireActivity().getContentResolver();
        // Only the _id column is needed for counting.
        Cursor cursor = resolver.query(RaldevanDraftsContract.getContentUri(), new String[] { "_id" },
                draftWhereClause(), draftWhereArgs(), null);
        // A null cursor counts as zero drafts. The finally block closes the cursor even if
        // getCount throws.
        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return 0;
    }
    
    private String draftWhereClause() {
        // Matches the author case-insensitively, through LOWER here and the lowercased argument,
        // and leaves out drafts tied to an existing conversation.
        return "LOWER(author)=? AND conversationid IS NULL";
    }
    
    private String[] draftWhereArgs() {
        String loggedInAs = AppSettings.getInstance().getUsername();
        // Locale.ENGLISH keeps the lowercasing independent of the device locale, for example of
        // Turkish dotted and dotless i rules.
        return new String[] { loggedInAs.toLowerCase(Locale.ENGLISH) };
    }
    
    /**
     * Recounts drafts whenever anything under the drafts URI changes. The handler passed in
     * decides which thread onChange runs on.
     */
    private class DraftsObserver extends ContentObserver {

        public DraftsObserver(Handler handler) {
            super(handler);
        }
        
        @Override
        public void onChange(boolean selfChange) {
            // The older overload forwards here, so both paths take the single recount below.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            updateDraftCount();
        }
    }
    
    void saveDraft(boolean isAutoSave) {
        // All values are read from the bound views, so without a view there is nothing to save.
        if (!isAdded() || getView() == null)
            return;
        
        String to = StringUtils.trim(mToEditText.getText().toString());
        
        // A fresh object on each save; the field draft is replaced only if storing succeeds.
        RaldevanDraft draft = new RaldevanDraft();

        // SUBREDDIT is stored only when there is a recipient and the box is ticked; an empty To
        // always stores MYSELF. For example, " bob " trims to bob, and a ticked box then saves
        // reply-as SUBREDDIT.
        if (!TextUtils.isEmpty(to)) {
            draft.setRecipient(to);
            draft.setReplyAs(mHideMyUsernameCheckBox.isChecked() ? RaldevanAuthorFilter.SUBREDDIT : RaldevanAuthorFilter.MYSELF);
        } else {
            draft.setReplyAs(RaldevanAuthorFilter.MYSELF);
        }

        draft.setSubject(StringUtils.trim(mSubjectEditText.getText().toString()));
        draft.setBody(StringUtils.trim(mBodyEditText.getText().toString()));
        draft.setSubreddit(StringUtils.trim(mSubredditTextView.getText().toString()));
        draft.setAuthor(AppSettings.getInstance().getUsername());
        draft.setAutosaved(isAutoSave);
        // A non-null result from save means success. Only then does this draft become the baseline
        // for hasUnsavedChanges.
        if (draft.save(getContext()) != null) {
            this.draft = draft;
            Toast.makeText(getContext(),
                    R.string.saved_message_draft,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(),
                    R.string.error_saving_message_draft,
                    Toast.LENGTH_LONG).show();
        }
    }
    
    private void clearDraft() {
        draft = null;
    }
    
    private void registerDraftObserver() {
        // The Handler binds to the calling thread's looper, the main thread in onResume, so
        // updateDraftCount touches views on that thread.
        draftObserver = new DraftsObserver(new Handler());
        requireContext().getContentResolver()
                .registerContentObserver(RaldevanDraftsContract.getContentUri(), true, draftObserver);
    }

    private void unregisterDraftObserver() {
        requireContext().getContentResolver().unregisterContentObserver(draftObserver);
    }

    private void updateDraftCount() {
        draftCount = countDrafts();
        if (mLoadDraftButton != null) {
            Resources res = getResources();
            // draftCount both picks the plural form and fills in the number.
            mLoadDraftButton.setText(res.getQuantityString(R.plurals.draft_count, draftCount,
                    draftCount));
            updateLoadButton();
        }
    }

    private void updateLoadButton() {
        if (mLoadDraftButton != null) {
            // With zero drafts the load button is disabled.
            mLoadDraftButton.setEnabled(draftCount > 0);
        }
    }

    private void populateFromDraft() {
        // Needs a draft and a live view. When the fragment is not added, onActivityResult defers
        // the fill through pendingDraftLoad instead.
        if (draft == null || !isAdded() || getView() == null)
            return;
        
        mSubjectEditText.setText(draft.getSubject());
        mBodyEditText.setText(draft.getBody());
        mSubredditTextView.setText(draft.getSubreddit());
        mToEditText.setText(draft.getRecipient());
        // The checkbox is restored only for drafts with a recipient, in line with saveDraft
        // storing SUBREDDIT only in that case.
        if (!TextUtils.isEmpty(draft.getRecipient())) {
            mHideMyUsernameCheckBox.setChecked(draft.getReplyAs() == RaldevanAuthorFilter.SUBREDDIT);
        }
    }

    private boolean validateForm() {
        View v = getView();
        if (v == null) {
            return false;
        }

        boolean valid = true;
        View firstFailure = null;


        // A missing subreddit shows a separate error label and takes no focus, because the
        // subreddit is a tapped label, not an editable field.
        if (TextUtils.isEmpty(StringUtils.trim(mSubredditTextView.getText().toString()))) {
            mSubredditRequiredError.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            mSubredditRequiredError.setVisibility(View.GONE);
        }

        // Subject is checked before body. When both are empty, both show errors and focus goes to
        // the subject.
        if (TextUtils.isEmpty(StringUtils.trim(mSubjectEditText.getText().toString()))) {
            firstFailure = mSubjectEditText;
            mSubjectEditText.setError(getString(R.string.form_validation_message_subject));
            valid = false;
        } else {
            mSubjectEditText.setError(null);
        }


        if (TextUtils.isEmpty(StringUtils.trim(mBodyEditText.getText().toString()))) {
            if (firstFailure == null) {
                firstFailure = mBodyEditText;
            }
            mBodyEditText.setError(getString(R.string.form_validation_message_body));
            valid = false;
        } else {
            mBodyEditText.setError(null);
        }

        // If only the subreddit failed, firstFailure stays null and focus does not move.
        if (firstFailure != null) {
            firstFailure.requestFocus();
        }

        return valid;

    }

    private void setMarkdownToolbarVisible(boolean visible) {
        // Persists the choice on every call, including calls from the focus listener that only
        // write back the stored value.
        AppSettings.getInstance().setMarkdownButtonBarVisible(visible);
        AppSettings.getInstance().save();
        boolean editTextFocused = mBodyEditText != null && mBodyEditText.isFocused();
        if (mMarkdownButtonBarFloating != null) {
            // The bar shows only when it is wanted and the body has focus. The frame then gets
            // bottom padding equal to the bar height so content isn't hidden under the bar;
            // otherwise the padding is 0.
            mMarkdownButtonBarFloating.setVisibility(visible && editTextFocused ? View.VISIBLE : View.GONE);
        }
        if (mScrollViewFrame != null) {
            int height = visible && editTextFocused ?
                    getResources().getDimensionPixelSize(R.dimen.markdown_button_bar_height) : 0;
            mScrollViewFrame.setPadding(0, 0, 0, height);
        }
        if (mFormatMarkdownButton != null) {
            // The format button is disabled while the bar preference is on, and clicking it turns
            // the preference on.
            mFormatMarkdownButton.setEnabled(!visible);
        }
    }

    @SuppressWarnings("RedundantTypeArguments")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK comes from the draft picker listener in onCreate. Any
        // other result goes to the superclass.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            RaldevanDraft draft = data.<RaldevanDraft>getParcelableExtra(
                    "com.example.android.reddit.EXTRA_DRAFT");
            if (draft != null) {
                this.draft = draft;
                // When detached, the draft is kept and applied by onResume.
                if (isAdded()) {
                    populateFromDraft();
                } else {
                    this.pendingDraftLoad = true;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        unregisterDraftObserver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A draft picked while detached is applied here, before the observer is registered again.
        if (this.pendingDraftLoad) {
            populateFromDraft();
            this.pendingDraftLoad = false;
        }
        registerDraftObserver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while stopped are not delivered to onPickedSubreddit, because registration
        // lasts only from onStart to onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @OnClick(R.id.format_markdown) void onClickFormatMarkdown() {
        // Focus is requested first because setMarkdownToolbarVisible shows the bar only when the
        // body is focused.
        if (mBodyEditText != null) mBodyEditText.requestFocus();
        setMarkdownToolbarVisible(true);
    }

    @OnClick(R.id.load_draft) public void onClickLoadDraft() {
        confirmLoadDraft();
    }

    @OnClick(R.id.save_draft) public void onClickSaveDraft() {
        saveDraft(false);
    }

    @OnClick(R.id.subreddit) public void onClickSubreddit() {
        // The pick comes back as a LinkTarget event tagged RALDEVAN_COMPOSE and is handled in
        // onPickedSubreddit.
        PickSubredditFragment.newInstanceWithKeyboard(PickContext.RALDEVAN_COMPOSE, false, false)
                .show(getParentFragmentManager(), "compose_pick_subreddit");
    }

    @Subscribe
    public void onPickedSubreddit(LinkTarget event) {
        // Other pickers post the same event type, so only RALDEVAN_COMPOSE picks are applied.
        if (event.target == PickContext.RALDEVAN_COMPOSE) {
            mSubredditTextView.setText(RedditUrls.getSubredditName(event.uri));
            // A picked subreddit satisfies the required check, so its error label is hidden
            // straight away.
            mSubredditRequiredError.setVisibility(View.GONE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((arg0, keyCode, event) -> {
            // Acts only on key up. confirmDiscard returns true to consume the event while the view
            // exists; otherwise the event goes on.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                return confirmDiscard();
            }
            return false;
        });
        Window window = dialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    /**
     * Static, with a weak reference, so the running task doesn't keep the fragment alive. Each UI
     * callback checks again that the fragment still exists and is added.
     */
    private static class SendConversationTask extends CreateRaldevanConversationTask {

        private final WeakReference<ComposeRaldevanDialogFragment> fragmentRef;

        public SendConversationTask(String subreddit, String subject, String body, ComposeRaldevanDialogFragment fragment) {
            // The draft is captured when the task is built, before it runs.
            super(subreddit, subject, body, fragment.draft, fragment.requireContext());
            fragmentRef = new WeakReference<>(fragment);
        }

        public SendConversationTask(String subreddit, String subject, String body, String to, boolean hideUsername, ComposeRaldevanDialogFragment fragment) {
            super(subreddit, subject, body, fragment.draft, to, hideUsername, fragment.requireContext());
            fragmentRef = new WeakReference<>(fragment);
        }

        private void showSendingUi() {
            ComposeRaldevanDialogFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.mSendButton.setVisibility(View.GONE);
                fragment.mSendProgress.setVisibility(View.VISIBLE);
                // Disabling the whole view tree blocks edits and taps while sending.
                WindowUtils2.setViewTreeEnabled(fragment.getView(), false);
            }
        }

        private void restoreSendUi() {
            ComposeRaldevanDialogFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.mSendButton.setVisibility(View.VISIBLE);
                fragment.mSendProgress.setVisibility(View.GONE);
                WindowUtils2.setViewTreeEnabled(fragment.getView(), true);
            }
        }

        @Override
        public void onPreExecute() {
            showSendingUi();
        }

        @Override
        public void onPostExecute(RaldevanSingleConversationResponse response) {
            super.onPostExecute(response);
            ComposeRaldevanDialogFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                // A non-null response means success: fields and draft are cleared, then the dialog
                // is dismissed with state loss allowed, since the result may arrive after state is
                // saved.
                if (response != null) {
                    fragment.clearFields();
                    fragment.clearDraft();
                    Toast.makeText(fragment.getActivity(), R.string.sent, Toast.LENGTH_SHORT).show();
                    fragment.dismissAllowingStateLoss();
                } else {
                    restoreSendUi();
                    // On failure, a draft returned by getDraft becomes the current draft and the
                    // user is told it was autosaved. Without one, a plain send error is shown.
                    if (getDraft() != null) {
                        fragment.draft = getDraft();
                        Toast.makeText(fragment.getActivity(), R.string.auto_saved_message_draft,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(fragment.getActivity(), R.string.error_sending_message,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        @Override
        protected void onCancelled(RaldevanSingleConversationResponse response) {
            super.onCancelled(response);
            ComposeRaldevanDialogFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                // Cancellation only restores the send button and re-enables the views.
                restoreSendUi();
            }
        }
    }

    @OnClick(R.id.send) public void send() {
        // world holds the trimmed subreddit name.
        String world = StringUtils.trim(mSubredditTextView.getText().toString());
        String subject = StringUtils.trim(mSubjectEditText.getText().toString());
        String body = StringUtils.trim(mBodyEditText.getText().toString());

        // To counts only while its field is visible. A hidden or blank To picks the constructor
        // without a recipient; a non-empty one passes the recipient and the hide-username choice.
        String to = mToEditText.getVisibility() == View.VISIBLE ? StringUtils.trim(mToEditText.getText().toString()) : null;
        boolean hideUsername = mHideMyUsernameCheckBox.isChecked();
        boolean isReply = !TextUtils.isEmpty(to);

        // On failed validation nothing is sent; validateForm has already shown the errors and
        // moved focus.
        if (validateForm()) {
            if (!isReply) {
                TaskExecutors.executeOnPool(new SendConversationTask(world, subject, body, this));
            } else {
                TaskExecutors.executeOnPool(new SendConversationTask(world, subject, body, to, hideUsername, this));
            }
        }
    }

    // if there are unsaved changes, confirm discard
    private boolean confirmDiscard() {
        // With no view, returns false so that the back event is not consumed.
        if (getView() != null) {
            if (hasUnsavedChanges()) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.discard_compose_message)
                        .setPositiveButton(R.string.yes_discard,
                                (dialog, which) -> {
                                    // discardConfirmed is set before dismissing so that
                                    // onDestroyView skips the autosave.
                                    discardConfirmed = true;
                                    clearFields();
                                    dismissAllowingStateLoss();
                                })
                        .setNegativeButton(R.string.no, null)
                        .show();
            } else {
                // Nothing would be lost, so the dialog closes at once, still flagged as discarded.
                discardConfirmed = true;
                dismissAllowingStateLoss();
            }
            return true;
        }
        
        return false;
    }
}

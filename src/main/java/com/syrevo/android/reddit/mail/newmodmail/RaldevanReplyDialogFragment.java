/*
 * Lets a user write and send a reply to one raldevan conversation, with a reply-as choice, a
 * markdown toolbar, an optional quote of an earlier message, and drafts stored through a content
 * provider. The factory methods pack the conversation and the reply-as name into arguments that
 * onCreate unpacks; M1 then binds the views, routes the five buttons to onClick and prefills any
 * quote. Send validates the body, starts a background SendReplyTask and dismisses at once, and the
 * task passes its draft back through a weak reference. Drafts are counted and listed with one
 * shared where clause, and an observer registered in onResume and removed in onPause keeps the
 * count current. Text that was neither sent nor saved is auto-saved as a draft when the view is
 * destroyed.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.TooltipCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.comments.reply.BaseReplyDialogFragment;
import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.reddit.dialog.ConfirmDialogFragment;
import com.syrevo.android.reddit.mail.newmodmail.drafts.RaldevanDraft;
import com.syrevo.android.reddit.mail.newmodmail.drafts.RaldevanDraftContract;
import com.syrevo.android.reddit.mail.newmodmail.drafts.RaldevanDraftSelectDialogFragment;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.syrevo.android.reddit.mail.newmodmail.tasks.RaldevanReplyTask;
import app.account.AppSettings;
import com.syrevo.android.reddit.util.DialogHelper;
import com.syrevo.android.reddit.util.TaskExecutor;
import com.syrevo.android.redditdonation.R;

import org.apache.commons.lang3.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reply dialog for one raldevan conversation. It keeps the typed body, the chosen reply-as identity
 * and the last saved or loaded draft. A content observer keeps the count of this user's drafts for
 * this conversation up to date.
 */
public class RaldevanReplyDialogFragment extends BaseReplyDialogFragment implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Argument keys written by newInstance and newInstanceWithQuote and read back in onCreate;
     * reply-as is stored by its enum name, not as a Parcelable.
     */
    private static final String EXTRA_CONVERSATION = "conversation";
    private static final String EXTRA_REPLY_AS = "replyAs";
    private static final String EXTRA_BODY_TO_QUOTE = "bodyToQuote";
    private static final String EXTRA_QUOTED_AUTHOR = "quotedAuthor";
    private static final String DIALOG_CONFIRM_LOAD_DRAFT = "confirm_load_draft";

    /**
     * Request code handed to the draft selector; onActivityResult treats a result as a picked
     * draft only when it has this code and RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_DRAFT = 1;

    @BindView(R.id.scrollview_frame) FrameLayout mScrollViewFrame;
    @BindView(R.id.save_draft) View mSaveDraftButton;
    @BindView(R.id.load_draft) Button mLoadDraftButton;
    @BindView(R.id.send) View mSendButton;
    @BindView(R.id.send_progress) View mSendProgress;
    @BindView(R.id.cancel) View mCancelButton;
    @BindView(R.id.reply_as_spinner) Spinner mReplyAsSpinner;
    @BindView(R.id.more_actions) View mMoreActionsButton;
    @BindView(R.id.reply_body) EditText mBodyEditText;
    @BindView(R.id.markdown_button_bar_floating) MarkdownButtonBarView mMarkdownButtonBarFloating;

    private RaldevanConversation conversation;
    /**
     * Row count from the last countDrafts query; it sets both the load button's plural label and
     * whether that button is enabled.
     */
    private int draftCount;
    /**
     * Set in onCreate, changed only through the spinner, and copied into every draft and into the
     * send task.
     */
    private RaldevanReplyAs replyAs;
    private String bodyToQuote;
    private String quotedAuthor;
    private ContentObserver draftObserver;
    /**
     * Set when a picked draft arrives while mBodyEditText is unbound; onResume then writes the
     * draft's body into the editor and clears the flag.
     */
    private boolean pendingDraftLoad;

    private Unbinder unbinder;

    /**
     * Last draft saved, loaded or returned by the send task; hasUnsavedText compares the editor
     * against it, and the send task receives it.
     */
    private RaldevanDraft draft;

    /**
     * Keeps only a weak reference to the fragment, so a dismissed dialog can be freed while the
     * reply is still in flight.
     */
    private static class SendReplyTask extends RaldevanReplyTask {
        private final WeakReference<RaldevanReplyDialogFragment> fragmentRef;

        public SendReplyTask(
                String body,
                RaldevanReplyAs replyAs,
                RaldevanConversation conversation,
                RaldevanDraft draft,
                RaldevanReplyDialogFragment fragment) {
            super(body, replyAs, conversation, draft, fragment.N0());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPostExecute(RaldevanSingleConversationResponse raldevanSingleConversationResponse) {
            super.onPostExecute(raldevanSingleConversationResponse);
            RaldevanReplyDialogFragment fragment = fragmentRef.get();
            // The task's draft is adopted only when the task has one and the fragment has not been
            // collected; otherwise the result is ignored here.
            if (getDraft() != null && fragment != null) {
                fragment.draft = getDraft();
            }
        }
    }

    @Override
    protected EditText getBodyEditText() {
        return mBodyEditText;
    }

    @Override
    protected View getSendButton() {
        return mSendButton;
    }

    @Override
    protected View getSendProgress() {
        return mSendProgress;
    }

    @Override
    protected View getCancelButton() {
        return mCancelButton;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code or a non-OK code fall through to the superclass
        // untouched.
        if (requestCode == REQUEST_CODE_SELECT_DRAFT && resultCode == Activity.RESULT_OK) {
            RaldevanDraft d = data.getParcelableExtra("com.example.android.reddit.EXTRA_DRAFT");
            if (d != null) {
                draft = d;
                if (mBodyEditText != null) {
                    // With the view bound, the body is replaced at once, discarding whatever was
                    // typed; the load button asks for confirmation before that happens.
                    mBodyEditText.setText(draft.getBody());
                } else {
                    // view not created yet; the draft is applied when resuming
                    pendingDraftLoad = true;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Decides whether leaving would lose text. With a stored draft body "hi", an editor holding
     * "hi" gives false and "hi!" or "" gives true; with no draft, or a draft with an empty body,
     * any non-empty text gives true. It reads mBodyEditText, so it needs the view bound.
     */
    private boolean hasUnsavedText() {
        Editable bodyText = mBodyEditText.getText();
        boolean hasDraftFromDb = draft != null && !TextUtils.isEmpty(draft.getBody());
        if (hasDraftFromDb) {
            return !TextUtils.equals(draft.getBody(), bodyText);
        } else {
            return !TextUtils.isEmpty(bodyText);
        }
    }

    @Override
    public void updateDraftCount() {
        // The count is refreshed even when the button is unbound; only the label and enabled state
        // wait for a view.
        this.draftCount = countDrafts();
        if (mLoadDraftButton != null) {
            mLoadDraftButton.setText(getResources().getQuantityString(R.plurals.draft_count, draftCount, draftCount));
            updateLoadDraftButton();
        }
    }

    private int countDrafts() {
        // Asks only for the _id column, since the number of rows is all that is used.
        Cursor cursor = requireActivity().getContentResolver().query(
                RaldevanDraftContract.getContentUri(),
                new String[] { "_id" },
                draftWhereClause(),
                draftWhereArgs(),
                null);
        // A null cursor is reported as zero drafts, so the load button is disabled.
        if (cursor == null) {
            return 0;
        }
        // The cursor is closed in finally, so it is released even if getCount throws.
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private String draftWhereClause() {
        // Both sides are lowercased, so drafts match the user regardless of case; the two
        // placeholders are filled in order by draftWhereArgs.
        return "LOWER(author)=? AND conversationid=?";
    }

    private String[] draftWhereArgs() {
        // Locale.ENGLISH keeps the lowercasing the same on every device locale, matching the SQL
        // LOWER on the author column.
        return new String[]{ AppSettings.getInstance().getUsername().toLowerCase(Locale.ENGLISH), conversation.getId() };
    }

    private void setupReplyAsSpinner() {
        // Spinner positions must line up with RaldevanReplyAs ordinals. onItemSelected indexes
        // values() by position, and setSelection uses ordinal().
        ArrayList<CharSequence> replyAsList = new ArrayList<>(RaldevanReplyAs.values().length);
        // Added in a fixed order: the user, the owning subreddit, then the private mod note.
        replyAsList.add(getString(R.string.raldevan_reply_as_myself_u, AppSettings.getInstance().getUsername()));
        replyAsList.add(getString(R.string.raldevan_reply_as_subreddit_r, conversation.getOwner().getDisplayName()));
        replyAsList.add(getString(R.string.raldevan_reply_as_private_mod_note));
        ArrayAdapter<CharSequence> replyAsAdapter = new ArrayAdapter<>(
                mReplyAsSpinner.getContext(), R.layout.raldevan_reply_as_spinner_item, replyAsList);
        mReplyAsSpinner.setAdapter(replyAsAdapter);
        // For an internal conversation no listener is set and no selection is made, so replyAs
        // keeps the MYSELF value forced in onCreate.
        if (conversation.isInternal()) {
            // reply-as is fixed for this conversation; don't allow for switching between reply-as options.
            mReplyAsSpinner.setEnabled(false);
        } else {
            mReplyAsSpinner.setEnabled(true);
            mReplyAsSpinner.setSelection(replyAs.ordinal());
            mReplyAsSpinner.setOnItemSelectedListener(this);
        }
    }

    private void setupTooltips() {
        View[] tooltipedViews = {
                mMoreActionsButton,
                mSendButton
        };
        for (View tooltipedView : tooltipedViews) {
            // Each view's content description doubles as its tooltip, so the two texts cannot
            // drift apart.
            TooltipCompat.setTooltipText(tooltipedView, tooltipedView.getContentDescription());
        }
    }

    public static RaldevanReplyDialogFragment newInstance(RaldevanConversation conversation, RaldevanReplyAs replyAs) {
        RaldevanReplyDialogFragment dialog = new RaldevanReplyDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CONVERSATION, conversation);
        // Stored as name() so that RaldevanReplyAs.valueOf in onCreate can rebuild it.
        args.putString(EXTRA_REPLY_AS, replyAs.name());
        dialog.setArguments(args);
        return dialog;
    }

    public static RaldevanReplyDialogFragment newInstanceWithQuote(
            RaldevanConversation conversation,
            RaldevanReplyAs replyAs,
            RaldevanMessage messageToQuote) {
        RaldevanReplyDialogFragment dialog = new RaldevanReplyDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CONVERSATION, conversation);
        args.putString(EXTRA_REPLY_AS, replyAs.name());
        // The quote is applied in M1 only when both this markdown and the author name are
        // non-empty.
        args.putString(EXTRA_BODY_TO_QUOTE, messageToQuote.getBodyMarkdown());
        args.putString(EXTRA_QUOTED_AUTHOR, messageToQuote.getAuthor().getName());
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressWarnings("unused")
    public RaldevanReplyDialogFragment() {
        // Required empty public constructor
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses cannot dismiss the dialog, so leaving goes through the cancel button and
        // its discard check.
        setCancelable(false);
        // Arguments are required; a fragment built without newInstance fails here instead of later
        // with nulls.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Missing Fragment args");
        }
        conversation = getArguments().getParcelable(EXTRA_CONVERSATION);
        // Internal conversations always reply as MYSELF, whatever reply-as was passed in.
        if (conversation != null && conversation.isInternal()) {
            replyAs = RaldevanReplyAs.MYSELF;
        } else {
            // valueOf throws if the stored string is not one of the enum's constant names.
            replyAs = RaldevanReplyAs.valueOf(getArguments().getString(EXTRA_REPLY_AS));
        }
        bodyToQuote = getArguments().getString(EXTRA_BODY_TO_QUOTE);
        quotedAuthor = getArguments().getString(EXTRA_QUOTED_AUTHOR);
    }

    @Override
    public View M1(final LayoutInflater inflater,
                   final ViewGroup container,
                   final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.raldevan_reply_dialog, container, false);

        // The Unbinder is kept so onDestroyView can null the bound fields again.
        unbinder = ButterKnife.bind(this, rootView);

        mSaveDraftButton.setOnClickListener(this);
        mLoadDraftButton.setOnClickListener(this);

        mSendButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mMoreActionsButton.setOnClickListener(this);
        setupTooltips();

        // Closing the floating bar persists the hidden state, just as the menu item does.
        mMarkdownButtonBarFloating.setOnClickCloseListener(v -> setMarkdownBarVisible(false));
        mMarkdownButtonBarFloating.setTargetEditText(mBodyEditText);
        // The bar's visibility comes from the saved setting, so it stays as the user last left it
        // across dialogs.
        setMarkdownBarVisible(AppSettings.getInstance().isMarkdownButtonBarVisible());
        setupReplyAsSpinner();

        // Runs once here so the load button shows the right count before the observer is
        // registered.
        updateDraftCount();

        // Quoting only on a fresh creation keeps a restored state from having its text overwritten
        // by the quote again.
        if (savedInstanceState == null
                && !TextUtils.isEmpty(quotedAuthor)
                && !TextUtils.isEmpty(bodyToQuote)) {
            // Every line break gets a "> " after it so continuation lines stay quoted; for example
            // "a\nb" becomes "a\n> b", and the trailing blank line separates the quote from the
            // reply.
            String quotedBody = bodyToQuote.replace("\n", "\n> ");
            quotedBody += "\n\n";
            mBodyEditText.setText(getString(R.string.raldevan_quote, quotedAuthor, quotedBody));
            // The cursor goes to the end so the user types below the quote.
            mBodyEditText.setSelection(mBodyEditText.getText().length());
        }

        return rootView;
    }

	@Override
    protected void updateLoadDraftButton() {
        if (mLoadDraftButton != null) {
            // Loading is possible only when at least one matching draft exists; zero drafts
            // disables the button.
            mLoadDraftButton.setEnabled(draftCount > 0);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before unbind because the check and saveDraft both read mBodyEditText, which unbind
        // sets to null; a sent reply is not saved.
        if (!isReplySent() && hasUnsavedText()) {
            saveDraft(true);
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The observer exists only between onResume and onPause, so count updates never reach a
        // paused dialog.
        unregisterDraftObserver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies a draft picked while the view was gone; the draft check keeps a stale flag from
        // dereferencing null.
        if (pendingDraftLoad && draft != null) {
            mBodyEditText.setText(draft.getBody());
            pendingDraftLoad = false;
        }
        registerDraftObserver();
    }

    private void registerDraftObserver() {
        // A fresh observer on each resume; the Handler binds to the main thread, so
        // updateDraftCount runs there.
        draftObserver = new DraftObserver(new Handler());
        requireContext().getContentResolver().registerContentObserver(
                RaldevanDraftContract.getContentUri(), true, draftObserver);
    }

    private void unregisterDraftObserver() {
        requireContext().getContentResolver().unregisterContentObserver(draftObserver);
    }

    private boolean validateBody() {
        // Only this check passes the text through StringUtils.v; onClick sends bodyToPost exactly as
        // typed.
        String bodyText = StringUtils.trim(mBodyEditText.getText().toString());

        // A body of only whitespace, such as "   ", trims to empty and is rejected: the editor
        // gets focus and a toast explains.
        if (TextUtils.isEmpty(bodyText)) {
            mBodyEditText.requestFocus();
            Toast toast = Toast.makeText(getActivity(), R.string.form_validation_reply_body_toast, Toast.LENGTH_LONG);
            toast.show();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        String bodyToPost = mBodyEditText.getText().toString();
        if (v.getId() == R.id.send) {
            if (!validateBody()) return;
            // The current draft goes with the reply, and the task's own draft is adopted on
            // completion.
            TaskExecutor.execute(new SendReplyTask(bodyToPost, replyAs, conversation, draft, this), new String[0]);
            // The dialog closes right after the task starts, without waiting for the result;
            // isReplySent then decides whether onDestroyView auto-saves.
            DialogHelper.dismiss(this);


        } else if (v.getId() == R.id.cancel) {
            // The discard prompt appears only when hasUnsavedText finds new text; otherwise A3
            // runs directly.
            if (hasUnsavedText()) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.cancel_reply_alert_message)
                        .setPositiveButton(R.string.yes_discard, (dialog, which) -> A3())
                        .setNegativeButton(R.string.no, null)
                        .show();
            } else {
                A3();
            }


        } else if (v.getId() == R.id.more_actions) {
            showMoreActionsMenu();

        } else if (v.getId() == R.id.save_draft) {
            // The draft is built here on the main thread and only written off it; the result is
            // adopted and the toast shown back on the main thread.
            final RaldevanDraft d = new RaldevanDraft();
            // A manual save: autoSaved is false, unlike the save from onDestroyView.
            d.setAuthor(AppSettings.getInstance().getUsername());
            d.setBody(bodyToPost);
            d.setConversationId(conversation.getId());
            d.setReplyAs(replyAs);
            d.setSubreddit(conversation.getOwner().getDisplayName());
            d.setAutoSaved(false);
            // The application context outlives this dialog, so the save can finish after dismissal
            // without using the fragment.
            final Context appContext = requireContext().getApplicationContext();
            // Created in onClick on the main thread, so posted work returns there.
            final Handler mainHandler = new Handler();
            new Thread() {
                @Override
                public void run() {
                    // A null result from save is read as failure, and then neither the draft nor
                    // the toast changes.
                    if (d.save(appContext) != null) {
                        mainHandler.post(() -> {
                            draft = d;
                            Toast.makeText(appContext, R.string.saved_reply_draft, Toast.LENGTH_LONG).show();
                        });
                    }
                }
            }.start();

        } else if (v.getId() == R.id.load_draft) {
            // Any typed text triggers an overwrite confirmation before the selector opens; an
            // empty editor goes straight to it.
            if (!TextUtils.isEmpty(bodyToPost)) {
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                        R.string.overwrite_reply_title, R.string.overwrite_reply,
                        R.string.yes_overwrite, 0, R.string.Cancel);
                // The selector opens only after the user confirms; cancelling leaves the text as
                // it is.
                dialog.setOnConfirmListener(this::showDraftSelector);
                dialog.w3(getFragmentManager(), DIALOG_CONFIRM_LOAD_DRAFT);
            } else {
                showDraftSelector();
            }
        }
    }

    private void saveDraft(final boolean isAutoSaved) {
        // Skips the save when the fragment is detached or has no view, since the body would be
        // unreadable.
        if (isAdded() && getView() != null) {
            String bodyToSave;
            if (mBodyEditText.getText() == null) {
                bodyToSave = null;
            } else {
                bodyToSave = mBodyEditText.getText().toString();
            }
            RaldevanDraft d = new RaldevanDraft();
            d.setAuthor(AppSettings.getInstance().getUsername());
            d.setBody(bodyToSave);
            d.setConversationId(conversation.getId());
            d.setReplyAs(replyAs);
            d.setSubreddit(conversation.getOwner().getDisplayName());
            d.setAutoSaved(isAutoSaved);
            // Runs on the calling thread; on success this draft becomes the one hasUnsavedText
            // compares against.
            if (d.save(getContext()) != null) {
                this.draft = d;
                // runOnUiThread makes the toast safe whichever thread called this method.
                requireActivity().runOnUiThread(() ->
                        Toast.makeText(getActivity(), R.string.saved_reply_draft, Toast.LENGTH_LONG).show());
            }
        }
    }

    private void showDraftSelector() {
        RaldevanDraftSelectDialogFragment f = RaldevanDraftSelectDialogFragment.newInstance(
                this, REQUEST_CODE_SELECT_DRAFT, draftWhereClause(), draftWhereArgs());
        f.w3(getFragmentManager(), "select_draft");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes values() directly, relying on the order described in
        // setupReplyAsSpinner.
        replyAs = RaldevanReplyAs.values()[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

	private void setMarkdownBarVisible(boolean isVisible) {
		// The choice is saved to settings before the views change, so it persists even when the
		// views are unbound.
		AppSettings.getInstance().setMarkdownButtonBarVisible(isVisible);
		AppSettings.getInstance().save();
        if (mMarkdownButtonBarFloating != null) {
            mMarkdownButtonBarFloating.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
        if (mScrollViewFrame != null) {
            // When visible, the bottom padding equals the bar height so the bar does not cover the
            // end of the text; when hidden, padding is 0.
            mScrollViewFrame.setPadding(0, 0, 0,
                    isVisible ? getResources().getDimensionPixelSize(R.dimen.markdown_button_bar_height) : 0);
        }
	}

    private void showMoreActionsMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), mMoreActionsButton);
        popupMenu.inflate(R.menu.comment_reply_dialog_popup);

        MenuItem showMarkdownBarItem = popupMenu.getMenu()
                .findItem(R.id.menu_show_format_markdown);
        MenuItem hideMarkdownBarItem = popupMenu.getMenu()
                .findItem(R.id.menu_hide_format_markdown);

        // Exactly one of the two items shows, picked by the saved setting.
        showMarkdownBarItem.setVisible(! AppSettings.getInstance().isMarkdownButtonBarVisible());
        hideMarkdownBarItem.setVisible( AppSettings.getInstance().isMarkdownButtonBarVisible());

        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler());
        popupMenu.show();
    }

    private class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.menu_show_format_markdown) {
                setMarkdownBarVisible(true);
                return true;

            } else if (item.getItemId() == R.id.menu_hide_format_markdown) {
                setMarkdownBarVisible(false);
                return true;
            }
            // False tells PopupMenu the item was not handled here.
            return false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // u3 is called with STYLE_NO_FRAME before the dialog is built by the superclass.
        u3(STYLE_NO_FRAME, 0);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside are ignored, so the dialog closes only through its own buttons.
        dialog.setCanceledOnTouchOutside(false);
        Window d = dialog.getWindow();
        if (d != null) {
            // A transparent window background lets the layout draw its own frame.
            d.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private class DraftObserver extends ContentObserver {
        public DraftObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The old one-argument form is routed to the two-argument form, so either callback
            // refreshes the count.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            updateDraftCount();
        }
    }
}

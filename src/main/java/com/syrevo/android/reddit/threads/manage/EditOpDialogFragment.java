/*
 * Shows a dialog for editing a thread's self text, sends the new text with EditTask, and keeps
 * unsent text as drafts in the drafts content provider. newInstance stores the thread's name,
 * author, subreddit and self text as arguments. onCreate reads them back, and onCreateView fills
 * the editor with the HTML-unescaped text and counts the matching drafts. While the dialog is
 * resumed, a ContentObserver on the drafts URI recounts drafts whenever the provider reports a
 * change. Drafts are matched to the thread by edit name and lower-cased author, and mEditDraftId
 * and mLastDraftSaveText track the draft last saved or loaded. When the view is destroyed without
 * a send, changed text is saved as a draft before the views are unbound.
 */
package com.syrevo.android.reddit.threads.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.comments.reply.BaseReplyDialogFragment;
import com.syrevo.android.reddit.comments.reply.CommentDraft;
import com.syrevo.android.reddit.comments.reply.DraftSelectDialogFragment;
import com.syrevo.android.reddit.comments.reply.DraftsContract;
import com.syrevo.android.reddit.comments.reply.EditTask;
import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.reddit.dialog.ConfirmDialogFragment;
import app.account.AppSettings;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.util.DialogHelper;
import com.syrevo.android.reddit.util.TaskExecutor;
import com.syrevo.android.redditdonation.R;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.Locale;

/**
 * Dialog that lets you edit the self text of a thread.
 */
public class EditOpDialogFragment extends BaseReplyDialogFragment
        implements View.OnClickListener {

    /**
     * Passed to each saved draft and to EditTask.
     */
    private String subreddit;

    @BindView(R.id.reply_body)
    EditText mBodyEditText;

    @BindView(R.id.posting_as)
    TextView mPostingAs;

    @BindView(R.id.recipient_container)
    View mRecipientContainer;

    @BindView(R.id.save_draft)
    View mSaveDraftButton;

    @BindView(R.id.load_draft)
    Button mLoadDraftButton;

    @BindView(R.id.send)
    View mSendButton;

    @BindView(R.id.send_progress)
    View mSendProgress;

    @BindView(R.id.cancel)
    View mCancelButton;

    @BindView(R.id.quote_parent)
    View mQuoteParentButton;

    @BindView(R.id.more_actions)
    View mMoreActionsButton;

    @BindView(R.id.markdown_button_bar_floating)
    MarkdownButtonBarView mMarkdownButtonBarFloating;

    @BindView(R.id.scrollview_frame)
    FrameLayout mScrollViewFrame;

    /**
     * Created in onCreateView and released in onDestroyView, after any final draft save.
     */
    private Unbinder unbinder;

    // number of CommentDraft rows associated with this dialog instance's thingName
    private int numDrafts;

    /**
     * Row id of the draft last saved or loaded, or -1 for none; this is the value EditTask
     * receives on send.
     */
    private long mEditDraftId = -1;
    // markdown text as it was when last saved to the drafts provider, or null if never saved.
    private String mLastDraftSaveText;

    // arguments
    private String thingName;
    /**
     * Thread author, shown as the posting-as name and used, lower-cased, to match drafts.
     */
    private String author;
    /**
     * Self text as passed in, still HTML-escaped; it is unescaped before display and before the
     * change check.
     */
    private String body;

    /**
     * Created and registered in onResume, unregistered in onPause.
     */
    private ContentObserver draftObserver;

    /**
     * Compares against the text last saved or loaded as a draft when there is one, otherwise
     * against the unescaped original; e.g. a body of "a &amp; b" left untouched in the editor as
     * "a & b" counts as unchanged.
     */
    private boolean hasUnsavedChanges() {
        Editable mbet = mBodyEditText.getText();
        if (!TextUtils.isEmpty(mLastDraftSaveText)) {
            // Check if the saved draft has any changes vs the current text
            return !TextUtils.equals(mLastDraftSaveText, mbet);
        } else {
            // Check if the text differs from the original body
            return !TextUtils.equals(StringEscapeUtils.unescapeHtml4(body), mbet);
        }
    }

    /**
     * Asks only for the id column of matching rows; a null cursor counts as 0, and the cursor is
     * closed even if getCount throws.
     */
    private int countDrafts() {
        ContentResolver resolver = requireActivity().getContentResolver();

        Cursor cursor = resolver.query(DraftsContract.getContentUri(),
                new String[]{"_id"},
                draftWhereClause(),
                draftWhereArgs(),
                null);

        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Shared by countDrafts and the draft picker so that both see the same rows; the two
     * placeholders take the values from draftWhereArgs in order.
     */
    private String draftWhereClause() {
        return "edit_name=? AND author=?";
    }

    private String[] draftWhereArgs() {
        // Lower-casing with Locale.ENGLISH keeps the match independent of the device locale.
        return new String[]{thingName, author.toLowerCase(Locale.ENGLISH)};
    }

    /**
     * Each button's content description doubles as its tooltip.
     */
    private void setTooltips() {
        View[] views = {mMoreActionsButton, mSendButton};
        for (View view : views) {
            TooltipCompat.setTooltipText(view, view.getContentDescription());
        }
    }

    /**
     * The picker gets request code 1 and the same filter as countDrafts; onActivityResult handles
     * request code 1.
     */
    private void showDraftPicker() {
        DraftSelectDialogFragment draftPicker
                = DraftSelectDialogFragment.newInstance(this,
                1,
                draftWhereClause(),
                draftWhereArgs());
        draftPicker.w3(getFragmentManager(), "select_draft");
    }

    /**
     * Stores the thread's name, author, subreddit and raw self text under the keys onCreate reads
     * back.
     */
    public static EditOpDialogFragment newInstance(@NonNull ThreadThing opThing) {
        EditOpDialogFragment instance = new EditOpDialogFragment();
        Bundle args = new Bundle();
        args.putString("thingName", opThing.getName());
        args.putString("author", opThing.getAuthor());
        args.putString("subreddit", opThing.getSubreddit());
        args.putString("body", opThing.getSelftext());
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses cannot dismiss the dialog, so closing is left to its buttons.
        setCancelable(false);

        if (getArguments() == null) {
            throw new IllegalArgumentException("Missing Fragment args");
        }

        this.thingName = getArguments().getString("thingName");
        this.author = getArguments().getString("author");
        this.body = getArguments().getString("body");
        this.subreddit = getArguments().getString("subreddit");
    }


    private void registerDraftObserver() {
        // The no-argument Handler uses the current thread's looper, and this runs from onResume,
        // so observer callbacks reach the main thread; descendant URIs are watched as well.
        draftObserver = new DraftObserver(new Handler());
        requireContext().getContentResolver().registerContentObserver(DraftsContract.getContentUri(), true, draftObserver);
    }

    private void saveDraft(boolean showProgress) {
        // Nothing is saved once the fragment is detached or its view is gone, since the text is
        // read from the bound editor.
        if (!isAdded() || getView() == null) {
            return;
        }

        String text = null;
        Editable ett = mBodyEditText.getText();
        if (ett != null) {
            text = ett.toString();
        }

        final CommentDraft draft = new CommentDraft();
        // The draft is stored under the signed-in user name from AppSettings, with the thread's
        // name as its edit name.
        draft.setAuthor(AppSettings.getInstance().getUsername());
        draft.setBody(text);
        draft.setEditName(thingName);
        draft.setSubreddit(subreddit);
        // showProgress is also stored as the auto-save flag: true for the save on view
        // destruction, false for the Save draft button.
        draft.setAutoSave(showProgress);

        // When true, the save runs on the calling thread and its result is applied before
        // saveDraft returns, so onDestroyView's save completes before the views are unbound.
        if (showProgress) {
            onDraftSaved(draft.save(), text);
        } else {
            // The text is copied into a final local so the lambda posted back to the main looper
            // can use it.
            final String savedText = text;
            new Thread() {
                @Override
                public void run() {
                    final Uri uri = draft.save();
                    new Handler(Looper.getMainLooper()).post(() -> onDraftSaved(uri, savedText));
                }
            }.start();
        }
    }

    /**
     * A null uri means no row was saved; the draft id, the baseline text and the toast are all
     * skipped then.
     */
    private void onDraftSaved(Uri uri, String text) {
        if (uri != null) {
            mEditDraftId = ContentUris.parseId(uri);
            // Save a copy of the draft so we can later tell whether the draft has been changed
            mLastDraftSaveText = text;
            // The activity may be gone by the time a background save finishes.
            if (getActivity() != null)
                Toast.makeText(getActivity(),
                        R.string.saved_selfpost_draft,
                        Toast.LENGTH_LONG).show();
        }
    }

    private void unregisterDraftObserver() {
        requireContext().getContentResolver().unregisterContentObserver(draftObserver);
    }

    /**
     * Persists the choice, then shows or hides the floating bar and sets the scroll frame's bottom
     * padding to markdown_button_bar_height when visible or to 0 when hidden; the null checks
     * cover calls made while the views are unbound.
     */
    private void setMarkdownBarVisible(boolean visible) {
        AppSettings.getInstance().setShowMarkdownButtonBar(visible);
        AppSettings.getInstance().saveShowMarkdownButtonBar();
        if (mMarkdownButtonBarFloating != null) {
            mMarkdownButtonBarFloating.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mScrollViewFrame != null) {
            mScrollViewFrame.setPadding(
                    0,
                    0,
                    0,
                    visible ? getResources().getDimensionPixelSize(R.dimen.markdown_button_bar_height) : 0
            );
        }
    }

    /**
     * Exactly one of the show and hide format items is visible, depending on the current setting.
     */
    private void showMoreActionsMenu() {
        PopupMenu popup = new PopupMenu(getContext(), mMoreActionsButton);
        popup.inflate(R.menu.comment_reply_dialog_popup);
        MenuItem showFormat = popup.getMenu().findItem(R.id.menu_show_format_markdown);
        MenuItem hideFormat = popup.getMenu().findItem(R.id.menu_hide_format_markdown);
        showFormat.setVisible(!AppSettings.getInstance().isShowMarkdownButtonBar());
        hideFormat.setVisible(AppSettings.getInstance().isShowMarkdownButtonBar());
        popup.setOnMenuItemClickListener(new FormatMarkdownMenuListener());
        popup.show();
    }

    /**
     * Handles only the two format items and returns false for any other item.
     */
    private class FormatMarkdownMenuListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.menu_show_format_markdown) {
                setMarkdownBarVisible(true);
                return true;
            }
            else if (item.getItemId() == R.id.menu_hide_format_markdown) {
                setMarkdownBarVisible(false);
                return true;
            }
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the comment reply layout; the quote-parent button and the recipient row are
        // hidden.
        View view = inflater.inflate(R.layout.comment_reply_dialog, container, false);
        unbinder = ButterKnife.bind(this, view);

        mSaveDraftButton.setOnClickListener(this);
        mLoadDraftButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mMoreActionsButton.setOnClickListener(this);

        mQuoteParentButton.setVisibility(View.GONE);

        setTooltips();

        mPostingAs.setText(author);

        mRecipientContainer.setVisibility(View.GONE);

        // Limit the body to the maximum self text length
        mBodyEditText.setFilters(new InputFilter[]
                {new InputFilter.LengthFilter(getResources().getInteger(R.integer.selftext_markdown_max_length))});

        // The length filter is installed before setText, so a body longer than
        // selftext_markdown_max_length is cut to that length when loaded.
        if (!TextUtils.isEmpty(body)) {
            mBodyEditText.setText(StringEscapeUtils.unescapeHtml4(body));
        }

        mMarkdownButtonBarFloating.setOnClickCloseListener((View v) -> {
            setMarkdownBarVisible(false);
        });

        mMarkdownButtonBarFloating.setTargetEditText(mBodyEditText);

        // Applying the saved preference also sets the scroll padding to match.
        setMarkdownBarVisible(AppSettings.getInstance().isShowMarkdownButtonBar());

        // Counts drafts once here; after that, the observer triggers new counts.
        updateDraftButton();

        return view;
    }

    /**
     * These getters hand the bound views to BaseReplyDialogFragment.
     */
    @Override
    protected EditText getBodyEditText() {
        return mBodyEditText;
    }

    @Override
    protected View getSendButton() {
        return mSendButton;
    }

    @Override
    protected View getCancelButton() {
        return mCancelButton;
    }

    @Override
    protected View getSendProgress() {
        return mSendProgress;
    }

    /**
     * Uses the cached numDrafts without querying again; the null check covers calls after unbind.
     */
    @Override
    protected void enableLoadDraftButton() {
        if (mLoadDraftButton != null) {
            mLoadDraftButton.setEnabled(numDrafts > 0);
        }
    }

    /**
     * Queries the provider on the calling thread, then sets the label and enabled state; e.g. 3
     * matching rows pick the plural form for 3 and enable the button, while 0 disables it.
     */
    @Override
    protected void updateDraftButton() {
        numDrafts = countDrafts();

        mLoadDraftButton.setText(
                getResources().getQuantityString(R.plurals.draft_count, numDrafts, numDrafts));
        mLoadDraftButton.setEnabled(numDrafts > 0);
    }

    @Override
    public void onDestroyView() {
        // Runs before unbind because saveDraft reads the editor, and the true flag makes the save
        // finish before the views are cleared.
        if (!isSent() && hasUnsavedChanges()) {
            // Keep unsent changes as a draft
            saveDraft(true);
        }

        unbinder.unbind();

        super.onDestroyView();
    }

    /**
     * Paired with onResume, so the observer is registered only between resume and pause.
     */
    @Override
    public void onPause() {
        unregisterDraftObserver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerDraftObserver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one given to the draft picker; the loaded body becomes the new
        // baseline, so hasUnsavedChanges stays false until the text is edited, and the draft's id
        // is what send passes on.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            CommentDraft draft = data.getParcelableExtra("com.syrevo.android.reddit.EXTRA_DRAFT");
            if (draft != null) {
                mBodyEditText.setText(draft.getBody());
                mEditDraftId = draft.getId();
                mLastDraftSaveText = draft.getBody();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Read before branching; the load-draft branch uses it to decide whether to ask before
        // overwriting.
        String replyText = mBodyEditText.getText().toString();

        // Send passes the draft id, which is -1 when no draft was saved or loaded, along with the
        // text, thread name and subreddit.
        if (v.getId() == R.id.send) {
            // Post!
            TaskExecutor.execute(new EditTask(replyText, thingName, subreddit, mEditDraftId, getActivity()), new String[0]);
            DialogHelper.hideKeyboard(EditOpDialogFragment.this);
        } else if (v.getId() == R.id.cancel) {
            // Changed text needs confirmation before l3 is called, while unchanged text goes
            // straight to it; the keyboard is hidden first in both paths.
            if (hasUnsavedChanges()) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.cancel_reply_alert_message)
                        .setPositiveButton(R.string.yes_discard, (d, i) -> {
                            DialogHelper.hideKeyboard(EditOpDialogFragment.this);
                            this.l3();
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            } else {
                DialogHelper.hideKeyboard(EditOpDialogFragment.this);
                this.l3();
            }
        } else if (v.getId() == R.id.save_draft) {
            // saveDraft writes on a worker thread and applies the result back on the UI thread.
            saveDraft(false);
        } else if (v.getId() == R.id.load_draft) {
            // A picked draft replaces the editor's text, so a non-empty editor asks first, and the
            // picker then opens from the confirm listener.
            if (!TextUtils.isEmpty(replyText)) {
                ConfirmDialogFragment confirmOverwrite =
                        ConfirmDialogFragment.newInstance(
                                R.string.overwrite_reply_title,
                                R.string.overwrite_reply,
                                R.string.yes_overwrite,
                                0,
                                R.string.Cancel);
                confirmOverwrite.setOnConfirmListener(this::showDraftPicker);
                confirmOverwrite.w3(getFragmentManager(), "confirm_load_draft");
            } else {
                showDraftPicker();
            }
        } else if (v.getId() == R.id.more_actions) {
            showMoreActionsMenu();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the base dialog but sets the title, blocks dismissal by outside touches and gives
        // the window a transparent background.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.op_edit);
        dialog.setCanceledOnTouchOutside(false);

        Window win = dialog.getWindow();
        if (win != null) win.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    /**
     * Any reported change under the drafts URI leads to a fresh count through updateDraftButton;
     * the one-argument form hands off to the two-argument one.
     */
    private class DraftObserver extends ContentObserver {
        public DraftObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            EditOpDialogFragment.this.updateDraftButton();
        }
    }

}

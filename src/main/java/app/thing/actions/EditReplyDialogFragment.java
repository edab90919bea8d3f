/*
 * Edits the body of an existing comment or post in a non-cancelable dialog, with drafts saved to
 * and loaded from the comment replies content provider. newInstance packs the thing's name,
 * author, subreddit and sanitized selftext into arguments; onCreate reads them back and registers
 * for draft-picker results, and onCreateView prefills the editor and counts matching drafts.
 * Drafts match on thing name and lowercased author, and draftId with savedBody track the last
 * saved or picked draft, which hasUnsavedChanges uses as its baseline. While the fragment is
 * resumed, a content observer recounts drafts on each change, and tearing down the view autosaves
 * edited text that was not sent.
 */
package app.thing.actions;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.FragmentResultListener;

import com.syrevo.android.reddit.comments.reply.CommentDraft;
import com.syrevo.android.reddit.comments.reply.CommentRepliesContract;
import com.syrevo.android.reddit.comments.reply.DraftsDialogFragment;
import com.syrevo.android.reddit.comments.reply.EditTask;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import java.util.Locale;

import app.account.AppSettings;
import app.binding.CommentReplyDialogBinding;
import app.util.ContentSanitizer;
import app.util.KeyboardUtils;
import app.util.TaskExecutors;

public class EditReplyDialogFragment extends ReplyDialogFragment implements View.OnClickListener {

    private CommentReplyDialogBinding binding;
    private ContentObserver draftObserver;

    private String thingName;
    private String author;
    private String body;
    private String subreddit;
    /**
     * Set when a draft arrives while there is no view; onResume then copies savedBody into the
     * editor.
     */
    private boolean pendingDraftLoad;

    /**
     * Id of the draft last saved or picked, -1 until then; passed to EditTask on send.
     */
    private long draftId = -1;
    /**
     * Body of that draft; when non-empty it replaces the original body as the baseline for
     * unsaved-change checks.
     */
    private String savedBody;
    /**
     * Matching draft count from the last query; enables the load-draft button when above zero.
     */
    private int draftCount;

    // returns true if there is unsaved text in the reply box.
    private boolean hasUnsavedChanges() {
        Editable body = binding.replyBody.getText();
        // The baseline is the last saved or loaded draft if there is one, else the original body;
        // e.g. with no draft, an original of "abc" and a box holding "abc", nothing counts as
        // unsaved.
        if (!TextUtils.isEmpty(savedBody)) {
            return !TextUtils.equals(savedBody, body);
        } else {
            return !TextUtils.equals(this.body, body);
        }
    }

    /**
     * Queries only the _id column with the same selection the picker uses and returns the row
     * count; a null cursor counts as zero, and a non-null cursor is always closed.
     */
    private int countDrafts() {
        Cursor cursor = requireActivity().getContentResolver().query(
                CommentRepliesContract.getContentUri(),
                new String[]{"_id"},
                draftSelection(),
                draftSelectionArgs(),
                null
        );
        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Shared by countDrafts and showDraftPicker, so the count and the picker list cover the same
     * rows.
     */
    private String draftSelection() {
        return "edit_name=? AND author=?";
    }

    private String[] draftSelectionArgs() {
        // Author is lowercased with the English locale so matching does not vary with the device
        // locale; author must be non-null here.
        return new String[]{
                thingName,
                author.toLowerCase(Locale.ENGLISH)
        };
    }

    @Override
    protected EditText getEditText() {
        // These getters return null while there is no binding, that is before onCreateView or
        // after onDestroyView clears it.
        return binding != null ? binding.replyBody : null;
    }

    @Override
    protected View getEditorView() {
        return binding != null ? binding.sendButton : null;
    }

    @Override
    protected View getSendButton() {
        return binding != null ? binding.cancelButton : null;
    }

    @Override
    protected View getPreviewView() {
        return binding != null ? binding.sendProgress : null;
    }

    /**
     * Stores only the four strings needed later, so the fragment can be rebuilt from its arguments
     * after recreation; the body goes through ContentSanitizer first.
     */
    public static EditReplyDialogFragment newInstance(final ThreadThing commentOrSubmission) {
        EditReplyDialogFragment f = new EditReplyDialogFragment();

        Bundle args = new Bundle();
        args.putString("thingName", commentOrSubmission.getName());
        args.putString("author", commentOrSubmission.getAuthor());
        args.putString("subreddit", commentOrSubmission.getSubreddit());
        args.putString("body", ContentSanitizer.sanitize(commentOrSubmission.getSelftext()));

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside taps do not dismiss, so closing goes through the cancel button
        // and its unsaved-text check.
        setCancelable(false);

        Bundle b = getArguments();
        // Without arguments the fragment cannot know which thing it edits, so it fails at once.
        if (b == null)
            throw new IllegalArgumentException("Missing Fragment args");

        thingName = b.getString("thingName");
        author = b.getString("author");
        body = b.getString("body");
        subreddit = b.getString("subreddit");

        listenForDraftSelection();
    }

    private void listenForDraftSelection() {
        // Tied to this fragment's lifecycle; picker results under this key arrive in
        // DraftSelectionListener.
        getParentFragmentManager().setFragmentResultListener("com.syrevo.android.reddit.REQUEST_KEY_SELECT_DRAFT", this, new DraftSelectionListener());
    }

    private void setupTooltips() {
        // Long-press tooltips reuse each button's content description.
        for (View v : new View[] { binding.moreActionsButton, binding.sendButton }) {
            TooltipCompat.setTooltipText(v, v.getContentDescription());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CommentReplyDialogBinding.inflate(inflater, container, false);

        binding.saveDraftButton.setOnClickListener(this);
        binding.loadDraftButton.setOnClickListener(this);
        binding.sendButton.setOnClickListener(this);
        binding.cancelButton.setOnClickListener(this);
        binding.moreActionsButton.setOnClickListener(this);

        binding.quoteParentButton.setVisibility(View.GONE);

        setupTooltips();

        binding.postingAs.setText(author);
        binding.recipientContainer.setVisibility(View.GONE);

        // Caps input at the selftext_markdown_max_length resource; setFilters replaces any filters
        // the layout set.
        binding.replyBody.setFilters(
                new InputFilter[]{
                        new InputFilter.LengthFilter(
                                getResources().getInteger(R.integer.selftext_markdown_max_length))
                });

        // An empty original body leaves the editor as the layout inflated it.
        if (!TextUtils.isEmpty(body)) {
            binding.replyBody.setText(body);
        }

        binding.markdownButtonBarFloating.setOnClickCloseListener(this::onMarkdownBarClosed);
        binding.markdownButtonBarFloating.setTargetEditText(binding.replyBody);

        // Applies the stored markdown bar preference; setMarkdownBarVisible also writes it back
        // and saves AppSettings.
        setMarkdownBarVisible(AppSettings.getInstance().isMarkdownBarVisible());

        // Called here so the draft count is filled before the view is returned.
        onShowEditor();

        return binding.getRoot();
    }

    private void onMarkdownBarClosed(View v) {
        setMarkdownBarVisible(false);
    }

    @Override
    public void onDestroyView() {
        // Keep unsent text as an autosaved draft
        if (!isReplying() && hasUnsavedChanges()) {
            saveDraft(true);
        }

        super.onDestroyView();
        // Cleared after super, so later callbacks see null and skip their view work.
        binding = null;
    }

    @Override
    protected void onShowEditor() {
        // Runs the provider query, then shows the count in the plural label; e.g. 0 drafts
        // disables the button.
        draftCount = countDrafts();
        binding.loadDraftButton.setText(getResources().getQuantityString(R.plurals.draft_count, draftCount, draftCount));
        binding.loadDraftButton.setEnabled(draftCount > 0);
    }

    @Override
    protected void onEditorShown() {
        if (binding != null) {
            binding.loadDraftButton.setEnabled(draftCount > 0);
        }
    }

    @Override
    public void onPause() {
        // The observer lives only while the fragment is resumed, so draft changes in the
        // background do not touch the UI.
        unregisterDraftObserver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerDraftObserver();

        // Applies a draft that was picked while the view did not exist.
        if (pendingDraftLoad) {
            binding.replyBody.setText(savedBody);
            pendingDraftLoad = false;
        }
    }

    private void registerDraftObserver() {
        // A new observer on each resume, with onChange posted to the main thread so onShowEditor
        // can touch views.
        draftObserver = new DraftChangeObserver(new Handler(Looper.getMainLooper()));
        requireContext().getContentResolver().registerContentObserver(CommentRepliesContract.getContentUri(), true, draftObserver);
    }

    private void unregisterDraftObserver() {
        requireContext().getContentResolver().unregisterContentObserver(draftObserver);
    }

    /**
     * Both onChange forms end in onShowEditor, which recounts drafts and refreshes the load
     * button.
     */
    private class DraftChangeObserver extends ContentObserver {

        public DraftChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) { onShowEditor(); }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setTitle(R.string.op_edit);
        // Outside touches do not close the dialog, and the transparent drawable replaces the
        // default window background.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Read once for all branches; for load_draft it decides whether picking a draft would
        // overwrite text.
        String body = binding.replyBody.getText() != null ? binding.replyBody.getText().toString() : null;

        if (v.getId() == R.id.send) {
            // draftId is passed as is, -1 if no draft was saved or picked.
            EditTask editTask = new EditTask(body, thingName, subreddit, draftId, getActivity());
            TaskExecutors.executeOnPool(editTask);
            KeyboardUtils.hideFragmentKeyboard(this);

        } else if (v.getId() == R.id.cancel) {
            // With nothing to lose the dialog closes at once; otherwise the user confirms the
            // discard first.
            if (!hasUnsavedChanges()) {
                KeyboardUtils.hideFragmentKeyboard(this);
                dismissAllowingStateLoss();
                return;
            }

            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.cancel_reply_alert_message)
                    .setPositiveButton(R.string.yes_discard, this::onDiscardConfirmed)
                    .setNegativeButton(R.string.no, null)
                    .show();

        } else if (v.getId() == R.id.save_draft) {
            // saveDraft writes on a worker thread and applies the result back on the UI thread.
            saveDraft(false);

        } else if (v.getId() == R.id.load_draft) {
            // An empty editor has nothing to overwrite, so the picker opens without a prompt.
            if (TextUtils.isEmpty(body)) {
                showDraftPicker();
                return;
            }

            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.overwrite_reply_title)
                    .setMessage(R.string.overwrite_reply)
                    .setPositiveButton(R.string.yes_overwrite, this::onOverwriteConfirmed)
                    .setNegativeButton(R.string.Cancel, null)
                    .show();
        } else if (v.getId() == R.id.more_actions) {
            showFormatPopup();
        }
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        KeyboardUtils.hideFragmentKeyboard(this);
        dismissAllowingStateLoss();
    }

    private void onOverwriteConfirmed(DialogInterface dialog, int which) {
        showDraftPicker();
    }

    private void showDraftPicker() {
        // The picker gets the same selection as countDrafts and reports back under the key
        // registered in listenForDraftSelection.
        DraftsDialogFragment.newInstance(
                "com.syrevo.android.reddit.REQUEST_KEY_SELECT_DRAFT",
                draftSelection(),
                draftSelectionArgs()
        ).show(getParentFragmentManager(), "select_draft");
    }

    private void showDraftSaved() {
        Toast.makeText(
                getActivity(),
                R.string.saved_selfpost_draft,
                Toast.LENGTH_LONG
        ).show();
    }

    private class DraftSelectionListener implements FragmentResultListener {

        @Override
        public void onFragmentResult(String requestKey, Bundle result) {
            // A result without a draft leaves all state unchanged.
            if ("com.syrevo.android.reddit.REQUEST_KEY_SELECT_DRAFT".equals(requestKey)) {
                CommentDraft draft = result.getParcelable("com.syrevo.android.reddit.EXTRA_DRAFT");
                if (draft != null) {
                    // The picked draft becomes the new baseline, so its text counts as saved.
                    draftId = draft.getDraftId();
                    savedBody = draft.getBody();

                    // Without a view the text is applied in onResume instead.
                    if (binding != null) {
                        binding.replyBody.setText(savedBody);
                    } else {
                        pendingDraftLoad = true;
                    }
                }
            }
        }
    }

    private void saveDraft(boolean autosave) {
        // Without an attached view there is no text to read, so nothing is saved.
        if (!isAdded() || getView() == null)
            return;

        String selfText = null;
        if (binding.replyBody.getText() != null) {
            selfText = binding.replyBody.getText().toString();
        }

        final CommentDraft draft = new CommentDraft();
        // The draft author is the logged-in username from AppSettings.
        draft.setAuthor(AppSettings.getInstance().getUsername());
        draft.setBody(selfText);
        draft.setEditName(thingName);
        draft.setSubreddit(subreddit);
        draft.setAutosaved(autosave);

        // Autosave runs during onDestroyView and finishes on the current thread; a manual save
        // moves the write off the UI thread.
        if (autosave) {
            onDraftSaved(draft.save(), selfText);
        } else {
            final String text = selfText;
            new Thread() {
                @Override
                public void run() {
                    final Uri uri = draft.save();
                    new Handler(Looper.getMainLooper()).post(() -> onDraftSaved(uri, text));
                }
            }.start();
        }
    }

    private void onDraftSaved(Uri uri, String selfText) {
        // A null URI means no row was written, so the baseline stays unchanged.
        if (uri == null)
            return;

        // The id is the URI's last path segment; e.g. a URI ending in /42 gives 42.
        draftId = ContentUris.parseId(uri);
        savedBody = selfText;

        if (getActivity() != null)
            showDraftSaved();
    }

    private void setMarkdownBarVisible(boolean shouldBeVisible) {
        // The preference is saved on every toggle, including the first apply in onCreateView.
        AppSettings.getInstance().setMarkdownBarVisible(shouldBeVisible);
        AppSettings.getInstance().save();

        if (binding != null) {
            binding.markdownButtonBarFloating.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
            // Bottom padding equal to the bar height reserves room for the bar when it is shown;
            // it is zero when hidden.
            binding.scrollviewFrame.setPadding(0, 0, 0, shouldBeVisible ? getResources().getDimensionPixelSize(R.dimen.markdown_button_bar_height) : 0);
        }
    }

    private void showFormatPopup() {
        Context context = getContext();
        PopupMenu popup = new PopupMenu(context, binding.moreActionsButton);
        popup.inflate(R.menu.comment_reply_dialog_popup);

        MenuItem showMarkdownMI = popup.getMenu().findItem(R.id.menu_show_format_markdown);
        MenuItem hideMarkdownMI = popup.getMenu().findItem(R.id.menu_hide_format_markdown);
        // Exactly one of show and hide is visible, chosen by the current preference.
        showMarkdownMI.setVisible(!AppSettings.getInstance().isMarkdownBarVisible());
        hideMarkdownMI.setVisible(AppSettings.getInstance().isMarkdownBarVisible());

        popup.setOnMenuItemClickListener(new FormatMenuListener());
        popup.show();
    }

    private class FormatMenuListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.menu_show_format_markdown) {
                setMarkdownBarVisible(true);
                return true;
            } else if (item.getItemId() == R.id.menu_hide_format_markdown) {
                setMarkdownBarVisible(false);
                return true;
            }
            // Items other than the two markdown entries are not handled here.
            return false;
        }
    }
}

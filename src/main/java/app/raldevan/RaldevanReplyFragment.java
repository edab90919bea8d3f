/*
 * A reply dialog for a conversation: it fills the editor with an optional quoted message, lets the
 * user pick a reply-as identity, sends the text through a background task, and saves or loads
 * drafts through a content provider. Draft rows are filtered by the current username and
 * conversation id, and the count of matches sets the load button's label and enabled state. A
 * ContentObserver refreshes that count while the fragment is resumed. A picked draft arrives
 * through the fragment result API, or is applied in onResume if the view was gone. Unsaved text is
 * autosaved when the view is destroyed.
 */
package app.raldevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.FragmentResultListener;

import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment;
import com.syrevo.android.reddit.mail.newmodmail.drafts.RaldevanDraft;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.syrevo.android.redditdonation.R;
import app.binding.RaldevanReplyDialogBinding;
import raldevan.drafts.DraftSelectDialogFragment;
import raldevan.drafts.RaldevanDraftsContract;
import app.account.AppSettings;
import app.raldevan.task.ReplyRaldevanConversationTask;
import org.apache.commons.lang3.StringUtils;
import app.util.KeyboardUtils;
import app.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RaldevanReplyFragment extends ReplyDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Holds the fragment only weakly, so a running reply does not keep a closed dialog in memory.
     * After a successful reply it copies the task's draft back into the fragment, but only if both
     * still exist.
     */
    private static class RaldevanReplyTask extends ReplyRaldevanConversationTask {
        private final WeakReference<RaldevanReplyFragment> fragmentRef;

        public RaldevanReplyTask(String body,
                                RaldevanAuthorFilter replyAs,
                                RaldevanConversation conversation,
                                RaldevanDraft draft,
                                RaldevanReplyFragment fragment) {
            super(body, replyAs, conversation, draft, fragment.getContext());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onSuccess(RaldevanSingleConversationResponse response) {
            super.onSuccess(response);
            RaldevanReplyFragment fragment = fragmentRef.get();
            // Both checks are needed: the task may run without a draft, and the fragment may
            // already have been collected by the time the response arrives.
            if (getDraft() != null && fragment != null) {
                fragment.draft = getDraft();
            }
        }
    }

    private RaldevanReplyDialogBinding binding;
    /**
     * The same key is passed to the picker in showDraftPicker, registered in
     * listenForDraftSelection and checked again in DraftSelectionListener, so all three must stay
     * in step.
     */
    private static final String DRAFT_SELECT_REQUEST_KEY = "com.example.android.reddit.REQUEST_KEY_SELECT_DRAFT";

    /**
     * The number of stored drafts matching draftSelection; queryDraftCount sets it in
     * onShowEditor, and onEditorShown reads it.
     */
    private int draftCount;
    private RaldevanConversation conversation;
    private RaldevanAuthorFilter replyAs;
    private String quotedAuthor;
    private String quotedBody;
    /**
     * Registered in onResume and unregistered in onPause, so draft changes are observed only while
     * the fragment is resumed.
     */
    private ContentObserver draftObserver;
    /**
     * The last draft saved, picked or returned by the reply task; hasUnsavedText compares the
     * editor against its body.
     */
    private RaldevanDraft draft;
    /**
     * Set when a draft is picked while the view is gone; onResume then writes its body into the
     * editor.
     */
    private boolean draftLoadPending;

    @Override
    protected View getEditorView() {
        // Returns null after onDestroyView clears the binding, so callers in the base class must
        // allow for null.
        return binding != null ? binding.replyBody : null;
    }

    @Override
    protected View getPreviewView() {
        return binding != null ? binding.preview : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners, tooltips, the markdown bar and the spinner all need the binding. onShowEditor
        // also runs after inflation, because it writes the draft count into the load button.
        binding = RaldevanReplyDialogBinding.inflate(inflater, container, false);

        binding.saveDraft.setOnClickListener(this);
        binding.loadDraft.setOnClickListener(this);
        binding.cancel.setOnClickListener(this);
        binding.send.setOnClickListener(this);
        binding.moreActions.setOnClickListener(this);
        setupTooltips();

        binding.markdownButtonBarFloating.setOnClickCloseListener(this::onMarkdownCloseClicked);
        binding.markdownButtonBarFloating.setTargetEditText(binding.replyBody);

        setMarkdownBarVisible(AppSettings.get().isShowMarkdownButtonBar());

        setupReplyAsSpinner();

        onShowEditor();

        // The quote is inserted only on a fresh creation, not when state is being restored, and
        // only when both the author and the body are non-empty.
        if (savedInstanceState == null) {
            if (!TextUtils.isEmpty(quotedAuthor) && !TextUtils.isEmpty(quotedBody)) {
                // Each newline gains a "> " after it so that later lines stay in the quote; for
                // example, "a\nb" becomes "a\n> b", and then "\n\n" is appended.
                String quotedText = quotedBody.replace("\n", "\n> ");
                // Two line breaks to end quote block
                quotedText = quotedText + "\n\n";
                binding.replyBody.setText(getString(R.string.raldevan_quote, quotedAuthor, quotedText));
                // Puts the cursor after the inserted quote so the user's typing follows it.
                binding.replyBody.setSelection(binding.replyBody.getText().length());
            }
        }


        return binding.getRoot();
    }

    /**
     * replyAs is stored by enum name; onCreate turns it back into a value with valueOf.
     */
    public static RaldevanReplyFragment newInstance(RaldevanConversation conversation, RaldevanAuthorFilter replyAs) {
        RaldevanReplyFragment f = new RaldevanReplyFragment();
        Bundle args = new Bundle();
        args.putParcelable("conversation", conversation);
        args.putString("replyAs", replyAs.name());
        f.setArguments(args);
        return f;
    }

    /**
     * Also stores the quoted message's markdown body and its author's name, which onCreate reads
     * and onCreateView turns into the opening quote.
     */
    public static RaldevanReplyFragment newInstanceQuoting(RaldevanConversation conversation, RaldevanAuthorFilter replyAs, RaldevanMessage messageToQuote) {
        RaldevanReplyFragment f = new RaldevanReplyFragment();
        Bundle args = new Bundle();
        args.putParcelable("conversation", conversation);
        args.putString("replyAs", replyAs.name());
        args.putString("bodyToQuote", messageToQuote.getBodyMarkdown());
        args.putString("quotedAuthor", messageToQuote.getAuthor().getName());
        f.setArguments(args);
        return f;
    }

    private void registerDraftObserver() {
        // The handler uses the main looper because onChange calls onShowEditor, which updates
        // views. Passing true also reports changes to URIs below the drafts URI.
        draftObserver = new DraftChangeObserver(new Handler(Looper.getMainLooper()));
        requireContext().getContentResolver().registerContentObserver(RaldevanDraftsContract.getContentUri(), true, draftObserver);
    }

    private void unregisterDraftObserver() {
        // Depends on registerDraftObserver having run first; the onResume and onPause pairing
        // keeps the two calls matched.
        requireContext().getContentResolver().unregisterContentObserver(draftObserver);
    }

    @Override
    public void onDestroyView() {
        // Autosaves only when no reply is in progress and the text differs from the current draft.
        // It must run before the binding is cleared, because both hasUnsavedText and buildDraft
        // read the editor.
        if (!isReplying() && hasUnsavedText()) {
            saveDraft(true);
        }
        super.onDestroyView();
        binding = null;
    }

    /**
     * Saves on the calling thread; only the toast is posted to the UI thread.
     */
    private void saveDraft(boolean autosaved) {
        RaldevanDraft newDraft = buildDraft(autosaved);
        if (newDraft == null) {
            return;
        }
        // The draft and toast change only when save returns non-null.
        if (newDraft.save(getContext()) != null) {
            draft = newDraft;
            requireActivity().runOnUiThread(this::showDraftSavedToast);
        }
    }

    private RaldevanDraft buildDraft(boolean autosaved) {
        // A detached fragment or a missing view yields null, and every caller then skips saving.
        if (!isAdded() || getView() == null) {
            return null;
        }
        String draftBody;
        // A null Editable gives the draft a null body rather than throwing.
        if (binding.replyBody.getText() != null) {
            draftBody = binding.replyBody.getText().toString();
        } else {
            draftBody = null;
        }
        RaldevanDraft newDraft = new RaldevanDraft();
        // Username and conversation id are the same values draftSelectionArgs filters on, so a
        // saved draft is counted and listed for this conversation.
        newDraft.setAuthor(AppSettings.get().getUsername());
        newDraft.setBody(draftBody);
        newDraft.setConversationId(conversation.getId());
        newDraft.setReplyAs(replyAs);
        newDraft.setSubreddit(conversation.getOwner().getDisplayName());
        newDraft.setAutosaved(autosaved);
        return newDraft;
    }

    @Override
    public void onShowEditor() {
        // Runs even when the binding is null, to keep draftCount current. requireActivity inside
        // queryDraftCount throws if the fragment is detached.
        draftCount = queryDraftCount();
        if (binding != null) {
            // The count serves both as the plural quantity and as the format argument, so 3 drafts
            // selects the plural form and shows 3.
            binding.loadDraft.setText(getResources().getQuantityString(R.plurals.draft_count, draftCount, draftCount));
            onEditorShown();
        }
    }

    @Override
    protected void onEditorShown() {
        if (binding != null) {
            // With zero matching drafts the load button is disabled, so the picker cannot open
            // with nothing to show.
            binding.loadDraft.setEnabled(draftCount > 0);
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
        // The flag is cleared only once a draft is actually present, so a pending load without a
        // draft stays pending.
        if (draftLoadPending) {
            if (draft != null) {
                binding.replyBody.setText(draft.getBody());
                draftLoadPending = false;
            }
        }
        registerDraftObserver();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle must come before super.onCreateDialog, or the style would not apply to the
        // dialog being created.
        setStyle(STYLE_NO_TITLE, 0);
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Together with setCancelable(false) in onCreate, this means the dialog can be closed only
        // through its own buttons.
        d.setCanceledOnTouchOutside(false);
        Window window = d.getWindow();
        if (window != null) {
            // A fully transparent background, so only the inflated layout is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return d;
    }

    @Override
    public void onClick(View v) {
        // Read once, before branching; the send and load-draft branches both use this snapshot.
        String bodyText = binding.replyBody.getText().toString();
        if (v.getId() == R.id.send) {
            if (!isBodyValid()) {
                return;
            }
            // Passes the current draft to the task; RaldevanReplyTask.onSuccess may write a draft
            // back into this fragment.
            TaskExecutors.executeOnPool(new RaldevanReplyTask(bodyText, replyAs, conversation, draft, this));
            KeyboardUtils.hideFragmentKeyboard(this);
        } else if (v.getId() == R.id.cancel) {
            // If nothing would be lost, startReplying runs at once; otherwise the user must
            // confirm discarding.
            if (!hasUnsavedText()) {
                startReplying();
                return;
            }
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.cancel_reply_alert_message)
                    .setPositiveButton(R.string.yes_discard, (dialog, which) -> onDiscardConfirmed(dialog, which))
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else if (v.getId() == R.id.more_actions) {
            showMoreActionsMenu();
        } else if (v.getId() == R.id.save_draft) {
            // The draft is built from the views on the main thread; saving runs on a new thread,
            // and the result is applied back on the main thread.
            RaldevanDraft newDraft = buildDraft(false);
            if (newDraft == null) {
                return;
            }
            Activity activity = requireActivity();
            new Thread() {
                @Override
                public void run() {
                    // The draft is assigned on the UI thread even if the fragment has since been
                    // detached; the toast appears only while it is still added.
                    if (newDraft.save(activity) != null) {
                        activity.runOnUiThread(() -> {
                            draft = newDraft;
                            if (isAdded()) {
                                showDraftSavedToast();
                            }
                        });
                    }
                }
            }.start();
        } else if (v.getId() == R.id.load_draft) {
            // An empty editor opens the picker directly; any text requires confirming the
            // overwrite first.
            if (TextUtils.isEmpty(bodyText)) {
                showDraftPicker();
            } else {
                new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.overwrite_reply_title)
                        .setMessage(R.string.overwrite_reply)
                        .setPositiveButton(R.string.yes_overwrite, (dialog, which) -> onOverwriteConfirmed(dialog, which))
                        .setNegativeButton(R.string.Cancel, null)
                        .show();
            }
        }
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        startReplying();
    }

    private void onOverwriteConfirmed(DialogInterface dialog, int which) {
        showDraftPicker();
    }

    private void onMarkdownCloseClicked(View button) {
        setMarkdownBarVisible(false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is used as an enum ordinal, so the items in setupReplyAsSpinner
        // must be added in the same order as RaldevanAuthorFilter.values().
        RaldevanAuthorFilter newReplyAs = RaldevanAuthorFilter.values()[position];
        replyAs = newReplyAs;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void setupReplyAsSpinner() {
        List<CharSequence> items = new ArrayList<>(RaldevanAuthorFilter.values().length);
        // Item order must match RaldevanAuthorFilter ordinals: position 0, 1 and 2 map to
        // values()[0], [1] and [2].
        items.add(getString(R.string.raldevan_reply_as_myself_u, AppSettings.get().getUsername()));
        items.add(getString(R.string.raldevan_reply_as_subreddit_r, conversation.getOwner().getDisplayName()));
        items.add(getString(R.string.raldevan_reply_as_private_mod_note));

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
                binding.replyAsSpinner.getContext(), R.layout.raldevan_reply_as_spinner_item, items);
        binding.replyAsSpinner.setAdapter(adapter);

        // For internal conversations the spinner is disabled and has no listener, so replyAs stays
        // MYSELF as set in onCreate. Otherwise the selection is set from replyAs before the
        // listener is attached.
        if (conversation.isInternal()) {
            binding.replyAsSpinner.setEnabled(false);
        } else {
            binding.replyAsSpinner.setEnabled(true);
            binding.replyAsSpinner.setSelection(replyAs.ordinal());
            binding.replyAsSpinner.setOnItemSelectedListener(this);
        }
    }

    private void setupTooltips() {
        // Each tooltip reuses the view's content description as its text.
        View[] views = {binding.moreActions, binding.cancel};
        for (View view : views) {
            TooltipCompat.setTooltipText(view, view.getContentDescription());
        }
    }

    private void showDraftSavedToast() {
        Toast.makeText(getActivity(), R.string.saved_reply_draft, Toast.LENGTH_LONG).show();
    }

    private class DraftSelectionListener implements FragmentResultListener {
        @Override
        public void onFragmentResult(String requestKey, Bundle result) {
            if (DRAFT_SELECT_REQUEST_KEY.equals(requestKey)) {
                // A result without a draft is ignored, so the current editor text and draft stay
                // as they are.
                RaldevanDraft selectedDraft = result.getParcelable("com.example.android.reddit.EXTRA_DRAFT");
                if (selectedDraft != null) {
                    draft = selectedDraft;
                    // If the view is gone the body cannot be written now, so it is deferred to
                    // onResume through draftLoadPending.
                    if (binding != null) {
                        binding.replyBody.setText(draft.getBody());
                    } else {
                        draftLoadPending = true;
                    }
                }
            }
        }
    }

    private void showDraftPicker() {
        // The picker receives the same selection and arguments as queryDraftCount, so it lists
        // exactly the drafts that were counted.
        DraftSelectDialogFragment.newInstance(DRAFT_SELECT_REQUEST_KEY, draftSelection(), draftSelectionArgs())
                .show(getParentFragmentManager(), "select_draft");
    }

    private void listenForDraftSelection() {
        // The listener is registered in onCreate with this fragment as lifecycle owner, so results
        // reach it only while the fragment is at least started.
        getParentFragmentManager().setFragmentResultListener(DRAFT_SELECT_REQUEST_KEY, this, new DraftSelectionListener());
    }

    private boolean isBodyValid() {
        // Whitespace-only text counts as empty: "  " trims to "", fails validation and moves focus
        // back to the editor.
        if (TextUtils.isEmpty(StringUtils.trim(binding.replyBody.getText().toString()))) {
            binding.replyBody.requestFocus();
            Toast.makeText(getActivity(), R.string.form_validation_reply_body_toast, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void showMoreActionsMenu() {
        PopupMenu popup = new PopupMenu(getContext(), binding.moreActions);
        popup.inflate(R.menu.comment_reply_dialog_popup);
        MenuItem showMarkdownToggle = popup.getMenu().findItem(R.id.menu_show_format_markdown);
        MenuItem hideMarkdownToggle = popup.getMenu().findItem(R.id.menu_hide_format_markdown);
        // Exactly one of the two toggles is visible, chosen by the current setting.
        showMarkdownToggle.setVisible(!AppSettings.get().isShowMarkdownButtonBar());
        hideMarkdownToggle.setVisible(AppSettings.get().isShowMarkdownButtonBar());
        popup.setOnMenuItemClickListener(new MarkdownMenuItemClickListener());
        popup.show();
    }

    private boolean hasUnsavedText() {
        Editable currentText = binding.replyBody.getText();
        // When the draft has text, any difference counts as unsaved; for example, a draft of "hi"
        // with "hi!" in the editor returns true. Without draft text, any non-empty text counts.
        boolean hasDraftText = draft != null && !TextUtils.isEmpty(draft.getBody());
        if (hasDraftText) {
            return !TextUtils.equals(draft.getBody(), currentText);
        }
        return !TextUtils.isEmpty(currentText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        if (getArguments() == null) {
            throw new IllegalArgumentException("Missing Fragment args");
        }
        conversation = getArguments().getParcelable("conversation");
        // Internal conversations always reply as MYSELF, whatever replyAs the arguments hold;
        // otherwise valueOf throws on a name that is not in the enum.
        if (conversation == null || !conversation.isInternal()) {
            replyAs = RaldevanAuthorFilter.valueOf(getArguments().getString("replyAs"));
        } else {
            replyAs = RaldevanAuthorFilter.MYSELF;
        }
        quotedBody = getArguments().getString("bodyToQuote");
        quotedAuthor = getArguments().getString("quotedAuthor");

        listenForDraftSelection();
    }

    private int queryDraftCount() {
        // Only _id is projected because only the row count is used. Try-with-resources closes the
        // cursor, and a null cursor yields 0.
        try (Cursor cursor = requireActivity().getContentResolver().query(
                RaldevanDraftsContract.getContentUri(), new String[]{"_id"},
                draftSelection(), draftSelectionArgs(), null)) {
            if (cursor != null) {
                return cursor.getCount();
            }
        }
        return 0;
    }

    @Override
    protected View getSendButton() {
        return binding != null ? binding.send : null;
    }

    @Override
    protected EditText getEditText() {
        return binding != null ? binding.replyBody : null;
    }

    private class DraftChangeObserver extends ContentObserver {
        public DraftChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Forwards to the two-argument form so that both callback paths refresh the count.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Re-queries the count and updates the load button whenever any draft row changes.
            onShowEditor();
        }
    }

    private String[] draftSelectionArgs() {
        // Bound in order to the two placeholders in draftSelection: username first, then
        // conversation id.
        return new String[]{AppSettings.get().getUsername(), conversation.getId()};
    }

    private String draftSelection() {
        return "author=? AND conversationid=?";
    }

    private void setMarkdownBarVisible(boolean visible) {
        // The choice is saved to the app settings, so it also applies to later dialogs. The views
        // update only when a binding exists.
        AppSettings.get().setShowMarkdownButtonBar(visible);
        AppSettings.get().save();
        if (binding != null) {
            binding.markdownButtonBarFloating.setVisibility(visible ? View.VISIBLE : View.GONE);
            // When the bar is visible, the scroll frame gets bottom padding equal to the bar's
            // height; when it is hidden, the padding is 0.
            binding.scrollviewFrame.setPadding(0, 0, 0, visible ? getResources().getDimensionPixelSize(R.dimen.markdown_button_bar_height) : 0);
        }
    }

    private class MarkdownMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.menu_show_format_markdown) {
                setMarkdownBarVisible(true);
                return true;
            } else if (item.getItemId() == R.id.menu_hide_format_markdown) {
                setMarkdownBarVisible(false);
                return true;
            }
            // Returning false for any other item lets the menu pass it on unhandled.
            return false;
        }
    }
}

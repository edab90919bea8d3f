/*
 * A dialog fragment for writing a reply to a comment, thread or private message, or for editing an
 * existing comment, with local drafts stored through a content provider. Static factories pack the
 * parent's fields into the arguments, onCreate copies them into fields, and onCreateView binds the
 * buttons and fills the editor from the edit body or the initial quote. While the fragment is
 * resumed, a content observer keeps the draft count on the load button current, and a loader
 * checks the lockable things to drive the progress indicator. Send starts a message, comment or
 * edit task on a pool. Leaving without sending autosaves a draft when the text differs from the
 * last saved draft or the edit body.
 */
package com.syrevo.android.reddit.comments.reply;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.FragmentResultListener;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.zalmevex.ThingInfoListLoader;
import app.account.AppSettings;
import app.binding.CommentReplyDialogBinding;
import app.util.BundleArgs;
import app.util.KeyboardUtils;
import app.util.TaskExecutors;

import com.syrevo.android.reddit.mail.MessageReplyTask;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import app.util.ContentSanitizer;

public class ReplyDialogFragment2 extends ReplyDialogFragment
		implements View.OnClickListener {


    private CommentReplyDialogBinding binding;

    private ContentObserver draftObserver;
    /**
     * Number of stored drafts matching the current draft filter; it stays 0 until onShowEditor
     * first queries, so the load button starts disabled.
     */
    private int draftCount;

    /**
     * Row id of the draft last saved or loaded; -1 means none, and it is passed to whichever send
     * task runs.
     */
    private long draftId = -1;
    /**
     * Body as of the last save or draft load; hasUnsavedChanges compares the editor against it in
     * preference to the edit body.
     */
    private String lastSavedBody;

    private String parentThingName;
    private String parentAuthor;
    private String parentBody;
    private String parentSubject;
    private String parentKind;
    private String subreddit;
    private String userName;
    private String editThingName;
    private String editBody;

    // Draft operation result
    private static final String REQUEST_KEY_SELECT_DRAFT = "com.example.android.reddit.REQUEST_KEY_SELECT_DRAFT";

    /**
     * The EditText may not be ready yet. Use this flag to defer setText.
     */
    private boolean pendingBodyRestore;

    @Override
    protected View getSendButton() {
        return binding != null ? binding.cancelButton : null;
    }

    @Override
    protected View getEditorView() {
        return binding != null ? binding.sendButton : null;
    }

    @Override
    protected EditText getEditText() {
        return binding != null ? binding.replyBody : null;
    }

    @Override
    protected View getPreviewView() {
        return binding != null ? binding.sendProgress : null;
    }

    /**
     * Choosing the baseline: a saved or loaded draft wins, then the original edit body, and
     * otherwise any non-empty text counts as a change. For example, when editing a comment whose
     * body is "hi" with no draft, leaving "hi" unchanged returns false.
     */
    private boolean hasUnsavedChanges() {
        CharSequence bodyForChange = binding.replyBody.getText();
        boolean hasDraft = !TextUtils.isEmpty(lastSavedBody);
        boolean hasEdit = !TextUtils.isEmpty(editBody);

        if (hasDraft) {
            return !TextUtils.equals(lastSavedBody, binding.replyBody.getText());
        } else if (hasEdit) {
            return !TextUtils.equals(editBody, binding.replyBody.getText());
        } else {
            return !TextUtils.isEmpty(bodyForChange);
        }
    }

    /**
     * A null parent yields an empty bundle, which the edit factory then fills from the edited
     * comment. The lockable names are the comment and its link, and the loader started in onResume
     * checks them.
     */
    private static Bundle buildCommentArgs(@Nullable CommentThing parentComment) {
        Bundle args = new Bundle();

        if (parentComment != null) {
            args.putString("parentThingName", parentComment.getName());
            args.putString("parentAuthor", parentComment.getSubject());
            args.putString("parentBody", parentComment.getBody());
            args.putString("parentSubject", parentComment.getSubject());
            args.putString("parentKind", parentComment.getKind());
            args.putString("subreddit", parentComment.getSubreddit());
            args.putStringArray("lockableThingNames", new String[] {parentComment.getName(), parentComment.getLinkId() });
        }

        return args;
    }

    private static Bundle buildMessageArgs(MessageThing message) {
        Bundle args = new Bundle();

        args.putString("parentThingName", message.getName());
        args.putString("parentAuthor", message.getAuthor());
        args.putString("subreddit", message.getSubreddit());
        args.putString("parentBody", message.getBody());
        args.putString("parentSubject", message.getSubject());
        args.putString("parentKind", message.getKind());

        return args;
    }
    /**
     * Threads carry no subject, and their self text serves as the quotable body; only the thread
     * itself is checked for locking.
     */
    private static Bundle buildThreadArgs(@Nullable ThreadThing parentThread) {
        Bundle args = new Bundle();

        if (parentThread != null) {
            args.putString("parentThingName", parentThread.getName());
            args.putString("parentAuthor", parentThread.getAuthor());
            args.putString("parentBody", parentThread.getSelftext());
            args.putString("parentKind", parentThread.getKind());
            args.putString("subreddit", parentThread.getSubreddit());
            args.putStringArray("lockableThingNames", new String[]{parentThread.getName()});
        }


        return args;
    }

    /**
     * Runs a provider query on the calling thread, which is the UI thread for every caller here,
     * and returns only the row count; a null cursor counts as zero drafts.
     */
    private int countDrafts() {
        Cursor c = requireActivity().getContentResolver().query(
            CommentRepliesContract.getContentUri(),
            new String[] { "_id" },
            draftWhereClause(),
            draftWhereArgs(),
            null);

        if (c != null) {
            try {
                return c.getCount();
            } finally {
                c.close();
            }
        } else {
            return 0;
        }
    }

    /**
     * Reply drafts are matched by parent and author and exclude edit drafts; edit drafts are
     * matched by author and the edited thing only. The argument order in draftWhereArgs must match
     * these placeholders.
     */
    private String draftWhereClause() {
        if (editThingName == null) {
            return "parent=? AND author=? AND edit_name IS NULL";
        } else {
            return "author=? AND edit_name=?";
        }
    }

    private String[] draftWhereArgs() {
        if (editThingName == null) {
            // The author is lowercased with the English locale so that the match does not depend
            // on the device locale or the username's casing.
            return new String[]{ parentThingName, userName.toLowerCase(Locale.ENGLISH) };
        } else {
            return new String[]{ userName.toLowerCase(Locale.ENGLISH), editThingName };
        }
    }

    private void registerDraftResultListener() {
        // With this fragment as the lifecycle owner, results are delivered only while it is at
        // least started, and the listener is removed when it is destroyed.
        getParentFragmentManager().setFragmentResultListener(
            REQUEST_KEY_SELECT_DRAFT,
            this,
            new DraftResultListener());
    }

    /**
     * Each line of the converted quote is prefixed with ">" and a blank line follows. For example,
     * "a\nb" becomes ">a\n>b\n\n". The cursor is moved to the end so that typing continues below
     * the quote.
     */
    @SuppressLint("SetTextI18n")
    private void insertInitialQuote() {
        if (getArguments() == null)
            return;

        CharSequence initialQuote = getArguments().getCharSequence("initialQuote");
        if (!TextUtils.isEmpty(initialQuote)) {
            initialQuote = ReplyMarkdownConverter.convertToMarkdown(initialQuote);
            binding.replyBody.setText(">" + initialQuote.toString().replace("\n", "\n>") + "\n\n");
            binding.replyBody.setSelection(binding.replyBody.length());
        }
    }

    private void setButtonTooltips() {
        View[] buttonsWithTooltips = {
                binding.quoteParentButton,
                binding.moreActionsButton,
                binding.sendButton,
        };

        for(View view : buttonsWithTooltips) {
            // Each tooltip reuses the button's content description, so setting the description in
            // the layout sets both.
            TooltipCompat.setTooltipText(view, view.getContentDescription());
        }
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        dismiss();
    }

    private void onOverwriteConfirmed(DialogInterface dialog, int which) {
        showDraftPicker();
    }

    private void onMarkdownBarCloseClicked(View v) {
        setMarkdownBarVisible(false);
    }

    private void showDraftSavedToast() {
        Toast.makeText(getActivity(), R.string.saved_reply_draft, Toast.LENGTH_LONG).show();
    }

    private void showDraftPicker() {
        DraftsDialogFragment
                .newInstance(REQUEST_KEY_SELECT_DRAFT, draftWhereClause(), draftWhereArgs())
                .show(getParentFragmentManager(), "select_draft");
    }

    /**
     * Either argument may be null but not both. When the comment is present, its link id replaces
     * the parent name, so the draft and send use the link, and its body is HTML-unescaped before
     * being shown for editing.
     */
    public static ReplyDialogFragment2 newCommentEditInstance(CommentThing parentComment, CommentThing comment) {
        if (parentComment == null && comment == null)
            throw new IllegalArgumentException("either parentComment or editComment must be specified");

        ReplyDialogFragment2 dialog = new ReplyDialogFragment2();

        Bundle args = buildCommentArgs(parentComment);
        if (comment != null) {
            args.putString("parentThingName", comment.getLinkId());
            args.putString("subreddit", comment.getSubreddit());
            args.putString("editThingName", comment.getName());
            args.putString("editBody", ContentSanitizer.unescapeHtml(comment.getBody()));
        }
        dialog.setArguments(args);

        return dialog;
    }

    public static ReplyDialogFragment2 newThreadEditInstance(ThreadThing parentThread, CommentThing comment) {
        if (parentThread == null && comment == null)
            throw new IllegalArgumentException("either parentThread or editComment must be specified");

        ReplyDialogFragment2 dialog = new ReplyDialogFragment2();

        Bundle args = buildThreadArgs(parentThread);
        if (comment != null) {
            args.putString("parentThingName", comment.getLinkId());
            args.putString("subreddit", comment.getSubreddit());
            args.putString("editThingName", comment.getName());
            args.putString("editBody", ContentSanitizer.unescapeHtml(comment.getBody()));
        }
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Unlike the edit factories, the reply factories do not check for a null parent, and the quote
     * may be null; insertInitialQuote skips empty quotes.
     */
    public static ReplyDialogFragment2 newCommentReplyInstance(CommentThing parentComment, CharSequence initialQuote) {
        ReplyDialogFragment2 dialog = new ReplyDialogFragment2();

        Bundle args = buildCommentArgs(parentComment);
        args.putCharSequence("initialQuote", initialQuote);
        dialog.setArguments(args);

        return dialog;
    }

    public static ReplyDialogFragment2 newMessageReplyInstance(MessageThing message, CharSequence initialQuote) {
        ReplyDialogFragment2 dialog = new ReplyDialogFragment2();

        Bundle args = buildMessageArgs(message);
        args.putCharSequence("initialQuote", initialQuote);
        dialog.setArguments(args);

        return dialog;
    }

    public static ReplyDialogFragment2 newThreadReplyInstance(ThreadThing parentThread, CharSequence initialQuote) {
        ReplyDialogFragment2 dialog = new ReplyDialogFragment2();

        Bundle args = buildThreadArgs(parentThread);
        args.putCharSequence("initialQuote", initialQuote);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Listen to comment draft results
     */
    private class DraftResultListener implements FragmentResultListener {

        @Override
        public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {

            if (REQUEST_KEY_SELECT_DRAFT.equals(requestKey)) {
                // A result without the draft extra leaves the editor untouched.
                CommentDraft draft = (CommentDraft) bundle.getParcelable("com.syrevo.android.reddit.EXTRA_DRAFT");
                if (draft != null) {
                    draftId = draft.getDraftId();
                    // Recording the id and body makes later sends use this draft, and makes
                    // hasUnsavedChanges compare against the loaded text.
                    lastSavedBody = draft.getBody();

                    // Restore reply body if ready, otherwise defer
                    if (binding != null)
                        binding.replyBody.setText(lastSavedBody);
                    else
                        pendingBodyRestore = true;
                }


            }
        }
    }

    /**
     * Handles the show and hide formatting-bar entries; showMoreActionsMenu makes only one of them
     * visible at a time.
     */
    private class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if (item.getItemId() == R.id.menu_show_format_markdown) {
				setMarkdownBarVisible(true);
				return true;
			} else if (item.getItemId() == R.id.menu_hide_format_markdown) {
				setMarkdownBarVisible(false);
				return true;
			}
			return false;
		}
    }

	private class LockableThingsLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Thing>> {


        @Override
        public Loader<List<Thing>> onCreateLoader(int id, Bundle args) {
            return new ThingInfoListLoader(
                    requireContext(),
                    BundleArgs.getStringArray(args, "lockableThingNames"));
        }

        @Override
        public void onLoadFinished(@NonNull Loader<List<Thing>> loader, List<Thing> lockableThings) {

            // Results that arrive after the fragment is detached are dropped.
            if (!isAdded())
                return;

            // Destroy the loader
            LoaderManager.getInstance(ReplyDialogFragment2.this).destroyLoader(loader.getId());

            // Show/Hide indicator depending on whether any of the things is locked
            if (lockableThings == null || lockableThings.isEmpty())
            	return;

            // The indicator is shown if any loaded thread reports shouldHideContent or any loaded
            // comment reports shouldDisplay; otherwise it is hidden. An empty or null list leaves
            // it as it was.
            boolean isThreadLoading = false;
            for (Thing thing : lockableThings) {
                if ((thing instanceof ThreadThing && ((ThreadThing) thing).shouldHideContent())
                        || (thing instanceof CommentThing && ((CommentThing) thing).shouldDisplay()))
                    isThreadLoading = true;
            }

            if (isThreadLoading)
                showProgress();
            else
                hideProgress();
        }

        @Override
		public void onLoaderReset(@NonNull Loader<List<Thing>> loader) {}
	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses cannot dismiss the dialog, so leaving goes through the cancel button and
        // its unsaved-changes prompt, or through onDestroyView's autosave.
        setCancelable(false);

        parentThingName = requireArguments().getString("parentThingName");
        parentAuthor = requireArguments().getString("parentAuthor");
        parentBody = requireArguments().getString("parentBody");
        parentSubject = requireArguments().getString("parentSubject");
        parentKind = requireArguments().getString("parentKind");
        subreddit = requireArguments().getString("subreddit");
        editThingName = requireArguments().getString("editThingName");
        editBody = requireArguments().getString("editBody");

        // The username is read once here and used for the drafts filter and the "posting as"
        // label. saveDraft reads it again at save time.
        userName = AppSettings.getInstance().getUsername();

        registerDraftResultListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = CommentReplyDialogBinding.inflate(inflater, container, false);

        binding.saveDraftButton.setOnClickListener(this);
        binding.loadDraftButton.setOnClickListener(this);
        binding.sendButton.setOnClickListener(this);
        binding.cancelButton.setOnClickListener(this);
        binding.quoteParentButton.setOnClickListener(this);
        binding.moreActionsButton.setOnClickListener(this);
        setButtonTooltips();

        // This early call runs before the drafts are counted, so on first creation the load button
        // is disabled; onShowEditor below refreshes it with the real count.
        onEditorShown();

        binding.postingAs.setText(userName);
        binding.recipient.setText(parentAuthor);
        // The recipient row is hidden when the parent has no author.
        binding.recipientContainer.setVisibility(!TextUtils.isEmpty(parentAuthor) ? View.VISIBLE : View.GONE);

        // Limit the size of the comment
        binding.replyBody.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(R.integer.comment_markdown_max_length)) });

        if (!TextUtils.isEmpty(editBody)) {
            // The edit body is set before the sanitizer listener is attached, so the original text
            // goes in as given.
            binding.replyBody.setText(editBody);
        }

        binding.replyBody.addListener(new ReplyTextSanitizer());

        binding.markdownButtonBarFloating.setOnClickCloseListener(this::onMarkdownBarCloseClicked);
        binding.markdownButtonBarFloating.setTargetEditText(binding.replyBody);
        setMarkdownBarVisible(AppSettings.getInstance().isFormattingBarShown());

        onShowEditor();

        // Insert quote if any
        if (savedInstanceState == null) {
            // The quote is inserted only on first creation; after a configuration change, the
            // restored editor text already holds it.
            insertInitialQuote();
        }

		return binding.getRoot();
	}

    @Override
    public void onDestroyView() {

        // If the dialog was destroyed in any other way than replying
        // then save the comment reply for later
        if (!isReplying() && hasUnsavedChanges())
            saveDraft(true);

        super.onDestroyView();
        binding = null;
    }

    @Override
    protected void onShowEditor() {
        // The count is taken even without a view, so the field is current for the next
        // onEditorShown.
        draftCount = countDrafts();
        if (binding != null) {
            // The plural form and the number both come from the same count, for example a label
            // for 3 drafts.
            binding.loadDraftButton.setText(getResources().getQuantityString(R.plurals.draft_count, draftCount, draftCount));
            onEditorShown();
        }
    }

    @Override
    protected void onEditorShown() {
        if (binding != null) {
            binding.quoteParentButton.setVisibility(!TextUtils.isEmpty(parentBody) ? View.VISIBLE : View.GONE);
            binding.loadDraftButton.setEnabled(draftCount > 0);
        }
    }

    @Override
    public void onPause() {
        // Pairs with registerDraftObserver in onResume, so draft changes are observed only while
        // the fragment is resumed.
        unregisterDraftObserver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies a draft chosen while the view did not exist; DraftResultListener sets this flag
        // when binding is null.
        if (pendingBodyRestore) {
            binding.replyBody.setText(lastSavedBody);
            pendingBodyRestore = false;
        }

        initLockableThingsLoader();
        registerDraftObserver();
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style must be set before super.onCreateDialog builds the dialog, or the title would
		// still appear.
		setStyle(STYLE_NO_TITLE, 0);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
	}

	@Override
	public void onClick(View v) {

		String body = null;
		if (binding.replyBody.getText() != null)
			body = binding.replyBody.getText().toString();
		if (v.getId() == R.id.send) {

			// Verify body contains non-whitespace characters
			if (validateReplyBody()) {
				// The task is chosen by parent kind and edit state: "t4" sends a message reply, a
				// null edit name sends a comment reply, and otherwise the comment is edited. Each
				// task gets the current draft id.
				TaskExecutors.executeOnPool(
						"t4".equals(parentKind)
								? new MessageReplyTask(body, parentThingName, parentSubject, parentAuthor, subreddit, draftId, getActivity())
								: (editThingName == null
										? new CommentReplyTask(body, parentThingName, subreddit, draftId, getActivity())
										: new EditTask(body, editThingName, subreddit, draftId, getActivity())));
                // The keyboard is hidden only when the body passes validation and a task has
                // started.
                KeyboardUtils.hideFragmentKeyboard(this);
			}

		} else if (v.getId() == R.id.cancel) {
			// Only unsaved changes trigger the discard prompt; confirming it dismisses, and
			// onDestroyView then finds isReplying false and may autosave.
			if (hasUnsavedChanges()) {
				new AlertDialog.Builder(requireContext())
					.setMessage(R.string.cancel_reply_alert_message)
					.setPositiveButton(R.string.yes_discard, this::onDiscardConfirmed)
					.setNegativeButton(R.string.no, null)
					.show();
			} else {
				dismiss();
			}
		} else if (v.getId() == R.id.quote_parent) {
			if (!TextUtils.isEmpty(parentBody)) {
				// The parent body, with every line marked as quoted, is inserted at the cursor
				// rather than replacing the text, followed by a blank line.
				binding.replyBody.getText().insert(binding.replyBody.getSelectionStart(),
					">" + ContentSanitizer.unescapeHtml(parentBody.replace("\n", "\n&gt;")) + "\n\n");
			}
		} else if (v.getId() == R.id.more_actions) {
			showMoreActionsMenu();
		} else if (v.getId() == R.id.save_draft) {
			// saveDraft writes on a worker thread and applies the result back on the UI thread.
			saveDraft(false);

		} else if (v.getId() == R.id.load_draft) {
			// An empty editor opens the picker directly; otherwise the user must confirm that the
			// loaded draft will overwrite the current text.
			if (TextUtils.isEmpty(body)) {
				showDraftPicker();
			} else {
				new AlertDialog.Builder(requireContext())
						.setTitle(R.string.overwrite_reply_title)
						.setMessage(R.string.overwrite_reply)
						.setPositiveButton(R.string.yes_overwrite, this::onOverwriteConfirmed)
						.setNegativeButton(R.string.Cancel, null)
						.show();
			}
		}
	}

    private void showProgress() {
        if (binding == null)
            return;

        binding.sendProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (binding == null)
            return;

        binding.sendProgress.setVisibility(View.GONE);
    }

    private void registerDraftObserver() {
        // The handler on the main looper makes onChange run on the UI thread, where onShowEditor
        // touches views.
        draftObserver = new DraftObserver(new Handler(Looper.getMainLooper()));
        requireContext().getContentResolver().registerContentObserver(
                CommentRepliesContract.getContentUri(),
                true,
                draftObserver);
    }

    private void initLockableThingsLoader() {
        // A missing or empty name list, such as for message replies, means no loader is started
        // and the progress indicator is left alone.
        String[] lockableThingNames = BundleArgs.getStringArray(getArguments(), "lockableThingNames");

        if (lockableThingNames == null || lockableThingNames.length == 0)
            return;

        Bundle args = new Bundle();
        args.putStringArray("lockableThingNames", lockableThingNames);
        // The loader id is fixed at 0, so repeated onResume calls reuse the same slot;
        // onLoadFinished destroys it after each delivery.
        LoaderManager.getInstance(this).initLoader(0, args, new LockableThingsLoaderCallbacks());
    }

    private void saveDraft(boolean isAutosave) {
        // Without a view there is no editor to read, so nothing is saved.
        if (!isAdded() || getView() == null)
            return;

        final String body;
        if (binding.replyBody.getText() != null)
            body = binding.replyBody.getText().toString();
        else
            body = null;

        final CommentDraft draft = new CommentDraft();
        draft.setAuthor(AppSettings.getInstance().getUsername());
        draft.setBody(body);
        draft.setParent(parentThingName);
        draft.setEditName(editThingName);
        draft.setSubreddit(subreddit);
        draft.setAutosaved(isAutosave);

        // An autosave writes on the calling thread and handles the result immediately. A manual
        // save writes on a new thread and posts onDraftSaved back to the main thread.
        if (isAutosave) {
            onDraftSaved(draft.save(), body);
        } else {
            new Thread() {
                @Override
                public void run() {
                    final Uri uri = draft.save();
                    new Handler(Looper.getMainLooper()).post(() -> onDraftSaved(uri, body));
                }
            }.start();
        }
    }

    private void onDraftSaved(Uri uri, String body) {
        if (uri != null) {
            // The draft id is taken from the last path segment of the returned row URI. A null URI
            // leaves the id and the saved body unchanged and shows no toast.
            draftId = ContentUris.parseId(uri);
            lastSavedBody = body;
            // The toast is skipped once the fragment has no activity, which can happen when a
            // background save finishes after detaching.
            if (getActivity() != null)
                showDraftSavedToast();
        }
    }


    private void setMarkdownBarVisible(boolean visible) {
        // The choice is saved as a global setting, so later dialogs open with the bar in the same
        // state.
        AppSettings.getInstance().setFormattingBarShown(visible);
        AppSettings.getInstance().save();

        if (binding != null) {
            binding.markdownButtonBarFloating.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Bottom padding equal to the bar height keeps the floating bar from covering the end
            // of the text; hiding the bar removes it.
            binding.scrollviewFrame.setPadding(0, 0, 0, visible
                    ? getResources().getDimensionPixelSize(R.dimen.markdown_button_bar_height)
                    : 0);
        }

    }

	private void showMoreActionsMenu() {
		PopupMenu moreActionsPopupMenu = new PopupMenu(getContext(), binding.moreActionsButton);
		moreActionsPopupMenu.inflate(R.menu.comment_reply_dialog_popup);
		MenuItem menuShowFormatMarkdown = moreActionsPopupMenu.getMenu().findItem(R.id.menu_show_format_markdown);
		MenuItem menuHideFormatMarkdown = moreActionsPopupMenu.getMenu().findItem(R.id.menu_hide_format_markdown);
		// Exactly one of the two entries is visible, matching the current setting.
		menuShowFormatMarkdown.setVisible(!AppSettings.getInstance().isFormattingBarShown());
		menuHideFormatMarkdown.setVisible(AppSettings.getInstance().isFormattingBarShown());
		moreActionsPopupMenu.setOnMenuItemClickListener(new PopupMenuItemListener());
		moreActionsPopupMenu.show();
	}

    private void unregisterDraftObserver() {
        requireContext().getContentResolver().unregisterContentObserver(draftObserver);
    }


	private boolean validateReplyBody() {
		// StringUtils.trim strips whitespace and control characters at both ends, so
		// whitespace-only text fails. Failing moves focus to the editor and shows a toast.
		if (binding.replyBody.getText() == null || TextUtils.isEmpty(StringUtils.trim(binding.replyBody.getText().toString()))) {
			binding.replyBody.requestFocus();
			Toast.makeText(getActivity(), R.string.form_validation_reply_body_toast, Toast.LENGTH_LONG).show();
			return false;
		}
    	return true;
    }


    /**
     * Any change under the drafts URI recounts the drafts and refreshes the load button's label
     * and enabled state.
     */
    private class DraftObserver extends ContentObserver {


        public DraftObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The one-argument form forwards to the URI form so that both paths share one handler.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onShowEditor();
        }
    }
}

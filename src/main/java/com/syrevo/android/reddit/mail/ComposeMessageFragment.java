/*
 * Hosts the message compose form, shown either as a dialog or as a back-stack fragment, and ties
 * it to saved drafts. The recipient, subject and body arrive as arguments and fill the form in
 * onCreateView. The options menu then drives sending, saving a draft and loading one through a
 * drafts picker, whose result comes back through the parent FragmentManager. The draft field is
 * the baseline that hasUnsavedChanges compares the form against, so saving, loading, sending and
 * discarding all replace or clear it. Sending runs a SendMessageTask on a pool thread, and that
 * task is cancelled through the shared task handle in onDestroy.
 */
package com.syrevo.android.reddit.mail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import app.account.AppSettings;
import app.async.CancelableTask;
import app.binding.ComposeMessageDialogBinding;
import app.events.model.NamedValue;
import app.ui.dialog.BaseDialog;
import app.util.MenuUtils;
import app.util.TaskExecutors;
import app.util.WindowUtils2;
import org.apache.commons.lang3.StringUtils;

import com.syrevo.android.reddit.comments.reply.CommentDraft;
import com.syrevo.android.reddit.comments.reply.DraftsDialogFragment;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ComposeMessageFragment extends BaseDialog {
	
	/**
	 * Set in onCreateView and nulled in onDestroyView, so callbacks that can run after the view is
	 * gone, such as clearFields and updateSendButtons, guard against null.
	 */
	private ComposeMessageDialogBinding binding;
	
	private final ActivityResultLauncher<Void> loginLauncher;
	/**
	 * The active draft: the last one saved, picked, or autosaved after a failed send. When it is
	 * null, the form is compared against empty fields instead.
	 */
	private CommentDraft draft = null;
	private final AppSettings settings2;

	/**
	 * Every SendMessageTask attaches to this handle, so cancelling it in onDestroy reaches a send
	 * that is still running.
	 */
	private final CancelableTask.TaskHandle eventBus;

	private String initialTo;
	private String initialSubject;
	private String initialMessage;

	/**
	 * Set when a draft is picked while the fragment is not resumed; onResume then fills the form
	 * and clears the flag.
	 */
	private boolean pendingDraftLoad;
	/**
	 * Once true, onDestroyView skips the autosave, so a form the user chose to throw away is not
	 * saved as a draft.
	 */
	private boolean discarded;

	public ComposeMessageFragment() {
		settings2 = AppSettings.getInstance();
		eventBus = CancelableTask.TaskHandle.cancelPreviousHandle();
		// Login callbacks are registered at construction, with a FinishActivityRunnable as the
		// third argument; showLoginRequired later passes the same launcher to the login dialog.
		loginLauncher = OAuth2AccountHelper.getInstance().registerFragmentLoginCallbacks(this, null, new FinishActivityRunnable());
	}
	
	/**
	 * Any of the three arguments may be null; onCreateView applies only the non-empty ones.
	 */
	public static ComposeMessageFragment newInstance(String to, String subject, String message) {
		ComposeMessageFragment f = new ComposeMessageFragment();
		Bundle b = new Bundle();
		b.putString("to", to);
		b.putString("subject", subject);
		b.putString("message", message);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fragment built without newInstance has no arguments, so creation fails at once instead
		// of showing an unconfigured form.
		Bundle b = getArguments();
		if (b == null) {
			throw new IllegalArgumentException("Missing Fragment arguments");
		}

		initialTo = b.getString("to");
		initialSubject = b.getString("subject");
		initialMessage = b.getString("message");


		// Listen for the draft picked in the drafts dialog
		registerDraftListener();

	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The menu is attached once the view exists; ComposeMenuListener routes the send, save and
		// load items back to this fragment.
		MenuUtils.addMenuProvider(this, new ComposeMenuListener());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		binding = ComposeMessageDialogBinding.inflate(inflater, container, false);

		setListeners();
		setUsername(settings2.getUsername());
		
		// Focus goes to the field after the last one prefilled. A recipient alone focuses the
		// subject, while a prefilled subject or message focuses the body.
		if (!TextUtils.isEmpty(initialTo)) {
			binding.to.setText(initialTo);
			binding.subject.requestFocus();
		}
		
		if (!TextUtils.isEmpty(initialSubject)) {
			binding.subject.setText(initialSubject);
			binding.body.requestFocus();
		}
		
		if (!TextUtils.isEmpty(initialMessage)) {
			binding.body.setText(initialMessage);
			binding.body.requestFocus();
		}
		
		// The bar's close button and the body's focus changes both feed updateSendButtons, which
		// shows the bar only while the body is focused and the saved preference is on.
		binding.markdownButtonBarFloating.setTargetEditText(binding.body);
		binding.markdownButtonBarFloating.setOnClickCloseListener(this::onCloseClick);
		binding.body.setOnFocusChangeListener(this::onBodyFocusChanged);
		updateSendButtons(AppSettings.getInstance().isMarkdownBarVisible());
		
		return binding.getRootView();
	}

	@Override
	public void onDestroy() {
		// Cancels a send still in flight through the handle that each SendMessageTask attached to.
		eventBus.cancel();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {

		// Autosave unsaved changes before the view goes away.
		if (!discarded && hasUnsavedChanges()) {
			// This runs before super and before binding is nulled, because both hasUnsavedChanges
			// and saveDraft read the fields through binding.
			saveDraft(true);
		}

		super.onDestroyView();

		// Clear the references to avoid memory leak
		binding = null;

	}

	@Override
	public void onResume() {
		super.onResume();
		hideToolbarItems();

		// A draft picked while the fragment was paused is applied here, once the form is in the
		// foreground.
		if (pendingDraftLoad) {
			restoreDraft();
			pendingDraftLoad = false;
		}

		// Checked on every resume, so coming back without having signed in shows the prompt again.
		if (!settings2.isLoggedIn()) {
			showLoginRequired();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering delivers the most recent sticky NamedValue at once, so a login that happened
		// while the fragment was stopped still updates the composing-as name.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}



	/**
	 * Copies the three fields and the current username into a new draft and saves it. On success
	 * that copy becomes the active draft, so hasUnsavedChanges reports false until the fields
	 * change again. The autosaved flag only marks the stored draft. Either outcome shows a toast,
	 * and the failure toast is shown for longer.
	 */
	void saveDraft(boolean autosaved) {
		// The fields are read through binding, which exists only while the view does.
		if (!isAdded() || getView() == null) return;

		final CommentDraft draftCopy = new CommentDraft();

		draftCopy.setSubject(binding.subject.getText().toString());
		draftCopy.setRecipient(binding.to.getText().toString());
		draftCopy.setBody(binding.body.getText().toString());
		draftCopy.setAuthor(AppSettings.getInstance().getUsername());
		draftCopy.setAutosaved(autosaved);

		int messageId;
		int duration;

		// A null from save() counts as failure, and the previous active draft is kept.
		if (draftCopy.save() != null) {
			messageId = R.string.saved_message_draft;
			duration = Toast.LENGTH_SHORT;

			// And set this as our new active draft.
			draft = draftCopy;
		} else {
			messageId = R.string.error_saving_message_draft;
			duration = Toast.LENGTH_LONG;
		}

		Toast.makeText(getContext(), messageId, duration).show();
	}

	/**
	 * Loading a draft replaces the fields, so any edits that differ from the active draft must be
	 * confirmed first. Yes leads to onOverwriteConfirmed; cancel leaves the form untouched.
	 */
	void loadDraftOrConfirm() {
		if (hasUnsavedChanges()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

			builder.setTitle(R.string.overwrite_message_title)
					.setMessage(R.string.overwrite_message)
					.setPositiveButton(R.string.yes_overwrite, this::onOverwriteConfirmed)
					.setNegativeButton(R.string.Cancel, null)
					.show();
		} else {
			openDraftSelector();
		}

	}

	/**
	 * Returns true when it consumed the back press by showing the discard prompt; confirming that
	 * prompt runs onDiscardConfirmed. Returns false when there is no view or nothing would be
	 * lost. In that case it also marks the form discarded, so onDestroyView does not autosave it.
	 */
	public boolean onBackPressedDiscard() {
		if (getView() != null && hasUnsavedChanges()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext());

			dialog.setMessage(R.string.discard_compose_message)
					.setPositiveButton(R.string.yes_discard, this::onDiscardConfirmed)
					.setNegativeButton(R.string.no, null)
					.show();

			return true;
		} else {
			discarded = true;
			return false;
		}
	}

	private void showLoginRequired() {
		OAuth2AccountHelper.getInstance().buildLoginDialog(R.string.compose_message_requires_login,
				loginLauncher, this::finishActivity, this);
	}

	private void setUsername(String username) {
		binding.composingAs.setText(username);
	}
	
	/**
	 * Values are trimmed before sending, so a body of "  hi " goes out as "hi". Validation reads
	 * the fields again and stops the send if any field is blank after trimming.
	 */
	public void sendMessage() {
		final String toString = StringUtils.trim(binding.to.getText().toString());
		final String subjectString = StringUtils.trim(binding.subject.getText().toString());
		final String bodyString = StringUtils.trim(binding.body.getText().toString());
		
		if (!validateFields()) return;
		
		// Runs off the main thread. The task holds this fragment only weakly and reports back in
		// onPostExecute.
		TaskExecutors.executeOnPool(new SendMessageTask(toString, subjectString, bodyString, this));
	}


	/**
	 * Checks all three fields, so every blank one shows its error at the same time, then focuses
	 * the first failing field in form order. Fields that pass have any old error cleared. Example:
	 * with a recipient filled in but a blank subject and body, both of those show errors and the
	 * subject gets focus. Returns false when there is no view.
	 */
	private boolean validateFields() {
		View v = getView();
		if (v == null) return false;

		View focusForError = null;
		boolean valid = true;

		if (TextUtils.isEmpty(StringUtils.trim(binding.to.getText().toString()))) {
			binding.to.setError(getString(R.string.form_validation_message_to));
			focusForError = binding.to;
			valid = false;
		} else {
			binding.to.setError(null);
		}

		if (TextUtils.isEmpty(StringUtils.trim(binding.subject.getText().toString()))) {
            if (focusForError == null)
				focusForError = binding.subject;

			binding.subject.setError(getString(R.string.form_validation_message_subject));

			valid = false;
		} else {
			binding.subject.setError(null);
		}

		if (TextUtils.isEmpty(StringUtils.trim(binding.body.getText().toString()))) {
            if (focusForError == null)
				focusForError = binding.body;

			binding.body.setError(getString(R.string.form_validation_message_body));

			valid = false;
		} else {
			binding.body.setError(null);
		}


		// Focus the first field with error.
		if (focusForError != null) {
			focusForError.requestFocus();
		}

		return valid;
	}




	/* Sends the message and updates the fragment with the outcome:
	 *      success --> clear fields and draft, show toast, close
	 *      failure --> show an error, keeping an autosaved draft if one was made
	 */
	private static class SendMessageTask extends ComposeMessageTask {
		
		/**
		 * Held weakly so a slow request does not keep a closed fragment alive; each callback
		 * fetches it again and stops if it has been collected.
		 */
		private final WeakReference<ComposeMessageFragment> fragmentRef;
		
		public SendMessageTask(String to, String subject, String message, ComposeMessageFragment frag) {
			// The active draft is passed on so the base task can delete it after a successful
			// send, or skip an autosave identical to it.
			super(to, subject, message, frag.draft, frag.getActivity());
			fragmentRef = new WeakReference<>(frag);

			// Allow this task to get cancelled in onDestroy()
			attachHandle(frag.eventBus);
		}

		/**
		 * Hides the overlay and re-enables the form. It checks for a detached fragment or a
		 * destroyed view because it runs from both cancellation and completion.
		 */
		private void showProgress() {
			ComposeMessageFragment frag = fragmentRef.get();
			if (frag == null || !frag.isAdded() || frag.binding == null) return;
			frag.binding.progressOverlay.setVisibility(View.GONE);

			WindowUtils2.setViewTreeEnabled(frag.getView(), true);
		}

		/**
		 * Shows the overlay and disables the whole view tree, so the fields cannot be edited while
		 * the request runs.
		 */
		private void hideProgress() {
			ComposeMessageFragment frag = fragmentRef.get();
			if (frag == null) return;
			frag.binding.progressOverlay.setVisibility(View.VISIBLE);

			WindowUtils2.setViewTreeEnabled(frag.getView(), false);
		}

		@Override
		protected void onCancelled(Boolean aBoolean) {
			super.onCancelled(aBoolean);

			ComposeMessageFragment frag = fragmentRef.get();
			if (frag == null) return;

			showProgress();
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			hideProgress();
		}
		
		@Override
		public void onPostExecute(Boolean success) {
			// On success the fields are cleared and then the draft, so the onDestroyView that
			// follows sees no unsaved changes and does not autosave the sent message.
			super.onPostExecute(success);
			ComposeMessageFragment frag = fragmentRef.get();
			if (frag == null) return;
			if (!frag.isAdded()) return;
			
			showProgress();

			if (Boolean.TRUE.equals(success)) {
				// Sending message was apparently successful.
				frag.clearFields();
				frag.clearDraft();

				Toast.makeText(frag.getActivity(), R.string.sent, Toast.LENGTH_SHORT).show();
				// How the form closes depends on how it is shown: a dialog is dismissed, and an
				// embedded fragment is popped from the back stack.
				if (frag.getShowsDialog()) {
					// close the dialog
					frag.dismiss();
				} else {
					// otherwise pop the fragment off the back stack
					if (frag.getActivity() != null) {
						frag.getActivity().onStateNotSaved();
					}
					if (frag.isAdded()) {
						frag.getParentFragmentManager().popBackStack();
					}
				}
			} else {
				// A bad captcha gets its own dialog. Any other failure shows a toast saying
				// whether the base task autosaved the message, and that autosave becomes the
				// active draft.
				if (hasBadCaptcha()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(frag.requireContext());

					dialog.setMessage(R.string.error_bad_captcha_legacy_account)
							.setPositiveButton(R.string.ok, null)
							.show();
				} else {
					CommentDraft autosave = getDraft();
					if (autosave != null) {
						frag.draft = autosave;
					}
					int toastId = autosave != null ? R.string.auto_saved_message_draft : R.string.error_sending_message;
					Toast.makeText(frag.getContext(), toastId, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Shows the picker only after the user agrees to replace the current edits.
	 */
	private void onOverwriteConfirmed(final DialogInterface dialog, int which) {
		openDraftSelector();
	}

	/**
	 * Setting null text empties each field; nothing happens once the view is gone.
	 */
	private void clearFields() {
		if (binding != null) {
			binding.to.setText(null);
			binding.subject.setText(null);
			binding.body.setText(null);
		}
	}

	private void finishActivity() {
		if (getActivity() != null) getActivity().finish();
	}

	/**
	 * Request key shared with DraftsDialogFragment; results posted under it reach
	 * SelectDraftResultListener.
	 */
	private static final String REQUEST_KEY_SELECT_DRAFT =
			"com.syrevo.android.reddit.REQUEST_KEY_SELECT_DRAFT";
	/**
	 * Bundle key from which the picked CommentDraft parcelable is read.
	 */
	private static final String EXTRA_DRAFT =
			"com.syrevo.android.reddit.EXTRA_DRAFT";

	private void registerDraftListener() {
		// This fragment is the lifecycle owner, so results arrive only while it is at least
		// started, and the listener is removed when it is destroyed.
		getParentFragmentManager().setFragmentResultListener(REQUEST_KEY_SELECT_DRAFT, this, new SelectDraftResultListener());
	}

	private void openDraftSelector() {

		// The filter limits the picker to drafts by the current user whose parent and edit_name
		// columns are null; the username is bound to the single placeholder.
		DraftsDialogFragment.newInstance(REQUEST_KEY_SELECT_DRAFT,
						"author=? AND parent IS NULL AND edit_name IS NULL",
						new String[]{AppSettings.getInstance().getUsername()})
				.show(getParentFragmentManager(), "select_draft");
	}

	private class SelectDraftResultListener implements FragmentResultListener {

		@Override
		public void onFragmentResult(String requestKey, Bundle result) {
			// A picked draft becomes active at once but fills the form only if the fragment is
			// resumed; otherwise onResume applies it through pendingDraftLoad. A null parcel is
			// ignored.
			if (REQUEST_KEY_SELECT_DRAFT.equals(requestKey)) {
				CommentDraft selected = result.getParcelable(EXTRA_DRAFT);
				if (selected != null) {
					draft = selected;
					if (isResumed()) {
						restoreDraft();
					} else {
						pendingDraftLoad = true;
					}
				}
			}
		}
	}

	private void setListeners() {
		// The format button opens the markdown bar through focusBody.
		binding.formatMarkdown.setOnClickListener(this::onFocusSubjectClick);
	}

	private void onFocusSubjectClick(final View v) {
		focusBody();
	}

	/**
	 * The body is focused before updateSendButtons runs, so it sees the body as focused and shows
	 * the bar.
	 */
	private void focusBody() {
		if (binding != null) binding.body.requestFocus();
		updateSendButtons(true);
	}

	private void onCloseClick(final View v) {
		updateSendButtons(false);
	}

	private void onBodyFocusChanged(final View v, final boolean hasFocus) {
		updateSendButtons(AppSettings.getInstance().isMarkdownBarVisible());
	}

	/**
	 * Saves the visibility preference first. The floating bar is shown, and its height reserved as
	 * the scroll view's bottom margin, only when the preference is on and the body has focus; the
	 * format button is disabled while the preference is on. Example: with the preference on but
	 * the subject focused, the bar stays hidden and the margin is zero.
	 */
	private void updateSendButtons(boolean showMarkdown) {
		AppSettings.getInstance().setMarkdownBarVisible(showMarkdown);
		AppSettings.getInstance().saveMarkdownBarVisible();
		boolean bodyHasFocus = binding != null && binding.body.isFocused();

		// The preference has already been saved even when the view is gone; only the view updates
		// are skipped.
		if (binding == null) return;

		binding.markdownButtonBarFloating.setVisibility(showMarkdown && bodyHasFocus ? View.VISIBLE : View.GONE);

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) binding.scrollview.getLayoutParams();
		if (mlp != null) {
			mlp.bottomMargin = showMarkdown && bodyHasFocus
					? getResources().getDimensionPixelOffset(R.dimen.markdown_button_bar_height)
					: 0;
			binding.scrollview.setLayoutParams(mlp);
		}

		binding.formatMarkdown.setEnabled(!showMarkdown);
	}

	/**
	 * After a successful send the task has already deleted the originating draft, so it must stop
	 * being the comparison baseline.
	 */
	private void clearDraft() {
		draft = null;
	}

	/**
	 * For either of the two known host activities, hides the spinner and shows the up arrow; any
	 * other host is left unchanged.
	 */
	private void hideToolbarItems() {
		FragmentActivity activity = getActivity();
		if (activity instanceof InboxActivity) {
			((InboxActivity) activity).getSpinner().setVisibility(View.GONE);
			if (((InboxActivity) activity).getSupportActionBar() == null) return;
			((InboxActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else if (activity instanceof ProfileActivity) {
			((ProfileActivity) activity).getSpinner().setVisibility(View.GONE);
			if (((ProfileActivity) activity).getSupportActionBar() == null) return;
			((ProfileActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Overwrites all three fields from the active draft; does nothing when there is no draft or no
	 * view.
	 */
	private void restoreDraft() {
		if (draft == null || !isAdded() || getView() == null) return;

		binding.to.setText(draft.getRecipient());
		binding.subject.setText(draft.getSubject());
		binding.body.setText(draft.getBody());
	}


	/**
	 * With an active draft, each field is compared to it, with a null draft value treated as
	 * empty. Without a draft, any non-empty field counts as a change. Example: a draft with a null
	 * subject matches an empty subject field. Reads binding directly, so callers need a live view.
	 */
	private boolean hasUnsavedChanges() {
		if (draft != null) {
			String draftRecipient = !TextUtils.isEmpty(draft.getRecipient()) ? draft.getRecipient() : "";
			String draftSubject = !TextUtils.isEmpty(draft.getSubject()) ? draft.getSubject() : "";
			String draftBody = !TextUtils.isEmpty(draft.getBody()) ? draft.getBody() : "";

			return !TextUtils.equals(draftRecipient, binding.to.getText())
					|| !TextUtils.equals(draftSubject, binding.subject.getText())
					|| !TextUtils.equals(draftBody, binding.body.getText());
		} else {
			return !TextUtils.isEmpty(binding.to.getText())
					|| !TextUtils.isEmpty(binding.subject.getText())
					|| !TextUtils.isEmpty(binding.body.getText());
		}
	}

	/**
	 * Sets discarded before clearing the fields and going back, so the view teardown that follows
	 * skips the autosave.
	 */
	private void onDiscardConfirmed(final DialogInterface dialog, int which) {
		if (!isAdded()) return;

		discarded = true;
		clearFields();
		requireActivity().onBackPressed();
	}

	/**
	 * Sticky subscription: it receives the latest login event when the fragment registers in
	 * onStart and shows that event's text as the composing-as name.
	 */
	@Subscribe(sticky = true)
	public void onLogin(NamedValue accessToken) {
		setUsername(accessToken.text);
	}

	private class ComposeMenuListener implements MenuProvider {

		@Override
		public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
			menuInflater.inflate(R.menu.compose_menu, menu);
		}

		@Override
		public boolean onMenuItemSelected(MenuItem item) {
			// Each handled item returns true so the selection is not passed on; any other id
			// returns false.
			if (item.getItemId() == R.id.menu_send) {
				sendMessage();
				return true;
			}

			if (item.getItemId() == R.id.menu_save_draft) {
				saveDraft(false);
				return true;
			}

			if (item.getItemId() == R.id.menu_load_draft) {
				loadDraftOrConfirm();
				return true;
			}

			return false;
		}
	}

	/**
	 * Finishes the host activity when run; requireActivity throws if the fragment is no longer
	 * attached.
	 */
	private class FinishActivityRunnable implements Runnable {

		@Override
		public void run() {
			requireActivity().finish();
		}
	}
}

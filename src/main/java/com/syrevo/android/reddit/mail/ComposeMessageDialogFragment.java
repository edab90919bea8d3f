/*
 * Provides a form for writing a private message (recipient, subject, body), optionally guarded by
 * a CAPTCHA, with draft save and load and a floating markdown bar. When the account needs a
 * CAPTCHA, a CaptchaIdTask fetches an id, then downloadCaptcha starts a CaptchaImageTask whose
 * result switches the CAPTCHA views and the mCaptchaShown flag that gates sending. Sending
 * validates the fields and runs a SendMessageTask, which on success clears and closes the form, on
 * a bad answer fetches a new CAPTCHA, and otherwise keeps any autosaved draft. Drafts picked in
 * the selector arrive through onActivityResult and are applied at once if resumed, or deferred to
 * onResume.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.RedditUrls;
import com.syrevo.android.reddit.comments.reply.CommentDraft;
import com.syrevo.android.reddit.comments.reply.DraftSelectDialogFragment;
import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.reddit.dialog.BaseDialogFragment2;
import com.syrevo.android.reddit.dialog.ConfirmDialogFragment;
import com.syrevo.android.reddit.event.login.LoginEvent;
import app.account.AppSettings;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.util.TaskExecutor;
import com.syrevo.android.reddit.util.ViewUtils;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ComposeMessageDialogFragment
        extends BaseDialogFragment2
        implements View.OnClickListener {
	
	private static final String TAG = ComposeMessageDialogFragment.class.getSimpleName();
	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private static final String ARG_TO = "to",
			ARG_SUBJECT = "subject",
			ARG_MESSAGE = "message";

	/**
	 * Shown while a send runs, together with disabling the whole view tree.
	 */
	@BindView(R.id.reply_progress_overlay)
	View mProgressOverlay;
	
	@BindView(R.id.captcha_label)
	TextView mSubmitCaptchaLabel;
	@BindView(R.id.captcha)
	EditText mSubmitCaptchaInput;
	@BindView(R.id.captcha_img)
	ImageView mSubmitCaptchaImage;
	@BindView(R.id.captcha_loading)
	TextView mSubmitCaptchaLoading;
	@BindView(R.id.refresh_captcha)
	Button mRefreshCaptcha;
	@BindView(R.id.composing_as)
	TextView mComposingAsTextView;
	@BindView(R.id.to)
	EditText mToEditText;
	@BindView(R.id.subject)
	EditText mSubjectEditText;
	@BindView(R.id.body)
	EditText mBodyEditText;

	@BindView(R.id.markdown_button_bar_floating)
	MarkdownButtonBarView mMarkdownButtonBarFloating;
	@BindView(R.id.format_markdown)
	View mFormatMarkdownButton;

	@BindView(R.id.message_scroll_view)
	ScrollView mScrollView;

    // True when sending is allowed: the CAPTCHA is shown or not needed
    private boolean mCaptchaShown;
    /**
     * Id of the CAPTCHA whose image is loaded; set in downloadCaptcha and sent with the typed
     * answer so the two match.
     */
    private String mCaptchaId;

	/**
	 * Set when a draft arrives before the fragment is resumed; onResume applies the draft and
	 * clears the flag.
	 */
	private boolean mPendingDraftLoad;
	/**
	 * Set by discardIfNeeded so onDestroyView does not autosave fields the user chose to throw
	 * away.
	 */
	private boolean mDiscarded;
	private Unbinder mUnbinder;

	/**
	 * Last draft loaded, saved or autosaved; it is the baseline for hasUnsavedChanges, is handed
	 * to SendMessageTask, and is cleared after a successful send.
	 */
	private CommentDraft mDraft;

    /**
     * Kept so a new request can cancel the previous one and onDestroy can cancel both.
     */
    private CaptchaIdTask mCaptchaIdTask;
    private CaptchaImageTask mCaptchaImageTask;
	
	private final AppSettings mSettings = AppSettings.getInstance();
	
	/**
	 * Copied from the arguments in onCreate and applied to the fields in onCreateView.
	 */
	private String mArgTo,
			mArgSubject,
			mArgMessage;

	/**
	 * With a draft, any field differing from it counts as a change, where null or empty draft
	 * values compare as "" (a draft with a null subject and an empty subject field match); without
	 * a draft, any non-empty field counts. Example: draft body "hi" and body field "hi!" gives
	 * true.
	 */
	private boolean hasUnsavedChanges() {
		if (mDraft != null) {
			final String to = !TextUtils.isEmpty(mDraft.getRecipient()) ? mDraft.getRecipient() : "";
			final String subject = !TextUtils.isEmpty(mDraft.getSubject()) ? mDraft.getSubject() : "";
			final String body = !TextUtils.isEmpty(mDraft.getBody()) ? mDraft.getBody() : "";
			return !TextUtils.equals(to, mToEditText.getText())
					|| !TextUtils.equals(subject, mSubjectEditText.getText())
					|| !TextUtils.equals(body, mBodyEditText.getText());
		}
		
		return !TextUtils.isEmpty(mToEditText.getText())
				|| !TextUtils.isEmpty(mSubjectEditText.getText())
				|| !TextUtils.isEmpty(mBodyEditText.getText());
	}
	/**
	 * Cancelling the previous id task stops a late result from starting a second image download.
	 */
	private void loadCaptcha() {
        if (mCaptchaIdTask != null) mCaptchaIdTask.cancel(true);
        mCaptchaIdTask = new CaptchaIdTask(this);
	    TaskExecutor.execute(mCaptchaIdTask);
	}

	/**
	 * Each view is null-checked because this can run from a dialog or task callback after the
	 * views may have been unbound.
	 */
	private void clearFields() {
		if (mToEditText != null) {
			mToEditText.setText(null);
		}
		if (mSubjectEditText != null) {
			mSubjectEditText.setText(null);
		}
		if (mBodyEditText != null) {
			mBodyEditText.setText(null);
		}
		if (mSubmitCaptchaInput != null) {
		    mSubmitCaptchaInput.setText(null);
        }
	}
	
	/**
	 * Request code 2 is the one onActivityResult matches to receive the chosen draft; the query
	 * limits the list to the current user's drafts with no parent and no edit name, lower-casing
	 * the name with an English locale so the match does not depend on the device locale.
	 */
	private void showDraftSelector() {
		DraftSelectDialogFragment d = DraftSelectDialogFragment.newInstance(
				this,
				2,
				"LOWER(author)=? AND parent IS NULL AND edit_name IS NULL",
				new String[] { AppSettings.getInstance().getUsername().toLowerCase(Locale.ENGLISH) });
		d.w3(getFragmentManager(), "select_draft");
	}
	
	/**
	 * mCaptchaShown is set true although the views are hidden, because no CAPTCHA is needed here
	 * and sending must be allowed.
	 */
	private void hideCaptcha() {
		if (getView() != null) {
			mSubmitCaptchaLabel.setVisibility(View.GONE);
			mSubmitCaptchaInput.setVisibility(View.GONE);
			mSubmitCaptchaImage.setVisibility(View.GONE);
			mSubmitCaptchaLoading.setVisibility(View.GONE);
			mRefreshCaptcha.setVisibility(View.GONE);
            mCaptchaShown = true;
		}
	}
	
	/**
	 * The image path is built from the id, e.g. id "abc" gives path "captcha/abc.png" on the base
	 * URI; the id is stored before the download so send pairs the answer with this CAPTCHA.
	 */
	private void downloadCaptcha(final String captchaId) {
        String pathstr = "captcha/" + captchaId + ".png";
        Uri uri = RedditUrls.BASE_URI.buildUpon()
                .path(pathstr)
                .build();
		j.a.a_2.f(TAG).a("downloading CAPTCHA from %s", uri);
        mCaptchaId = captchaId;
        if (mCaptchaImageTask != null) mCaptchaImageTask.cancel(true);
        mCaptchaImageTask = new CaptchaImageTask(uri, this);
        TaskExecutor.execute(mCaptchaImageTask);
	}
	/**
	 * Null values are stored as-is and later skipped by the TextUtils.isEmpty checks in
	 * onCreateView.
	 */
	public static ComposeMessageDialogFragment newInstance(String to, String subject, String message) {
		final ComposeMessageDialogFragment dialog = new ComposeMessageDialogFragment();
		final Bundle args = new Bundle();
		args.putString(ARG_TO, to);
		args.putString(ARG_SUBJECT, subject);
		args.putString(ARG_MESSAGE, message);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Persists the preference, but shows the bar only when the body also has focus; the scroll
	 * view's bottom margin is set to the bar height in the same case so the bar does not cover the
	 * content, and the format button is disabled while the bar is enabled.
	 */
	private void setMarkdownBarVisible(boolean visible) {
		AppSettings.getInstance().setShowMarkdownButtonBar(visible);
		AppSettings.getInstance().savePreferences();

		boolean bodyFocused = mBodyEditText != null && mBodyEditText.isFocused();

		if (mMarkdownButtonBarFloating != null) {
			mMarkdownButtonBarFloating.setVisibility(visible && bodyFocused ? View.VISIBLE : View.GONE);
		}
		if (mScrollView != null) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)mScrollView.getLayoutParams();
			if (mlp != null) {
				mlp.bottomMargin = visible && bodyFocused ? getResources().getDimensionPixelOffset(R.dimen.markdown_button_bar_height) : 0;
				mScrollView.setLayoutParams(mlp);
			}
		}
		if (mFormatMarkdownButton != null) {
			mFormatMarkdownButton.setEnabled(!visible);
		}
	}

	/**
	 * The only state that shows the answer field; it sets mCaptchaShown so the send menu item goes
	 * ahead.
	 */
	private void showCaptchaImage(final Bitmap captchaImage) {
	    if (getView() != null) {
            mSubmitCaptchaImage.setVisibility(View.VISIBLE);
            mSubmitCaptchaLabel.setVisibility(View.VISIBLE);
            mSubmitCaptchaInput.setVisibility(View.VISIBLE);
            mSubmitCaptchaLoading.setVisibility(View.GONE);
            mRefreshCaptcha.setVisibility(View.GONE);
			mCaptchaShown = true;
            mSubmitCaptchaImage.setImageBitmap(captchaImage);
        }
    }

    /**
     * Clearing mCaptchaShown makes the send item show a wait toast until an image arrives.
     */
    private void showCaptchaLoading() {
        if (getView() != null) {
            mSubmitCaptchaLabel.setVisibility(View.GONE);
            mSubmitCaptchaInput.setVisibility(View.GONE);
            mSubmitCaptchaImage.setVisibility(View.GONE);
            mSubmitCaptchaLoading.setVisibility(View.VISIBLE);
            mRefreshCaptcha.setVisibility(View.GONE);
            mCaptchaShown = false;
        }
    }

    /**
     * After a failed load only the refresh button remains; its click goes through onClick back to
     * loadCaptcha.
     */
    private void showCaptchaRefresh() {
		if (getView() != null) {
			mSubmitCaptchaLabel.setVisibility(View.GONE);
			mSubmitCaptchaInput.setVisibility(View.GONE);
			mSubmitCaptchaImage.setVisibility(View.GONE);
			mSubmitCaptchaLoading.setVisibility(View.GONE);
			mRefreshCaptcha.setVisibility(View.VISIBLE);
			mCaptchaShown = false;
		}
	}

	/**
	 * Request code 1 is matched in onActivityResult, where a cancelled login finishes the
	 * activity; the callback passed here finishes it as well.
	 */
	private void showLoginRequired() {
		com.syrevo.android.reddit.login.oauth2.OAuth2Helper.getInstance().requireLogin(R.string.compose_message_requires_login, 1, () -> {
			if (getActivity() != null) {
				getActivity().finish();
            }
		}, this);
	}

	private void clearDraft() {
		mDraft = null;
	}

	/**
	 * Applies the draft only while the views are bound; otherwise the draft stays stored in
	 * mDraft.
	 */
	private void restoreDraft() {
		if (mDraft != null && isAdded() && getView() != null) {
			mToEditText.setText(mDraft.getRecipient());
			mSubjectEditText.setText(mDraft.getSubject());
			mBodyEditText.setText(mDraft.getBody());
		}
	}

	private void setComposingAs(final String username) {
		mComposingAsTextView.setText(username);
	}

	/**
	 * Each field is trimmed and checked in the order to, subject, body, CAPTCHA; every field gets
	 * its error set or cleared, and focus goes to the first invalid one. Example: to is " " and
	 * body is empty, so both get errors and the to field takes focus; the CAPTCHA is checked only
	 * while its input is visible.
	 */
	private boolean validateFields() {
		View contentView = getView();
		if (contentView == null) return false;
		EditText viewToFocus = null;
		boolean valid = true;
		if (TextUtils.isEmpty(org.apache.commons.lang3.StringUtils.trim(mToEditText.getText().toString()))) {
			if (viewToFocus == null) {
				viewToFocus = mToEditText;
			}
			mToEditText.setError(getString(R.string.form_validation_message_to));
			valid = false;
		} else {
			mToEditText.setError(null);
		}

		if (TextUtils.isEmpty(org.apache.commons.lang3.StringUtils.trim(mSubjectEditText.getText().toString()))) {
			if (viewToFocus == null) {
				viewToFocus = mSubjectEditText;
			}
			mSubjectEditText.setError(getString(R.string.form_validation_message_subject));
			valid = false;
		} else {
			mSubjectEditText.setError(null);
		}

		if (TextUtils.isEmpty(org.apache.commons.lang3.StringUtils.trim(mBodyEditText.getText().toString()))) {
			if (viewToFocus == null) {
				viewToFocus = mBodyEditText;
			}
			mBodyEditText.setError(getString(R.string.form_validation_message_body));
			valid = false;
		} else {
			mBodyEditText.setError(null);
		}

		if (mSubmitCaptchaInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(org.apache.commons.lang3.StringUtils.trim(mSubmitCaptchaInput.getText().toString()))) {
			if (viewToFocus == null) {
				viewToFocus = mSubmitCaptchaInput;
			}
			mSubmitCaptchaInput.setError(getString(R.string.form_validation_message_captcha));
			valid = false;
		} else {
			mSubmitCaptchaInput.setError(null);
		}

		if (viewToFocus != null) {
			viewToFocus.requestFocus();
		}
		return valid;
	}

	/* **************************************************
	 * Fragment lifecycle
	 * **************************************************
	 */
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Hides the host activity's tabs and enables Up for the two known host types, then sets up
        // the CAPTCHA or asks for login.
        super.onActivityCreated(savedInstanceState);

		FragmentActivity activity = getActivity();
		ActionBar actionBar;
		if (activity instanceof InboxActivity) {
			InboxActivity inboxActivity = (InboxActivity)activity;
			inboxActivity.getTabsView().setVisibility(View.GONE);
			actionBar = inboxActivity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		} else if (activity instanceof ProfileActivity) {
			ProfileActivity profileActivity = (ProfileActivity)activity;
			profileActivity.getTabsView().setVisibility(View.GONE);
			actionBar = profileActivity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}

		// The visibility check avoids fetching a new CAPTCHA when a retained instance is already
		// showing one.
		if (mSettings.isLoggedIn()) {
			// Check whether this account needs a CAPTCHA
			if (!com.syrevo.android.reddit.user.accounts.CaptchaRequirement.isRequired(getActivity(), mSettings.getUsername())) {
				hideCaptcha();
			} else if (mSubmitCaptchaImage.getVisibility() != View.VISIBLE) {
				loadCaptcha();
			}
		} else {
			showLoginRequired();
		}
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The OAuth helper handles its own results first; the remaining request codes come from
		// showLoginRequired and showDraftSelector.
		if (com.syrevo.android.reddit.login.oauth2.OAuth2Helper.getInstance().handleActivityResult(requestCode, resultCode, data)) return;

		if (requestCode == 1
				&& resultCode == Activity.RESULT_CANCELED) {
			// A cancelled login closes the screen, since composing requires an account.
			getActivity().finish();
		} else if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {
			final CommentDraft draft = data.getParcelableExtra("com.syrevo.android.reddit.EXTRA_DRAFT");
			if (draft != null) {
				mDraft = draft;
				// Before resume the views may not be ready, so the draft is applied later in
				// onResume.
				if (isResumed()) {
					restoreDraft();
				} else {
					mPendingDraftLoad = true;
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retaining the instance keeps the draft, flags and task references across configuration
		// changes, while the views are rebuilt in onCreateView.
		setRetainInstance(true);

		// newInstance always sets arguments, so their absence means the fragment was created some
		// other way, and it fails at once.
		if (getArguments() == null) {
			throw new IllegalArgumentException("Missing Fragment arguments");
		}

		mArgTo = getArguments().getString(ARG_TO);
		mArgSubject = getArguments().getString(ARG_SUBJECT);
		mArgMessage = getArguments().getString(ARG_MESSAGE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.compose_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.compose_message_dialog, container, false);
		
		mUnbinder = ButterKnife.bind(this, v);
		
		setComposingAs(mSettings.getUsername());
		// Focus moves past each prefilled field: with only a recipient given the subject takes
		// focus, and a given subject or message moves focus to the body.
		if (!TextUtils.isEmpty(mArgTo)) {
			mToEditText.setText(mArgTo);
			mSubjectEditText.requestFocus();
		}
		if (!TextUtils.isEmpty(mArgSubject)) {
			mSubjectEditText.setText(mArgSubject);
			mBodyEditText.requestFocus();
		}
		if (!TextUtils.isEmpty(mArgMessage)) {
			mBodyEditText.setText(mArgMessage);
			mBodyEditText.requestFocus();
        }

		mMarkdownButtonBarFloating.setTargetEditText(mBodyEditText);
		mMarkdownButtonBarFloating.setOnClickCloseListener(v1 -> setMarkdownBarVisible(false));

		// Focus changes re-run setMarkdownBarVisible because the bar and the margin depend on
		// whether the body is focused.
		mBodyEditText.setOnFocusChangeListener((v1, hasFocus) -> setMarkdownBarVisible(AppSettings.getInstance().isShowMarkdownButtonBar()));
		setMarkdownBarVisible(AppSettings.getInstance().isShowMarkdownButtonBar());

		mRefreshCaptcha.setOnClickListener(this);
		
		return v;
	}
	
	@Override
	public void onDestroy() {
        // Cancelling here keeps the task callbacks from running against a destroyed fragment.
        if (mCaptchaIdTask != null) mCaptchaIdTask.cancel(true);
        if (mCaptchaImageTask != null) mCaptchaImageTask.cancel(true);
        super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		// Autosave must happen before unbinding, because saveDraft reads the bound views.
		if (!mDiscarded && hasUnsavedChanges()) {
			saveDraft(true);
        }
		if (mUnbinder != null) mUnbinder.unbind();
        super.onDestroyView();
    }

	/**
	 * Asks before replacing unsaved edits; confirming opens the same selector as the no-changes
	 * path.
	 */
	void loadDraft() {
		if (hasUnsavedChanges()) {
			final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
					R.string.overwrite_message_title,
					R.string.overwrite_message,
					R.string.yes_overwrite,
					0,
					R.string.Cancel
			);
			dialog.setOnConfirmListener(this::showDraftSelector);
			dialog.w3(getFragmentManager(), "confirm_load_draft");
		} else {
			showDraftSelector();
		}
	}
	
	/**
	 * Returns true when it showed the discard prompt and false when nothing needs asking; both the
	 * false path and the prompt's confirm button set mDiscarded so onDestroyView skips the
	 * autosave, and confirming also clears the fields before repeating the back press.
	 */
	public boolean discardIfNeeded() {
		if (getView() != null && hasUnsavedChanges()) {
			new AlertDialog.Builder(getActivity())
					.setMessage(R.string.discard_compose_message)
					.setPositiveButton(R.string.yes_discard, (dialog, which) -> {
						mDiscarded = true;
						clearFields();
						requireActivity().onBackPressed();
					})
					.setNegativeButton(R.string.no, null)
					.show();
			return true;
		}
		mDiscarded = true;
		return false;

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_send) {
			// mCaptchaShown is true once an image is shown or no CAPTCHA is required; otherwise
			// the user is told to wait.
			if (mCaptchaShown) {
				send();
			} else {
				Toast.makeText(getActivity(), R.string.submit_captcha_wait, Toast.LENGTH_LONG).show();
			}
			return true;
		} else if (item.getItemId() == R.id.menu_save_draft) {
			saveDraft(false);
			return true;
		} else if (item.getItemId() == R.id.menu_load_draft) {
			loadDraft();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * save() returning non-null counts as success, and the saved draft becomes the baseline, so
	 * hasUnsavedChanges is false until the next edit.
	 */
	void saveDraft(final boolean autosave) {
		if (isAdded() && getView() != null) {
			CommentDraft draft = new CommentDraft();
			draft.setSubject(mSubjectEditText.getText().toString());
			draft.setRecipient(mToEditText.getText().toString());
			draft.setBody(mBodyEditText.getText().toString());
			draft.setAuthor(AppSettings.getInstance().getUsername());
			draft.setAutosave(autosave);
			if (draft.save() != null) {
				// Success
				mDraft = draft;
				Toast.makeText(getContext(), R.string.saved_message_draft, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), R.string.error_saving_message_draft, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after restoring so the draft is applied only once.
		if (mPendingDraftLoad) {
			restoreDraft();
			mPendingDraftLoad = false;
		}
	}

	@Override
    public void onStart() {
    	super.onStart();
        // Registered between onStart and onStop only; the sticky LoginEvent is delivered again on
        // each registration.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    	super.onStop();
    }
    
    /* **************************************************
     * View.OnClickListener
     * **************************************************
     */

    @Override
	public void onClick(View v) {
		// Only the refresh button has this fragment as its click listener.
		if (v.getId() == R.id.refresh_captcha) {
			loadCaptcha();
		}
	}

	@OnClick(R.id.format_markdown)
	void onClickFormatMarkdown() {
		if (mBodyEditText != null) {
			// Focus comes first because setMarkdownBarVisible shows the bar only while the body is
			// focused.
			mBodyEditText.requestFocus();
		}
		setMarkdownBarVisible(true);
	}
	
	/* **************************************************
     * EventBus Subscriptions 
     * **************************************************
     */
    
    @SuppressWarnings("unused")
	@Subscribe(sticky = true)
    public void onLogin(LoginEvent event) {
		// Check whether the account needs a CAPTCHA and adjust captcha
		if (com.syrevo.android.reddit.user.accounts.CaptchaRequirement.isRequired(getActivity(), event.username)) {
			loadCaptcha();
		} else {
			hideCaptcha();
		}

		// Updates the label to the account that just logged in.
		setComposingAs(event.username);
    }
    
    /* **************************************************
	 * Send Message
	 * **************************************************
	 */

    public void send() {
		// Trimmed values are what gets sent; validateFields trims again only for its checks.
		String to = org.apache.commons.lang3.StringUtils.trim(mToEditText.getText().toString());
		String subject = org.apache.commons.lang3.StringUtils.trim(mSubjectEditText.getText().toString());
		String body = org.apache.commons.lang3.StringUtils.trim(mBodyEditText.getText().toString());

		if (validateFields()) {
			// The CAPTCHA id and answer are sent only while the input is visible; otherwise the
			// shorter constructor passes nulls for both.
			if (mSubmitCaptchaInput.getVisibility() == View.VISIBLE) {
				String captchaText = org.apache.commons.lang3.StringUtils.trim(mSubmitCaptchaInput.getText().toString());
				TaskExecutor.execute(new SendMessageTask(to, subject, body, mCaptchaId, captchaText, this));
			} else {
				TaskExecutor.execute(new SendMessageTask(to, subject, body, this));
			}
		}
	}

	/**
	 * Sends the message in the background with the fragment's current draft; the fragment is held
	 * weakly so a finished screen is not kept alive.
	 */
	private static class SendMessageTask
			extends ComposeMessageTask {

		private final WeakReference<ComposeMessageDialogFragment> fragmentRef;

		public SendMessageTask(final String to,
							   final String subject,
							   final String body,
							   final ComposeMessageDialogFragment fragment) {
			this(to, subject, body, null, null, fragment);
		}

		public SendMessageTask(final String to,
							   final String subject,
							   final String body,
							   final String captchaId,
							   final String captchaText,
							   final ComposeMessageDialogFragment fragment) {
			// mDraft is read once here, so a draft loaded after the send starts is not passed to
			// this task.
			super(to, subject, body, captchaId, captchaText, fragment.mDraft, fragment.getActivity());
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onPreExecute() {
			showProgress();
		}

		/**
		 * Disables the whole view tree so fields cannot change while the message is sent.
		 */
		private void showProgress() {
			ComposeMessageDialogFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.mProgressOverlay.setVisibility(View.VISIBLE);
				ViewUtils.setEnabledRecursively(fragment.getView(), false);
			}
		}

		private void hideProgress() {
			ComposeMessageDialogFragment fragment = fragmentRef.get();
			// isAdded guards against touching views after the fragment has been removed.
			if (fragment != null && fragment.isAdded()) {
				fragment.mProgressOverlay.setVisibility(View.GONE);
				ViewUtils.setEnabledRecursively(fragment.getView(), true);
			}
		}

		@Override
		public void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			final ComposeMessageDialogFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAdded()) {
				hideProgress();
				if (Boolean.TRUE.equals(success)) {
					// A send that succeeds without a CAPTCHA marks the account as no longer
					// needing one.
					if (!wasCaptchaSubmitted()) {
						com.syrevo.android.reddit.user.accounts.CaptchaRequirement.setRequired(fragment.requireActivity(), false);
					}
					fragment.clearFields();
					fragment.clearDraft();
					Toast.makeText(fragment.getActivity(), R.string.sent, Toast.LENGTH_SHORT).show();
					// As a dialog it is dismissed allowing state loss, because this callback may
					// arrive after the state is saved; otherwise onStateNotSaved is called on the
					// activity before the fragment manager call.
					if (fragment.getShowsDialog()) {
						fragment.dismissAllowingStateLoss();
					} else {
						if (fragment.getActivity() != null) fragment.getActivity().onStateNotSaved();
						if (fragment.getFragmentManager() != null) fragment.getFragmentManager().l();
                    }

				} else if (isBadCaptcha()) {
					// Captcha was wrong
					fragment.downloadCaptcha(getNewCaptchaId());
					com.syrevo.android.reddit.user.accounts.CaptchaRequirement.setRequired(fragment.requireActivity(), true);
				} else {
					// Error
					if (getAutoSavedDraft() != null) {
						// The autosaved draft becomes the baseline, so the failed message is not
						// saved a second time on close.
						fragment.mDraft = getAutoSavedDraft();
						Toast.makeText(fragment.getContext(), R.string.auto_saved_message_draft, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(fragment.getContext(), R.string.error_sending_message, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Hiding the progress on cancel leaves the form usable again.
			super.onCancelled();
			ComposeMessageDialogFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAdded()) {
				hideProgress();
			}
		}
	}

	/**
	 * Second CAPTCHA stage: shows the loading state, then shows the bitmap, or the refresh button
	 * and an error toast when it is null.
	 */
	private static class CaptchaImageTask
			extends com.syrevo.android.reddit.captcha.DownloadCaptchaImageTask {

		private final WeakReference<ComposeMessageDialogFragment> fragmentRef;

		public CaptchaImageTask(final Uri uri,
								final ComposeMessageDialogFragment fragment) {
			super(uri, fragment.G0());
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ComposeMessageDialogFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.showCaptchaLoading();
			}
		}

		@Override
		public void onPostExecute(final Bitmap bitmap) {
			super.onPostExecute(bitmap);
			final ComposeMessageDialogFragment fragment = fragmentRef.get();
			if (fragment != null) {
				if (bitmap != null) {
					fragment.showCaptchaImage(bitmap);
				} else {
					fragment.showCaptchaRefresh();
					Toast.makeText(fragment.getContext(), R.string.captcha_load_error, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * First CAPTCHA stage: gets a new id and chains to downloadCaptcha, or falls back to the
	 * refresh button when the id is null.
	 */
	private static class CaptchaIdTask
			extends com.syrevo.android.reddit.captcha.NewCaptchaIdTask {

		private final WeakReference<ComposeMessageDialogFragment> fragmentRef;

		public CaptchaIdTask(final ComposeMessageDialogFragment fragment) {
			super(fragment.G0());
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onPostExecute(final String captchaId) {
			super.onPostExecute(captchaId);
			final ComposeMessageDialogFragment fragment = fragmentRef.get();
			if (fragment != null) {
				if (captchaId != null) {
					fragment.downloadCaptcha(captchaId);
				} else {
					// Error
					fragment.showCaptchaRefresh();
					Toast.makeText(fragment.getContext(), R.string.captcha_load_error, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ComposeMessageDialogFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.showCaptchaLoading();
			}
		}
	}

}

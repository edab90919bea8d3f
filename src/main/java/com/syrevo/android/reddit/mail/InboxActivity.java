/*
 * Hosts the mail screen as one fragment in inbox_frame: an inbox list tagged "inbox", or a compose
 * form tagged "compose". On a fresh start the launching intent chooses which. A message/compose
 * deep link opens the compose form with to, subject and message taken from the query. A
 * message/messages link opens a single message, and other two-segment paths open the section found
 * from the path. The notification's unread extra selects the UNREAD section. The public View
 * handlers forward to the inbox fragment. The activity also registers an accounts listener from
 * create to destroy, binds the link service from start to stop, and clears the regular mail
 * notification on each resume.
 */
package com.syrevo.android.reddit.mail;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.binding.InboxSingleBinding;
import app.binding.ToolbarSpinnerBinding;
import lightflow.LightFlowHelper;
import app.links.LinkRouter;
import app.links.LinkServiceCallback;
import app.links.LinkServiceHelper;

import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.redditdonation.R;

import java.util.List;
import java.util.Objects;

public class InboxActivity extends BaseThemedActivity implements LinkRouter {

	/**
	 * Reassigned by replaceToolbar, so read the toolbar and spinner through this field each time
	 * instead of keeping older references.
	 */
	private InboxSingleBinding binding;
	Toolbar mToolbar;
	Spinner mToolbarSpinner;

	/**
	 * Only stored and returned through setPending and isPending; nothing in this class reads it
	 * otherwise.
	 */
	private boolean pendingFlag;
	private LinkServiceHelper inboxPresenter;
	private AccountManager accountManager;

	/**
	 * Returns null when no fragment has the "inbox" tag, for example when a compose deep link
	 * filled the frame with ComposeMessageFragment.
	 */
	private InboxItemFragment getInboxFragment() {
		return (InboxItemFragment) getSupportFragmentManager().findFragmentByTag("inbox");
	}

	private void setupToolbar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
		// requireNonNull turns a missing action bar into an immediate NullPointerException here
		// rather than a later one.
		Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Adds the new toolbar at the old toolbar's index before removing the old one, so it keeps its
	 * place among its siblings.
	 */
	private void replaceToolbar() {
		// Swap in a freshly inflated toolbar at the same position, keeping the spinner's visibility
		View toolbarLayoutOrActionBar = binding.toolbarWithSpinner.getRoot();
		int oldSpinnerVisibility = binding.toolbarWithSpinner.toolbarSpinner.getVisibility();
		ViewGroup target = (ViewGroup) toolbarLayoutOrActionBar.getParent();
		int index = target.indexOfChild(toolbarLayoutOrActionBar);
		ToolbarSpinnerBinding toolbarWithSpinnerBinding = ToolbarSpinnerBinding.inflate(getLayoutInflater(), target, false);
		Toolbar toolbar = toolbarWithSpinnerBinding.getRoot();
		target.addView(toolbar, index);
		target.removeView(toolbarLayoutOrActionBar);
		setupToolbar(toolbar);
		// Rebinding from the root makes the binding's fields point at the newly inflated views,
		// found by id, instead of the detached ones.
		binding = InboxSingleBinding.bind(binding.getRoot());
		// The spinner visibility must be restored after the rebind, because the fresh spinner
		// starts with its layout's default visibility.
		binding.toolbarWithSpinner.toolbarSpinner.setVisibility(oldSpinnerVisibility);
	}

	/**
	 * Reads through the current binding, so after a toolbar replacement it returns the new
	 * spinner.
	 */
	Spinner getSpinner() {
		return binding.toolbarWithSpinner.toolbarSpinner;
	}

	/**
	 * This and the other View handlers below each look the inbox fragment up by tag and delegate
	 * to it.
	 */
	public void context(View v) {
		getInboxFragment().context(v);
	}

	public void hideComment(View v) {
		getInboxFragment().hideComment(v);
	}

	public void markUnread(View v) {
		getInboxFragment().markUnread(v);
	}

	public void moreActionsMessage(View v) {
		getInboxFragment().moreActionsMessage(v);
	}

	public void nextPage(View v) {
		getInboxFragment().nextPage(v);
	}

	@Override
	public void onBackPressed() {
		ComposeMessageFragment composeFragment = (ComposeMessageFragment) getSupportFragmentManager().findFragmentByTag("compose");
		// The compose fragment gets the first chance at back; if onBackPressedDiscard returns
		// true, the press is consumed and the activity stays.
		if (composeFragment == null || !composeFragment.onBackPressedDiscard()) {
			onStateNotSaved();
			super.onBackPressed();
		}
	}

	public void onClickMarkAllReadButton(View v) {
		getInboxFragment().markAllRead();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The toolbar is rebuilt for the new configuration, then the inbox fragment repopulates
		// the action bar, since the fresh toolbar only has layout defaults.
		replaceToolbar();

		final InboxItemFragment inboxFragment = getInboxFragment();
		if (inboxFragment != null) {
			inboxFragment.updateActionBar();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and inflation so the views are created with
		// it.
		applyTheme(null);
		super.onCreate(savedInstanceState);

		binding = InboxSingleBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		refreshTheme();
		setupToolbar(binding.toolbarWithSpinner.getRoot());

		// Listen for account changes
		accountManager = AccountManager.get(this);
		// Paired with removeAccountsListener in onDestroy, using the same AccountManager instance.
		OAuth2AccountHelper
			.getInstance()
			.addAccountsListener(accountManager);

		inboxPresenter = new LinkServiceHelper();
		// The callback is cleared in onDestroy, so the helper does not call back into a destroyed
		// activity.
		inboxPresenter.setCallback(new LinkServiceCallback(this));

		// Only on a fresh start; after recreation the FragmentManager restores whichever fragment
		// was shown.
		if (savedInstanceState == null) {
			// On first set, show inbox
			Fragment inboxFragment = getSupportFragmentManager().findFragmentByTag("inbox");
			if (inboxFragment == null) {
				if (Intent.ACTION_VIEW.equals(getIntent().getAction())
					&& getIntent().getData() != null) {
					// Check if deep link
					Uri uri = getIntent().getData();
					List<String> pathSegments = uri.getPathSegments();
					// Example: /message/compose?to=a&subject=b opens compose;
					// /message/messages/xyz opens that message; /message/unread goes through
					// InboxSection.fromPath. A path with fewer than two segments leaves
					// inboxFragment null and uses the default below.
					if (pathSegments != null
						&& pathSegments.size() >= 2
						&& "message".equals(pathSegments.get(0))
						&& "compose".equals(pathSegments.get(1))) {
						// If deep link to create new message...
						// Open ComposeMessageFragment instead of InboxItemFragment
						inboxFragment = ComposeMessageFragment
							.newInstance(uri.getQueryParameter("to"),
								uri.getQueryParameter("subject"),
								uri.getQueryParameter("message"));
						getSupportFragmentManager().beginTransaction()
							.replace(R.id.inbox_frame, inboxFragment, "compose")
							.commit();
					} else if (pathSegments != null
						&& pathSegments.size() >= 3
						&& "message".equals(pathSegments.get(0))
						&& "messages".equals(pathSegments.get(1))) {
						// If deep link to a single message...
						// Open InboxItemFragment for that URI
						inboxFragment = InboxItemFragment.newInstanceForUri(uri);
						getSupportFragmentManager().beginTransaction()
							.replace(R.id.inbox_frame, inboxFragment, "inbox")
							.commit();
					} else if (pathSegments != null
						&& pathSegments.size() >= 2) {
						// If deep link to one of messages, comment replies, post replies
						InboxSection section = InboxSection
							.fromPath(uri.getPath());
						// Fall back to ALL
						if (section == null) {
							// When fromPath knows no section for the path, the list still opens,
							// on ALL.
							section = InboxSection.ALL;
						}
						inboxFragment = InboxItemFragment.newInstanceForTab(section);
						getSupportFragmentManager().beginTransaction()
							.replace(R.id.inbox_frame, inboxFragment, "inbox")
							.commit();
					}
				}
				// Still null when the intent was not a VIEW with data or matched no branch; a
				// compose link leaves it non-null, so the default list is skipped.
				if (inboxFragment == null) {
					// Default case, show inbox with unread mail filter?
					InboxSection inboxSection = getIntent().getBooleanExtra(
						"com.example.android.reddit.EXTRA_UNREAD_MAIL", false)
						? InboxSection.UNREAD
						: InboxSection.ALL;
					InboxItemFragment fragment = InboxItemFragment.newInstanceForTab(inboxSection);
					getSupportFragmentManager().beginTransaction()
						.replace(R.id.inbox_frame, fragment, "inbox")
						.commit();
				}
			}
		}
		// Report the mail as cleared
		LightFlowHelper.sendClearedMailBroadcast(this);
	}


	@Override
	protected void onDestroy() {
		if (inboxPresenter != null) {
			inboxPresenter.setCallback(null);
		}
		OAuth2AccountHelper.getInstance().removeAccountsListener(accountManager);
		super.onDestroy();
	}

	public void onListItemClick(View v) {
		getInboxFragment().onListItemClick(v);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// Treating Up as back lets an open compose form use the same discard handling as the back
		// key.
		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears only the regular mail notification (id 1). Raldevan notifications stay.
		MailNotificationService.requestCancelRegularMailNotifications();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Bind the link service only when the settings allow it
		if (!getSettings().isLinkServiceSuppressed() && getSettings().isLinkServicePreferred()) {
			// The helper's callback is the LinkServiceCallback attached in onCreate.
			inboxPresenter.bind(this);
		}
	}

	@Override
	protected void onStop() {
		inboxPresenter.unbind(this);
		super.onStop();
	}

	@Override
	public LinkServiceHelper getLinkServiceHelper() {
		// Returns the same helper instance that onStart binds and onStop unbinds.
		return inboxPresenter;
	}

	public void setPending(boolean pending) {
		this.pendingFlag = pending;
	}

	public boolean isPending() {
		return pendingFlag;
	}

	public void permalinkMessage(View v) {
		getInboxFragment().permalinkMessage(v);
	}

	public void prevPage(View v) {
		getInboxFragment().prevPage(v);
	}

	public void reply(View v) {
		getInboxFragment().reply(v);
	}

	public void voteDown(final View v) {
		getInboxFragment().voteDown(v);
	}

	public void voteUp(final View v) {
		getInboxFragment().voteUp(v);
	}
}

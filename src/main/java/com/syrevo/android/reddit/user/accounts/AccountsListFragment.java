/*
 * Lists the accounts of type "com.reddit" from AccountManager, then legacy usernames read from the
 * user accounts content provider, both in one RecyclerView through a ConcatAdapter. Tapping a row
 * asks for confirmation and then returns the chosen account name or legacy username to the host
 * activity with RESULT_OK. The delete button asks for confirmation and then removes that entry.
 * onAttach registers for account updates, which rebuild the first adapter. onViewCreated queries
 * the cursor before building the adapters, since the legacy adapter wraps it. A HandlerThread that
 * lives from onResume to onPause receives the asynchronous remove callbacks, and failures show as
 * a toast on the UI thread.
 */
package com.syrevo.android.reddit.user.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifLinearLayoutManager;
import androidx.recyclerview.widget.ConcatAdapter;

import java.io.IOException;
import java.util.ArrayList;

import com.syrevo.android.reddit.layout.recyclerview.CursorRecyclerAdapter;
import com.syrevo.android.redditdonation.R;
import app.binding.AccountsListFragmentBinding;
import app.binding.AccountsListItemBinding;
import app.binding.LegacyAccountsListItemBinding;
import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.user.accounts.UserAccountsContract;
import app.log.AppLog;

@SuppressLint("NotifyDataSetChanged")
public class AccountsListFragment extends RecyclerListFragment implements OnAccountsUpdateListener {
	
	private AccountsListFragmentBinding binding;
	
	/**
	 * Cursor over legacy rows (_id, username), owned by this fragment. It is closed on reload, and
	 * in onDestroyView after the adapter has let go of it.
	 */
	private Cursor cursor;
	private AccountManager accountManager;
	private ConcatAdapter concatAdapter;
	private AccountsAdapter accountsAdapter;
	private LegacyAccountsAdapter legacyAccountsAdapter;
	
	/**
	 * removeAccount builds its callback Handler on this thread's looper.
	 */
	private HandlerThread handlerThread;

    /**
     * A single shared instance, posted whenever a remove attempt fails or reports false.
     */
    private final Runnable removeErrorRunnable = new RemoveErrorRunnable();
	
	private void setupAdapters() {
		// Both adapters must exist before they are added. The order of addAdapter puts
		// AccountManager accounts above the legacy rows.
		loadAccounts();
		createLegacyAdapter();
		
		concatAdapter = new ConcatAdapter();
		concatAdapter.addAdapter(accountsAdapter);
		concatAdapter.addAdapter(legacyAccountsAdapter);
		binding.list.setAdapter(concatAdapter);
	}
	
	private void reloadCursor() {
		// Closes any previous cursor before replacing the field. Callers must pass the new cursor
		// to the legacy adapter themselves.
		if (cursor != null && !cursor.isClosed()) {
			AppLog.verbose("closing mCursor");
			cursor.close();
		}
		// Only _id and username are requested, ordered by username.
		cursor = requireActivity().getContentResolver().query(
				UserAccountsContract.getContentUri(),
				new String[] {
					"_id",
					"username"
				},
				null,
				null,
				"username ASC");
	}

	private void createLegacyAdapter() {
		legacyAccountsAdapter = new LegacyAccountsAdapter(requireContext(), cursor);
	}
	
	/**
	 * Runs on handlerThread, so reading the result stays off the UI thread. A false result and any
	 * of the three exceptions all end in the same error toast posted to the UI thread.
	 */
	private void handleRemoveResult(AccountManagerFuture<Boolean> f) {
		try {
			if (!f.getResult())
				requireActivity().runOnUiThread(removeErrorRunnable);
		} catch (OperationCanceledException | IOException | AuthenticatorException e) {
			requireActivity().runOnUiThread(removeErrorRunnable);
		}
	}
	
	/**
	 * dialog and which are unused. On success nothing is done here, because onAccountsUpdated
	 * refreshes the list once the account is gone.
	 */
	private void removeAccount(Account account, DialogInterface dialog, int which) {
		AccountsListFragment _this = this;
		Handler responseHandler = new Handler(handlerThread.getLooper());
		accountManager.removeAccount(account, (f) -> _this.handleRemoveResult(f), responseHandler);
	}
	
	/**
	 * Matches case-insensitively, so a row stored as "Bob" is deleted when "bob" is given. This
	 * mirrors the provider's LOWER(username) lookup in insertOrReplace.
	 */
	private void removeLegacyAccount(String username, DialogInterface dialog, int which) {
		requireActivity().getContentResolver().delete(UserAccountsContract.getContentUri(),
				"LOWER(username) = LOWER(?)",
				new String[] { username });
		
		// No observer refreshes this section, so the cursor is requeried, swapped into the legacy
		// adapter and the whole concat adapter redrawn.
		reloadCursor();
		legacyAccountsAdapter.changeCursor(cursor);
		concatAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sends the chosen account's name back under AccountManager.KEY_ACCOUNT_NAME and closes the
	 * host activity.
	 */
	private void returnAccount(Account account, DialogInterface dialog, int which) {
		Intent data = new Intent();
		data.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
		requireActivity().setResult(Activity.RESULT_OK, data);
		requireActivity().finish();
	}
	
	/**
	 * Legacy rows have no Account object, so the username goes back under a separate
	 * "legacy_username" extra that keeps the two kinds apart.
	 */
	private void returnLegacyUsername(String username, DialogInterface dialog, int which) {
		Intent data = new Intent();
		data.putExtra("legacy_username", username);
		requireActivity().setResult(Activity.RESULT_OK, data);
		requireActivity().finish();
	}
	
	/**
	 * All four confirm dialogs act only on the positive button. No simply dismisses without a
	 * listener.
	 */
	private void confirmSwitchAccount(final Account account) {
		AccountsListFragment _this = this;
		
		new AlertDialog.Builder(requireContext())
		.setTitle(R.string.switch_account)
		.setMessage(R.string.login_now_question)
		.setPositiveButton(R.string.yes, (dialog, which) -> _this.returnAccount(account, dialog, which))
		.setNegativeButton(R.string.no, null)
		.show();
	}
	
	private void confirmSwitchLegacyAccount(final String username) {
		AccountsListFragment _this = this;
		
		new AlertDialog.Builder(requireContext())
		.setTitle(R.string.switch_account)
		.setMessage(R.string.login_now_question)
		.setPositiveButton(R.string.yes, (dialog, which) -> _this.returnLegacyUsername(username, dialog, which))
		.setNegativeButton(R.string.no, null)
		.show();
	}
	
	private void confirmRemoveAccount(final Account account) {
		AccountsListFragment _this = this;
		
		new AlertDialog.Builder(requireContext())
		.setTitle(R.string.remove_account)
		.setMessage(R.string.remove_account_question)
		.setPositiveButton(R.string.yes, (dialog, which) -> _this.removeAccount(account, dialog, which))
		.setNegativeButton(R.string.no, null)
		.show();
	}
	
	private void confirmRemoveLegacyAccount(final String username) {
		AccountsListFragment _this = this;
		
		new AlertDialog.Builder(requireContext())
		.setTitle(R.string.remove_account)
		.setMessage(R.string.remove_account_question)
		.setPositiveButton(R.string.yes, (dialog, which) -> _this.removeLegacyAccount(username, dialog, which))
		.setNegativeButton(R.string.no, null)
		.show();
	}
	
	/**
	 * Builds a fresh adapter each call rather than clearing the old one. The shown state depends
	 * only on how many AccountManager accounts of this type exist.
	 */
	private void loadAccounts() {
		accountsAdapter = new AccountsAdapter();
		Account[] accounts = accountManager.getAccountsByType("com.reddit");
		
		if (accounts.length > 0) {
			for (Account a : accounts) {
				accountsAdapter.addAccount(a);
			}
			setListShown(true);
		} else {
			setListShown(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		binding = AccountsListFragmentBinding.inflate(inflater, container, false);
		
		// The divider decoration draws a line between rows of both sections.
		binding.list.setLayoutManager(new RifLinearLayoutManager(requireContext()));
		binding.list.addItemDecoration(
			new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
		
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		// The cursor is detached from the adapter before it is closed, so the adapter does not
		// read a closed cursor while views are torn down.
		if (legacyAccountsAdapter != null) {
			legacyAccountsAdapter.changeCursor(null);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor = null;
		super.onDestroyView();
		// binding is cleared after super, so the view getters below return null once the view is
		// gone.
		binding = null;
	}

	@Override
	public void onDetach() {
		// Pairs with the registration in onAttach, so AccountManager no longer calls back into a
		// detached fragment.
		accountManager.removeOnAccountsUpdatedListener(this);
		super.onDetach();
	}

	@Override
	public void onPause() {
		// Stops the callback looper. A new thread is started in the next onResume.
		handlerThread.quit();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Background thread whose looper delivers removeAccount callbacks off the UI thread.
		handlerThread = new HandlerThread("removeAccount", 11);
		handlerThread.start();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Order matters: the cursor must exist before setupAdapters hands it to the legacy
		// adapter, and binding was already set in onCreateView.
		reloadCursor();
		setupAdapters();
		onListReady();
		binding.emptyText.setText(R.string.noAccounts);
	}

	@Override
	protected View getHeaderView() {
		// Like the three getters below, this returns null after onDestroyView has cleared binding.
		return binding != null ? binding.emptyViewContainer : null;
	}

	@Override
	protected View getEmptyView() {
		return binding != null ? binding.listContainer : null;
	}

	@Override
	protected View getFooterView() {
		return binding != null ? binding.recyclerViewProgress.getRoot() : null;
	}

	@Override
	protected RecyclerView getRecyclerView() {
		return binding != null ? binding.list : null;
	}

	@Override
	public void onAccountsUpdated(Account[] accounts) {
		// Rebuilt from scratch on every update. All rows are removed, then only accounts of type
		// "com.reddit" are re-added, since the listener hears about other account types too. A
		// null array leaves the section empty.
		accountsAdapter.clearAccounts();
		
		if (accounts != null) {
			for (Account a : accounts) {
				if ("com.reddit".equals(a.type)) {
					accountsAdapter.addAccount(a);
				}
			}
		}
		
		// The item-level notifications above are followed by a full refresh so both sections
		// redraw.
		concatAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		accountManager = AccountManager.get(context);
		// A null handler delivers updates on the main thread. false skips an immediate callback,
		// since loadAccounts reads the accounts directly in onViewCreated.
		accountManager.addOnAccountsUpdatedListener(this, null, false);
	}

	/**
	 * Keeps Account objects in insertion order. Each row and delete button carries its bound
	 * Account as a tag, so the shared click handlers know which account was tapped.
	 */
	private class AccountsAdapter extends RecyclerView.Adapter<AccountViewHolder> {

		private final ArrayList<Account> accounts = new ArrayList<>();
		
		private void onSwitchClick(View switchButton) {
			Account account = (Account) switchButton.getTag(R.id.TAG_VIEW_CLICK);
			confirmSwitchAccount(account);
		}
		
		private void onRemoveClick(View deleteButton) {
			Account account = (Account) deleteButton.getTag(R.id.TAG_VIEW_CLICK);
			confirmRemoveAccount(account);
		}
		
		public void addAccount(Account account) {
			// The count read before adding is the new row's index: with 2 rows, the new one is
			// inserted at position 2.
			int p = getItemCount();
			accounts.add(account);
			notifyItemInserted(p);
		}
		
		public void clearAccounts() {
			// The size is read before clearing so the removed range covers the old rows: with 3
			// rows, notifyItemRangeRemoved(0, 3).
			int s = getItemCount();
			accounts.clear();
			notifyItemRangeRemoved(0, s);
		}
		
		public Account getAccount(int position) {
			return accounts.get(position);
		}

		@Override public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			AccountsListItemBinding binding = AccountsListItemBinding.inflate(
				LayoutInflater.from(parent.getContext()), parent, false);

			final AccountsAdapter _this = this;
			// Listeners are set once per holder. onBindViewHolder refreshes the tags, so a
			// recycled view reports its current account.
			binding.getRoot().setOnClickListener((v) -> _this.onSwitchClick(v));
			binding.deleteButton.setOnClickListener((v) -> _this.onRemoveClick(v));

			return new AccountViewHolder(binding);
		}

		@Override public void onBindViewHolder(AccountViewHolder holder, int position) {
			Account account = getAccount(position);
			holder.binding.username.setText(account.name);
			holder.binding.getRoot().setTag(R.id.TAG_VIEW_CLICK, account);
			holder.binding.deleteButton.setTag(R.id.TAG_VIEW_CLICK, account);
		}

		@Override public int getItemCount() {
			return accounts.size();
		}
		
	}

	private static class AccountViewHolder extends RecyclerView.ViewHolder {

		final AccountsListItemBinding binding;

		public AccountViewHolder(AccountsListItemBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

	}
	
	/**
	 * Rows come from the legacy cursor. The username string is stored as the view tag, the same
	 * way AccountsAdapter stores the Account.
	 */
	private class LegacyAccountsAdapter extends CursorRecyclerAdapter<CursorViewHolder> {

		private void onSwitchClick(View switchButton) {
			String username = (String) switchButton.getTag(R.id.TAG_VIEW_CLICK);
			confirmSwitchLegacyAccount(username);
		}
		
		private void onRemoveClick(View deleteButton) {
			String username = (String) deleteButton.getTag(R.id.TAG_VIEW_CLICK);
			confirmRemoveLegacyAccount(username);
		}
		
	    /**
	     * context is not used; only the cursor is passed on.
	     */
	    public LegacyAccountsAdapter(Context context, Cursor c) {
	        super(c);
	    }

		@Override public void bindView(CursorViewHolder holder, Cursor cursor) {
			// The column is looked up by name on each bind and throws if the cursor lacks
			// username.
			final String username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
			holder.binding.username.setText(username);
			holder.binding.getRoot().setTag(R.id.TAG_VIEW_CLICK, username);
			holder.binding.deleteButton.setTag(R.id.TAG_VIEW_CLICK, username);
		}

		@Override public CursorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LegacyAccountsListItemBinding binding = LegacyAccountsListItemBinding.inflate(
				LayoutInflater.from(parent.getContext()), parent, false);

			final LegacyAccountsAdapter _this = this;
			// Listeners are set once per holder, and bindView keeps the tags current on reuse.
			binding.getRoot().setOnClickListener((v) -> _this.onSwitchClick(v));
			binding.deleteButton.setOnClickListener((v) -> _this.onRemoveClick(v));

			return new CursorViewHolder(binding);
		}
	}

	private static class CursorViewHolder extends RecyclerView.ViewHolder {

		final LegacyAccountsListItemBinding binding;

		public CursorViewHolder(LegacyAccountsListItemBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

	}
	
	private class RemoveErrorRunnable implements Runnable {
		@Override
		public void run() {
			// The toast is skipped when the fragment is neither resumed nor visible, since the
			// runnable can arrive after the screen was left.
			if (isResumed() || isVisible()) {
				Toast.makeText(getActivity(), R.string.error_removing_account, Toast.LENGTH_LONG).show();
			}
		}
	}
	
}

/*
 * Runs the account management screen. onCreate applies the theme with the action bar always shown,
 * sets the single-pane layout, turns on the Up button and caches the AccountManager. The options
 * menu has two handled items: Up closes the activity, and the add-account item starts the
 * AccountManager's add-account flow. helpLegacyAccount can be bound as a view click handler and
 * shows an explanatory dialog.
 */
package com.syrevo.android.reddit.user.accounts;

import android.accounts.AccountManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import theme.ActionBarMode;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.redditdonation.R;

public class AccountManagementActivity extends BaseThemedActivity {

	private AccountManager accountManager;
	
	private void startAddAccount() {
		// The activity is passed so AccountManager can launch the authenticator's login screen
		// itself. The callback and handler are null, so the outcome is not observed here.
		accountManager.addAccount("com.reddit", "redditisfun_oauth2", null, null, this, null, null);
	}

	public void helpLegacyAccount(View view) {
		new AlertDialog.Builder(this)
			.setTitle(R.string.help_legacy_account_relogin_title)
			.setMessage(R.string.help_legacy_account_relogin)
			.setPositiveButton(R.string.ok, null)
			.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the window and action bar are created with
		// it.
		applyTheme(ActionBarMode.ALWAYS_SHOW);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_management_single);
		
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}

		accountManager = AccountManager.get(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.account_management, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		if (item.getItemId() == R.id.menu_add_account) {
			startAddAccount();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}

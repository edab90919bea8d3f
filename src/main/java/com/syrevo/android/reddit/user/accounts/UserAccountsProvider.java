/*
 * Serves the legacy user_accounts table in useraccounts.db through BaseContentProvider. The base
 * class calls these overrides for the table name, column map, URI codes (1 for the accounts
 * directory, 2 for a single numeric id) and MIME types. Inserts are matched to existing rows by
 * case-insensitive username and turned into replaces. The nested helper defines the table and its
 * username index and seeds it on first creation from a username list in SharedPreferences. It
 * upgrades older schemas by adding columns and moving plain passwords into the encrypted password2
 * column.
 */
package com.syrevo.android.reddit.user.accounts;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.talklittle.basecontentprovider.BaseContentProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import database.BackupDatabaseHelper;
import com.syrevo.android.reddit.user.accounts.PasswordCipher;
import com.syrevo.android.reddit.user.accounts.UserAccountsContract;
import app.log.AppLog;

/**
 * Content provider for the legacy user accounts table.
 */
@Deprecated
public class UserAccountsProvider extends BaseContentProvider {
	
	private static final String TAG = UserAccountsProvider.class.getSimpleName();

	@Override
	protected boolean usesSyncedUris() {
		return true;
	}

	@Override
	protected void fillDefaultValues(ContentValues values, Long id) {
		// Nothing to do
	}
	
	@Override
	protected SQLiteOpenHelper createDatabaseHelper(Context context) {
		return new DatabaseHelper(context);
	}

	@Override
	protected boolean isUriSupported(Uri uri) {
		return true;
	}

	@Override
	protected HashMap<String, String> getProjectionMap() {
		// Identity map: each of the five exposed names maps to the column of the same name.
		HashMap<String, String> map = new HashMap<>();
		map.put("_id", "_id");
		map.put("username", "username");
		map.put("password", "password");
		map.put("needs_captcha", "needs_captcha");
		map.put("password2", "password2");
		return map;
	}

	@Override
	protected UriMatcher createUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(UserAccountsContract.getAuthority(), "accounts", 1);
		matcher.addURI(UserAccountsContract.getAuthority(), "accounts/#", 2);
		return matcher;
	}

	@Override
	protected long insertOrReplace(SQLiteDatabase db, String tableName, ContentValues values) {
		// _id is the SQL primary key, so an existing row is found by LOWER(username) first. For
		// example, inserting "Bob" when "bob" is stored picks up that row's _id and replaces it.
		Cursor c = db.query(tableName, new String[] { "_id" }, "LOWER(username) = LOWER(?)", new String[] { values.getAsString("username") }, null, null, "username ASC");
		try {
			if (c.moveToFirst()) { // need to match on username primary key manually
				long id = c.getLong(c.getColumnIndexOrThrow("_id"));
				values.put("_id", id);
				// Writes are serialized on the provider instance.
				synchronized (this) {
					return db.replace(tableName, null, values);
				}
			} else {
				synchronized (this) {
					return db.insert(tableName, null, values);
				}
			}
		} finally {
			// The cursor is closed on every path, including both returns above.
			c.close();
		}
	}

	@Override
	protected Uri getContentUri() {
		return UserAccountsContract.getContentUri();
	}

	@Override
	protected String getDefaultSortOrder() {
		return "username ASC";
	}

	@Override
	protected String getDirMimeType() {
		return "vnd.android.cursor.dir/vnd.example.reddit.useraccountitem";
	}

	@Override
	protected int getDirMatchCode() {
		return 1;
	}

	@Override
	protected String getItemMimeType() {
		return "vnd.android.cursor.item/vnd.example.reddit.useraccountitem";
	}

	@Override
	protected int getItemMatchCode() {
		return 2;
	}

	@Override
	protected String getTableName() {
		return "user_accounts";
	}

	private static class DatabaseHelper extends BackupDatabaseHelper {

		DatabaseHelper(Context context) {
			// Version 3 schema; onUpgrade steps older files through versions 2 and 3.
			super(context, "useraccounts.db", 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			super.onCreate(db);
			// Migrate legacy accounts to database
			migrateLegacyAccounts(db);
		}
		
		@SuppressWarnings("deprecation")
		private void migrateLegacyAccounts(SQLiteDatabase db) {
			// Column indexes are looked up once and reused for every inserted row.
			DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, getTableName());
			final int usernameIndex = insertHelper.getColumnIndex("username");
			final int passwordIndex = insertHelper.getColumnIndex("password");

			SharedPreferences accountPrefs = RedditIsFunApplication.getAppContext().getSharedPreferences("compatibility_accounts", 0);
			// Usernames are kept as one colon-separated string, so "alice:bob" yields two rows.
			// Each password is read under a key built from the lowercased name, and a missing
			// password is stored as an empty string.
			String usernames = accountPrefs.getString("usernames", "");

			if (!TextUtils.isEmpty(usernames)) {
				for (String username : Objects.requireNonNull(usernames).split(":")) {
					String password = accountPrefs.getString("password:" + username.toLowerCase(Locale.ENGLISH), "");

					insertHelper.prepareForInsert();
					insertHelper.bind(usernameIndex, username);
					insertHelper.bind(passwordIndex, password);
					insertHelper.execute();

					AppLog.tagged(TAG).debug("migrated username %s", username);
				}
			}
		}

		/**
		 * Called only from the version 3 upgrade, after password2 exists. Rows that already have
		 * password2 are skipped, so a rerun does not encrypt twice.
		 */
		private void encryptPasswords(SQLiteDatabase db) {
			final String[] cols = {
					"_id",
					"username",
					"password" };

			// Select all accounts that have no value for password2
			Cursor c = db.query(getTableName(), cols,
					"password2 IS NULL", null,
					null, null, null);
			if (c != null) {
				try {
					// Write new password blobs
					db.beginTransaction();
					try {
						while (c.moveToNext()) {
							final long id = c.getLong(0);
							final String username = c.getString(1);
							final String password = c.getString(2);
							// Each password is encrypted with its username as the second argument,
							// and the plaintext column is cleared in the same update.
							final byte[] password2 = PasswordCipher.encrypt(password, username);
							ContentValues cv = new ContentValues();
							cv.put("password2", password2);
							cv.put("password", (String) null);
							db.update(getTableName(), cv, "_id=?",
									new String[]{ String.valueOf(id) });
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				} finally {
					c.close();
				}
			}
		}
		
		@Override
		protected String[] getIndexStatements() {
			return new String[] {
					String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "user_accounts_username_idx", getTableName(), "username")
			};
		}

		@Override
		protected String getCreateTableStatement() {
			return String.format(Locale.ENGLISH,
					"CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s BLOB);",
					getTableName(),
					"_id",
					"username",
					"password",
					"needs_captcha",
					"password2");
		}

		/**
		 * A static nested class cannot reach the provider's instance getTableName, so the name is
		 * repeated here.
		 */
		protected String getTableName() {
			return "user_accounts";
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AppLog.tagged(TAG).debug("upgrading useraccounts.db version from " + oldVersion + " to " + newVersion);
			// Each step runs when the version range crosses it. A version 1 database going to 3
			// gets both columns and then encryption, while 2 to 3 only adds password2.
			if (oldVersion < 2 && newVersion >= 2) {
				db.execSQL(String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0",
						getTableName(),
						"needs_captcha"));
			}
			if (oldVersion < 3 && newVersion >= 3) {
				// password2 must exist before encryptPasswords queries and writes it.
				db.execSQL(String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s BLOB",
						getTableName(),
						"password2"));
				encryptPasswords(db);
			}
		}

	};

}

package provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes a SharedPreferencesContentProvider: "all" lists every entry, "key/type" paths
 * write values and clear the file.
 */
public class ProviderAccessor {

	private final Uri baseUri;

	public ProviderAccessor(String authority) {
		baseUri = Uri.parse("content://" + authority);
	}

	public Preferences getPreferences(Context context) {
		return new Preferences(context.getContentResolver());
	}

	public Editor edit(Context context) {
		return new Editor(context.getContentResolver());
	}

	public class Preferences {
		private final ContentResolver resolver;

		Preferences(ContentResolver resolver) {
			this.resolver = resolver;
		}

		public Map<String, ?> getAll() {
			Map<String, Object> all = new HashMap<>();
			try (Cursor c = resolver.query(Uri.withAppendedPath(baseUri, "all"), null, null, null, null)) {
				// A null cursor, which the resolver returns when it cannot reach the provider,
				// gives an empty map. try-with-resources skips closing a null resource.
				while (c != null && c.moveToNext()) {
					// Column 0 holds the key, column 1 the value and column 2 the type name. The
					// type chooses the getter, and any unknown type is read as a string.
					String type = c.getString(2);
					Object value;
					if ("boolean".equals(type))
						value = c.getInt(1) != 0;
					else if ("integer".equals(type))
						value = c.getInt(1);
					else if ("long".equals(type))
						value = c.getLong(1);
					else if ("float".equals(type))
						value = c.getFloat(1);
					else
						value = c.getString(1);
					// If a key repeats, the last row's value wins.
					all.put(c.getString(0), value);
				}
			}
			return all;
		}

		public Editor edit() {
			return new Editor(resolver);
		}
	}

	public class Editor {
		private final ContentResolver resolver;
		/**
		 * A put under an existing key overwrites the earlier value here.
		 */
		private final ContentValues values = new ContentValues();

		Editor(ContentResolver resolver) {
			this.resolver = resolver;
		}

		public Editor putBoolean(String key, boolean value) {
			values.put(key, value);
			return this;
		}

		public Editor putInt(String key, int value) {
			values.put(key, value);
			return this;
		}

		public Editor putString(String key, String value) {
			values.put(key, value);
			return this;
		}

		/** Clears the provider's file at once. */
		public Editor clear() {
			// Clearing is not deferred to commit, so puts made before clear() are still inserted
			// when commit runs.
			resolver.delete(Uri.withAppendedPath(baseUri, "values/all"), null, null);
			return this;
		}

		public void commit() {
			// All buffered values go in a single insert. The buffer is not reset, so a second
			// commit sends the same values again.
			resolver.insert(Uri.withAppendedPath(baseUri, "values/all"), values);
		}
	}
}

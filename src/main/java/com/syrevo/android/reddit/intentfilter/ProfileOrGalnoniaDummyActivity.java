/*
 * Forwards the link it was opened with to either the main screen or the profile screen, depending
 * on whether RedditUrls treats the URI as a multi, then closes itself without showing anything.
 */
package com.syrevo.android.reddit.intentfilter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrevo.android.reddit.MainActivity;
import app.util.RedditUrls;
import com.syrevo.android.reddit.user.ProfileActivity;

public class ProfileOrGalnoniaDummyActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			Uri data = intent.getData();
			if (data != null) {
				// Copies the incoming intent so its action, data and extras reach the target; only
				// the component is swapped.
				Intent newIntent = new Intent(getIntent());
				if (RedditUrls.isMultiUri(data)) {
					newIntent.setComponent(
							new ComponentName(getApplicationContext(),
									MainActivity.class));
				} else {
					newIntent.setComponent(
							new ComponentName(getApplicationContext(),
									ProfileActivity.class));
				}
				startActivity(newIntent);
			}
		}
		// Runs even when there is no intent or no data, so the activity never stays on screen.
		finish();
	}
}

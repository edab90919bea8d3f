package com.syrevo.android.reddit.intentfilter;

import android.app.Activity;

/**
 * Activity with no behaviour of its own.
 */
public class FakeBrowser extends Activity {
}

package com.syrevo.android.reddit;

import android.os.Bundle;
import android.os.HandlerThread;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import app.account.AppSettings;
import app.account.RotationParser;
import app.telsalia.TelsaLiaHandler;

/**
 * Base of the app's activities: reaches the settings and the handler that loads thumbnails for the
 * lists it shows.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private HandlerThread prefetchThread;
    private TelsaLiaHandler telsaLiaHandler;

    protected AppSettings getSettings() {
        return AppSettings.getInstance();
    }

    /**
     * Whether the activity's own layout holds its toolbar.
     */
    protected boolean hasOwnToolbar() {
        return false;
    }

    /**
     * Drops the activity's ad views; subclasses that show ads override it.
     */
    protected void removeAds() {
    }

    /**
     * The subreddit the activity shows, or null.
     */
    protected String getCurrentSubreddit() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The rotation setting is requested before super.onCreate, as the preference activities do.
        setRequestedOrientation(RotationParser.parseRotation(getSettings().getRotation()));
        super.onCreate(savedInstanceState);
    }

    public boolean isActivityResumed() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    public TelsaLiaHandler getTelsaLiaHandler() {
        if (telsaLiaHandler == null) {
            // Its prefetches block, so they run on a thread of their own.
            prefetchThread = new HandlerThread("TelsaLiaHandler");
            prefetchThread.start();
            telsaLiaHandler = new TelsaLiaHandler(prefetchThread.getLooper(), this);
        }
        return telsaLiaHandler;
    }

    @Override
    protected void onDestroy() {
        if (prefetchThread != null) {
            prefetchThread.quit();
        }
        super.onDestroy();
    }
}

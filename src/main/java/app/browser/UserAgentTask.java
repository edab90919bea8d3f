/*
 * Background task that fetches the platform WebView's default user agent string, yielding null
 * once the context has been garbage-collected.
 */
package app.browser;

import android.content.Context;
import android.webkit.WebSettings;

import java.lang.ref.WeakReference;

import app.async.ManagedTask;

class UserAgentTask extends ManagedTask<Void, Void, String> {
    /**
     * Held weakly so that a pending task does not keep the context alive.
     */
    private final WeakReference<Context> contextReference;

    UserAgentTask(Context context) {
        contextReference = new WeakReference<>(context);
    }

    @Override
    protected String doInBackground2(Void... voids) {
        Context context = contextReference.get();
        return context == null
                ? null
                : WebSettings.getDefaultUserAgent(context);
    }
}

/*
 * Writes verbose log lines under one fixed tag for the stages of a request: begin and end log the
 * URI, and onResponse logs the status code followed by the URI.
 */
package app.request;

import android.net.Uri;

import app.log.AppLog;

/**
 * Logs the start, status and end of each network request.
 */
public final class NetworkTrace {
    private static final String TAG = "NetworkTrace";

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private NetworkTrace() {
    }

    public static void begin(Uri uri) {
        AppLog.tagged(TAG).verbose("begin %s", uri);
    }

    public static void onResponse(int statusCode, Uri uri) {
        AppLog.tagged(TAG).verbose("%d %s", statusCode, uri);
    }

    public static void end(Uri uri) {
        AppLog.tagged(TAG).verbose("end %s", uri);
    }
}

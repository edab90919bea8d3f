/*
 * Posts to the read_all_messages endpoint with no form parameters.
 */
package com.syrevo.android.reddit.mail;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;

import app.error.ApiException;
import app.request.ApiFormTask;
import app.util.RedditUrls;

import java.io.IOException;
import java.io.InputStream;

/**
 * Mark all inbox messages read.
 */
public class ReadAllMessagesTask extends ApiFormTask<Boolean> {

    private static final Uri READ_ALL_URI
            = Uri.withAppendedPath(RedditUrls.API_BASE_URI, "read_all_messages");

    public ReadAllMessagesTask(Context context) {
        super(READ_ALL_URI, context);
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return ApiFormTask.NO_PARAMS;
    }

    @Override
    protected Boolean parseResponse(InputStream in) throws IOException, ApiException {
        // The base parser still runs, so any error it throws propagates; if it returns normally,
        // the task reports TRUE whatever that parser returned.
        super.parseResponse(in);
        return Boolean.TRUE;
    }
}

package com.syrevo.android.reddit.history.sync;

import androidx.annotation.NonNull;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

/**
 * Sends the given thing ids to the Synccit API with the "update" action.
 */

public class SynccitUpdatePostTask extends SynccitPostTask {

    public SynccitUpdatePostTask(String[] thingIds) {
        super(thingIds);
    }

    @NonNull
    @Override
    protected String getAction() {
        return "update";
    }

    @Override
    protected SynccitResponse parseResponse(InputStream inputStream) throws java.io.IOException {
        // There is no fallback here. A parse error propagates to the caller.
        return LoganSquare.parse(inputStream, SynccitResponse.class);
    }
}

/*
 * Sends a batch of thing ids to the Synccit API in the background and gives the reply stream to a
 * subclass to parse. A subclass supplies the mode string through getAction and the parser through
 * parseResponse. doInBackground2 reads the stored username and auth, builds one JSON object from
 * all ids and posts it as a form. An I/O or JSON failure is logged and becomes a null result, and
 * onPostExecute only logs a reply that carries an error.
 */
package com.syrevo.android.reddit.history.sync;

import android.content.SharedPreferences;
import app.async.ManagedTask;

import androidx.annotation.NonNull;

import app.log.AppLog;
import app.request.HttpClients;

import com.syrevo.android.reddit.RedditIsFunApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts thing ids to the Synccit API (api.php, "type=json" with the request as "data") with the account from the
 * Synccit settings, and hands the reply to the subclass.
 */
public abstract class SynccitPostTask extends ManagedTask<Void, Void, SynccitResponse> {

    private static final String API_URL = "https://api.synccit.com/api.php";

    protected String[] thingIds;

    protected SynccitPostTask(String[] thingIds) {
        this.thingIds = thingIds;
    }

    @NonNull
    protected abstract String getAction();

    protected abstract SynccitResponse parseResponse(InputStream inputStream) throws IOException;

    @Override
    protected SynccitResponse doInBackground2(Void... voids) {
        // With no ids there is no request at all: the result is null at once, and onPostExecute
        // then logs nothing.
        if (thingIds == null || thingIds.length == 0) {
            return null;
        }
        // Missing settings fall back to empty strings, so the request is still built and sent
        // without an account; mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = RedditIsFunApplication.getAppContext()
                .getSharedPreferences("synccit_settings", 0);
        try {
            JSONArray links = new JSONArray();
            // Each id becomes its own {"id": id} object in the links array, in the order given;
            // duplicates are sent as they are.
            for (String id : thingIds) {
                links.put(new JSONObject().put("id", id));
            }
            JSONObject data = new JSONObject()
                    .put("username", prefs.getString("SYNCCIT_USERNAME", ""))
                    .put("auth", prefs.getString("SYNCCIT_AUTH", ""))
                    .put("dev", RedditIsFunApplication.getAppContext().getPackageName())
                    .put("mode", getAction())
                    .put("links", links);
            // The JSON goes as the form field data next to type=json, not as a JSON request body.
            Request request = new Request.Builder()
                    .url(API_URL)
                    .header("User-Agent", HttpClients.getUserAgent())
                    .post(new FormBody.Builder().add("type", "json").add("data", data.toString()).build())
                    .build();
            // try-with-resources closes the response once parseResponse returns, so parseResponse
            // has to read everything it needs from the stream before returning.
            try (Response response = HttpClients.getClient().newCall(request).execute()) {
                return parseResponse(response.body().byteStream());
            }
        } catch (IOException | JSONException e) {
            // The action in the message tells which subclass's request failed.
            AppLog.warnThrowable(e, "Synccit " + getAction() + " failed");
            return null;
        }
    }

    @Override
    protected void onPostExecute(SynccitResponse synccitResponse) {
        // A null result (no ids or a failure) and a reply without error log nothing; success is
        // not looked at here.
        if (synccitResponse != null && synccitResponse.error != null) {
            AppLog.info("Synccit " + getAction() + ": " + synccitResponse.error);
        }
    }
}

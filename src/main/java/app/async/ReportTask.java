/*
 * Reports a thing by posting its id, together with a reason whose form fields depend on the reason
 * type, to the report endpoint. For subreddit rules, the full violation text is looked up in a
 * local content provider by subreddit and short name. Error details in the response are checked
 * twice: in the body of an HTTP 400, and after a successful parse. A short toast confirms the
 * report once a true result reaches onPostExecute.
 */
package app.async;

import org.apache.commons.lang3.StringUtils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.syrevo.android.redditdonation.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.error.ApiException;
import app.error.ErrorJsonException;
import app.request.ApiFormTask;
import app.request.HttpStatusException;
import app.util.RedditUrls;
import subreddit.rules.RemovalReason;
import subreddit.rules.SubredditRulesProvider;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ReportTask extends ApiFormTask<Boolean> {
    private static final Uri REPORT_URI = Uri.withAppendedPath(RedditUrls.API_URI, "report");

    protected String thingId;
    private final String reason;
    private final RemovalReason reasonType;
    protected String subreddit;

    public ReportTask(
            final String thingId, final String reason, final RemovalReason reasonType, final String subreddit,
            final Activity activity) {
        super(REPORT_URI, activity);
        this.thingId = thingId;
        // The reason is trimmed, so input made only of whitespace becomes empty and no reason
        // fields are sent.
        this.reason = reason != null ? StringUtils.trim(reason) : null;
        this.reasonType = reasonType;
        this.subreddit = subreddit;
    }

    /**
     * Only SUBREDDIT_REASON gets a rule text; every other type gets null. The query matches the
     * subreddit and uses reason as the rule's short_name. It returns violation_reason from the
     * first row, or the short name itself when no row matches or the cursor is null. For example,
     * a short name with no stored row is sent back unchanged as the rule text.
     */
    private String lookupSubredditRule() {
        if (reasonType == RemovalReason.SUBREDDIT_REASON) {
            final var resolver = getContext().getContentResolver();
            try (final Cursor cursor = resolver.query(
                    SubredditRulesProvider.getContentUri(), new String[] {"violation_reason"}, "subreddit=? AND short_name=?",
                    new String[] {subreddit, reason}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }

            return reason;
        }

        return null;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        final ArrayList<Pair<String, String>> postFields = new ArrayList<>();
        postFields.add(Pair.create("thing_id", thingId));
        postFields.add(Pair.create("strict_freeform_reports", "1"));

        // With an empty reason only thing_id and strict_freeform_reports are sent, and reasonType
        // is never read.
        if (!TextUtils.isEmpty(reason)) {
             switch (reasonType) {
                // Subreddit rules send the short name as reason and the looked-up text as
                // rule_reason.
                case SUBREDDIT_REASON: {
                    postFields.add(Pair.create("reason", reason));
                    final var subredditRule = lookupSubredditRule();
                    final var paramName = "rule_reason";
                    postFields.add(Pair.create(paramName, subredditRule));
                    break;
                }
                // Site and other reasons send a fixed marker as reason and carry the user's text
                // in their own field.
                case SITE_REASON: {
                    final var id = "site_reason_selected";
                    postFields.add(Pair.create("reason", id));
                    final var paramName = "site_reason";
                    postFields.add(Pair.create(paramName, reason));
                    break;
                }
                case OTHER_REASON: {
                    final var id = "other";
                    postFields.add(Pair.create("reason", id));
                    final var paramName = "other_reason";
                    postFields.add(Pair.create(paramName, reason));
                    break;
                }
                default:
                    break;
            }
        }

        //noinspection unchecked
        return postFields.toArray(new Pair[0]);
    }

    @Override
    protected Boolean handleHttpError(final Response response, final ResponseBody rb,
                 final boolean responseGzipped, final String sUrl) throws HttpStatusException, ApiException, java.io.IOException {
        // On an HTTP 400 the body is first passed to RedditPostResponseHelper.throwOnErrors, and
        // the generic superclass handling runs only if that returns.
        if (response.code() == 400)
            RedditPostResponseHelper.throwOnErrors(rb.byteStream());
        return super.handleHttpError(response, rb, responseGzipped, sUrl);
    }

    @Override
    protected Boolean parseResponse(final InputStream is) throws IOException, ApiException {
        super.parseResponse(is);
        // The same stream is checked for error entries after the superclass parse, so a successful
        // HTTP status can still end in an ApiException.
        RedditPostResponseHelper.throwOnErrors(is);
        return true;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        // Boolean.TRUE.equals makes the toast show only for a true result, and never for null or
        // false.
        if (Boolean.TRUE.equals(result))
            Toast.makeText(getUiContext(), R.string.reported, Toast.LENGTH_SHORT).show();
    }
}

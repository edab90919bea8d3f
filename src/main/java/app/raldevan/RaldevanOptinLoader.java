package app.raldevan;

import android.content.Context;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.request.AbstractJsonTask;
import app.util.RedditUrls;

/**
 * Loads the names of the subreddits the user can read raldevan for
 * ({@code {"subreddits": {id: {"name": ...}}}}), sorted, and hands them to onSubredditsLoaded.
 */
public class RaldevanOptinLoader extends AbstractJsonTask<String[]> {

    private static final Uri SUBREDDITS_URI = RedditUrls.BASE_URI.buildUpon()
            .path("/api/mod/conversations/subreddits")
            .build();

    public RaldevanOptinLoader(Context context) {
        super(SUBREDDITS_URI, context);
    }

    @Override
    protected String[] parseResponse(InputStream is) throws IOException {
        ArrayList<String> names = new ArrayList<>();
        JsonParser parser = LoganSquare.JSON_FACTORY.createParser(is);
        int depth = 0;
        JsonToken token;
        while ((token = parser.nextToken()) != null) {
            if (token == JsonToken.START_OBJECT) {
                depth++;
            } else if (token == JsonToken.END_OBJECT) {
                depth--;
            } else if (token == JsonToken.FIELD_NAME && depth == 3 && "name".equals(parser.getCurrentName())) {
                parser.nextToken();
                names.add(parser.getValueAsString());
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names.toArray(new String[0]);
    }

    @Override
    protected void onPostExecute(String[] subreddits) {
        super.onPostExecute(subreddits);
        onSubredditsLoaded(subreddits);
    }

    protected void onSubredditsLoaded(String[] subreddits) {
    }
}

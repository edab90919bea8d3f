/*
 * Fetches the children of a "more comments" row and turns them into a flat list of comments with
 * indent levels. The constructor builds the request URI from the more row, the thread and the
 * sort, and passes it to UriLoader. parseResponse then reads the response body, and the more row
 * is kept so that its indent level can seed the levels of the loaded comments.
 */
package com.syrevo.android.reddit.comments.more;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.comments.CommentSort;
import app.error.ApiException;
import app.request.UriLoader;
import app.util.RedditEndpoints;

/**
 * Loads the comments hidden behind a "more comments" row from api/morechildren, in the thread's
 * comment sort. Each loaded comment is indented one level below its parent; comments whose parent
 * is not among the loaded ones take the level of the "more" row.
 */
public class MoreCommentsLoader extends UriLoader<List<Thing>> {

    private final CommentThing moreThing;

    public MoreCommentsLoader(Context context, CommentThing moreThing, ThreadThing thread, CommentSort sort) {
        super(context, buildUri(moreThing, thread, sort), null);
        this.moreThing = moreThing;
    }

    private static Uri buildUri(CommentThing moreThing, ThreadThing thread, CommentSort sort) {
        return RedditEndpoints.baseUri.buildUpon()
                .appendPath("morechildren")
                .appendQueryParameter("api_type", "json")
                .appendQueryParameter("link_id", thread != null ? thread.getName() : moreThing.getLinkId2())
                .appendQueryParameter("children", TextUtils.join(",", moreThing.getChildren()))
                .appendQueryParameter("sort", sort.getKey())
                .build();
    }

    public CommentThing getMoreThing() {
        return moreThing;
    }

    @Override
    protected List<Thing> parseResponse(InputStream inputStream) throws IOException {
        MoreCommentsResponseJsonData data;
        try {
            data = RedditPostResponseHelper.parseResponse(inputStream, MoreCommentsResponse.class);
        } catch (ApiException e) {
            // API errors are rethrown as IOException, the only checked exception parseResponse
            // declares.
            throw new IOException(e);
        }
        List<Thing> things = new ArrayList<>();
        // A missing body or a missing list gives an empty list, not an error.
        if (data == null || data.getThings() == null) {
            return things;
        }
        // Maps each comment's name to the level it was just given. Entries are added in response
        // order, so a lookup finds only comments that came earlier. A hit at level n gives n + 1,
        // and a miss gives the more row's level.
        HashMap<String, Integer> levels = new HashMap<>();
        for (CommentThingWrapper wrapper : data.getThings()) {
            CommentThing comment = wrapper.getData();
            Integer parentLevel = levels.get(comment.getLinkId());
            comment.setIndentLevel(parentLevel != null ? parentLevel + 1 : moreThing.getIndentLevel());
            levels.put(comment.getName(), comment.getIndentLevel());
            things.add(comment);
        }
        return things;
    }
}

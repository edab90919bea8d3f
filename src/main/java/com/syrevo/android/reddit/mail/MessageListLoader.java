/*
 * Parses a listing response into a flat thread list for the inherited loader, recording the
 * modhash and the next-page cursor along the way. Replies are walked depth-first, so each appears
 * directly after its parent, tagged with its nesting depth for indentation.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.zalmevex.ThreadListingLoader;
import app.listing.ListingChild;

import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.MessageThingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a listing of messages into a flat list, with nested replies indented.
 */
public class MessageListLoader extends ThreadListingLoader {

    @Override
    protected List<Thing> parseResponse(final InputStream readIn) throws java.io.IOException {

        final ListingWrapper listingWrapper = LoganSquare.parse(readIn, ListingWrapper.class);

        storeModhash(listingWrapper.getData().getModhash());

        result = new ArrayList<>();
        
        // Recurse through Message objects and add all to list.
        addMessagesRecursively(listingWrapper.getData().getChildren(), result, 0);

        // The after cursor is recorded only when it is non-empty and this page produced at least
        // one item.
        final String lastAfter = listingWrapper.getData().getAfter();
        if (!TextUtils.isEmpty(lastAfter) && !result.isEmpty()) {
            afterNames.add(lastAfter);
        }

        return result;
    }

    /**
     * Pre-order walk: children are added in order, each followed by its replies at depth + 1.
     * Example: A with reply B, which has reply C, followed by D, gives A(0), B(1), C(2), D(0).
     * Null children are skipped. Any child that is not a CommentThingWrapper is handled as a
     * MessageThingWrapper.
     */
    private void addMessagesRecursively(ListingChild[] children, final List<Thing> messages,
                                        final int depth) {

        for (final ListingChild child : children) {
            if (child == null) continue;
            // Add the Message to the list.
            messages.add(child.getData());

            if (child instanceof CommentThingWrapper) {
                final CommentThing comment = ((CommentThingWrapper)child).getData();
                comment.setIndentLevel(depth);
                if (comment.getReplies() != null) {
                    // Recurse through the Message's children.
                    addMessagesRecursively(comment.getReplies().getData().getChildren(), messages, depth + 1);
                }
            } else {
                final MessageThing message = ((MessageThingWrapper) child).getData();
                message.setIndentLevel(depth);
                if (message.getReplies() != null) {
                    // Recurse through the Message's children.
                    addMessagesRecursively(message.getReplies().getData().getChildren(), messages, depth + 1);
                }
            }
        }
    }


    public MessageListLoader(Activity fa, Uri firstUrl) {
        super(fa, firstUrl);
    }
}

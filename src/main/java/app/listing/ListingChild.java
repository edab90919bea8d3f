/*
 * Models one entry of an API listing and converts it to and from JSON with LoganSquare. parse
 * reads "kind" and "data" from one object, picks a wrapper by kind and fills it with the data
 * parsed by that kind's mapper; serialize writes the same two fields back, taking the kind from
 * the wrapped thing. wrapperFor decides which kinds are read at all, while mapperFor maps t2 to t6
 * to their classes and every other kind, t1 and "more" included, to CommentThing.
 */
package app.listing;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.MessageThingWrapper;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.RedditThingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.objects.ThreadThingWrapper;
import com.syrevo.android.reddit.things.objects.TrophyThing;
import com.syrevo.android.reddit.things.objects.TrophyThingWrapper;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.things.objects.UserThingWrapper;

import java.io.IOException;

/**
 * One child of a listing: a {"kind": ..., "data": {...}} object holding a thing.
 */
public interface ListingChild {

    Thing getData();

    void setData(Thing thing);

    /**
     * Reads a listing child into the wrapper of its kind (t1 and "more" comments, t2 users, t3
     * threads, t4 messages, t5 subreddits, t6 trophies); a child of another kind gives null. The
     * kind must come before the data, as the API sends it.
     */
    class Converter implements TypeConverter<ListingChild> {

        @Override
        public ListingChild parse(JsonParser parser) throws IOException {
            // At the start of a document the parser has no current token yet, so it is moved onto
            // the first one.
            if (parser.getCurrentToken() == null) {
                parser.nextToken();
            }
            // A value that is not an object, such as null or an array, is skipped whole and gives
            // null.
            if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
                parser.skipChildren();
                return null;
            }
            String kind = null;
            ListingChild child = null;
            // Each pass reads a field name and then moves onto that field's value.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String field = parser.getCurrentName();
                parser.nextToken();
                if ("kind".equals(field)) {
                    kind = parser.getValueAsString();
                } else if ("data".equals(field) && wrapperFor(kind) != null) {
                    // wrapperFor is called again, so a new wrapper is created and filled; the one
                    // from the check above is not kept.
                    child = wrapperFor(kind);
                    child.setData(mapperFor(kind).parse(parser));
                } else {
                    // skipChildren moves past a nested object or array; on a single value it does
                    // nothing and the next loop step moves on.
                    parser.skipChildren();
                }
            }
            // Null unless a data field of a known kind was read; with two such fields, the last
            // one wins.
            return child;
        }

        @Override
        public void serialize(ListingChild object, String fieldName, boolean writeFieldNameForObject,
                              JsonGenerator generator) throws IOException {
            // The field name is written only when asked, as when this child is a value inside an
            // enclosing object.
            if (writeFieldNameForObject) {
                generator.writeFieldName(fieldName);
            }
            // A null child, or one with no thing, is written as JSON null, which parse reads back
            // as null.
            if (object == null || object.getData() == null) {
                generator.writeNull();
                return;
            }
            Thing thing = object.getData();
            generator.writeStartObject();
            generator.writeStringField("kind", thing.getKind());
            generator.writeFieldName("data");
            // Passing true has the mapper write the thing's own braces, nesting it as the value of
            // "data".
            mapperFor(thing.getKind()).serialize(thing, generator, true);
            generator.writeEndObject();
        }

        private static ListingChild wrapperFor(String kind) {
            // Without a kind there is no wrapper, which also keeps the null out of the switch
            // below.
            if (kind == null) {
                return null;
            }
            switch (kind) {
                case "t1":
                // "more" entries share the comment wrapper and, through mapperFor's default, the
                // comment class.
                case "more":
                    return new CommentThingWrapper();
                case "t2":
                    return new UserThingWrapper();
                case "t3":
                    return new ThreadThingWrapper();
                case "t4":
                    return new MessageThingWrapper();
                case "t5":
                    return new RedditThingWrapper();
                case "t6":
                    return new TrophyThingWrapper();
                default:
                    return null;
            }
        }

        /**
         * kind must not be null, since a switch on a null String throws NullPointerException;
         * parse only calls this after wrapperFor has accepted the kind.
         */
        @SuppressWarnings("unchecked")
        private static JsonMapper<Thing> mapperFor(String kind) {
            Class<?> type;
            switch (kind) {
                case "t2":
                    type = UserThing.class;
                    break;
                case "t3":
                    type = ThreadThing.class;
                    break;
                case "t4":
                    type = MessageThing.class;
                    break;
                case "t5":
                    type = RedditThing.class;
                    break;
                case "t6":
                    type = TrophyThing.class;
                    break;
                default:
                    type = CommentThing.class;
                    break;
            }
            // LoganSquare keys its mappers by class; the unchecked cast lets every kind be handled
            // as Thing.
            return (JsonMapper<Thing>) LoganSquare.mapperFor(type);
        }
    }
}

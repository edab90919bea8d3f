/*
 * Maps the "data" object of a more-comments reply, whose only recognised key, "things", is an
 * array of comment wrappers handled by the CommentThingWrapper mapper. While parsing, items go
 * into a list, since the count is unknown in advance, and are then copied into the array the model
 * stores. Serialization writes that array back item by item.
 */
package com.syrevo.android.reddit.comments.more;

import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class MoreCommentsResponseJsonData$$JsonObjectMapper extends JsonMapper<MoreCommentsResponseJsonData> {
  private static final JsonMapper<CommentThingWrapper> COMMENT_THING_WRAPPER_MAPPER = LoganSquare.mapperFor(CommentThingWrapper.class);

  @Override
  public MoreCommentsResponseJsonData parse(JsonParser jp) throws IOException {
    MoreCommentsResponseJsonData instance = new MoreCommentsResponseJsonData();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MoreCommentsResponseJsonData instance, String fieldName, JsonParser jp) throws IOException {
    if ("things".equals(fieldName)) {
      // A value that is not an array, JSON null included, stores null, while [] stores an empty
      // array.
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        List<CommentThingWrapper> list = new ArrayList<CommentThingWrapper>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          list.add(COMMENT_THING_WRAPPER_MAPPER.parse(jp));
        }
        // Sized to list.size() so that toArray fills the given array: three parsed items yield a
        // length-3 array.
        instance.setThings((CommentThingWrapper[]) list.toArray(new CommentThingWrapper[list.size()]));
      } else {
        instance.setThings((CommentThingWrapper[]) null);
      }
    }
  }

  @Override
  public void serialize(MoreCommentsResponseJsonData object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    CommentThingWrapper[] lslist = object.getThings();
    // Null things omits the key; null items are skipped, so the written array can be shorter than
    // the stored one.
    if (lslist != null) {
      jgen.writeFieldName("things");
      jgen.writeStartArray();
      for (CommentThingWrapper lslistItem : lslist) {
        if (lslistItem != null) {
          COMMENT_THING_WRAPPER_MAPPER.serialize(lslistItem, jgen, true);
        }
      }
      jgen.writeEndArray();
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}

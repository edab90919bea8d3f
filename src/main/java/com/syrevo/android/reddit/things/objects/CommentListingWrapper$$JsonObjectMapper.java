/*
 * Maps CommentListingWrapper to and from JSON. "kind" is read as a string, and "data" is a nested
 * object handed to the CommentListing mapper, which in turn passes each child to the
 * CommentThingWrapper mapper. parse consumes one object key by key, and serialize writes data
 * before kind and omits null fields.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CommentListingWrapper$$JsonObjectMapper extends JsonMapper<CommentListingWrapper> {
  /**
   * This mapper is shared by all calls and fetched once from LoganSquare when the class loads.
   */
  private static final JsonMapper<CommentListing> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTING__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentListing.class);

  @Override
  public CommentListingWrapper parse(JsonParser jsonParser) throws IOException {
    CommentListingWrapper instance = new CommentListingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a nested data object the parser already sits on that object's END_OBJECT, so this
      // skip only matters for unknown keys with object or array values.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CommentListingWrapper instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("data".equals(fieldName)) {
      // A data value that is not an object, such as null or a string, stores null here.
      instance.setData(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTING__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("kind".equals(fieldName)) {
      instance.setKind(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(CommentListingWrapper object, JsonGenerator jsonWriter,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }
    if (object.getData() != null) {
      jsonWriter.writeFieldName("data");
      // Passing true makes the nested mapper open and close its own object right after the field
      // name.
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTING__JSONOBJECTMAPPER.serialize(object.getData(), jsonWriter, true);
    }
    if (object.getKind() != null) {
      jsonWriter.writeStringField("kind", object.getKind());
    }
    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}

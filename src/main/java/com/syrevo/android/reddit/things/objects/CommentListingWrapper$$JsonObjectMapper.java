package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Maps the kind and data pair. Other keys are ignored, and null fields are not written.
 */
public final class CommentListingWrapper$$JsonObjectMapper extends JsonMapper<CommentListingWrapper> {
  private static final JsonMapper<CommentListing> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTING__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentListing.class);

  @Override
  public CommentListingWrapper parse(JsonParser jsonParser) throws g_2 {
    CommentListingWrapper instance = new CommentListingWrapper();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(CommentListingWrapper instance, String fieldName, JsonParser jsonParser)
      throws g_2 {
    if ("data".equals(fieldName)) {
      // The CommentListing mapper yields null when the value is not an object, and that null is
      // stored as data.
      instance.setData(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTING__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("kind".equals(fieldName)) {
      instance.setKind(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(CommentListingWrapper object, JsonGenerator jsonWriter,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.Q();
    }
    // The listing is written as a nested object under the data key, with its own start and end.
    if (object.getData() != null) {
      jsonWriter.r("data");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTLISTING__JSONOBJECTMAPPER.serialize(object.getData(), jsonWriter, true);
    }
    if (object.getKind() != null) {
      jsonWriter.V("kind", object.getKind());
    }
    if (writeStartAndEnd) {
      jsonWriter.q();
    }
  }
}

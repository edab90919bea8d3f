/*
 * Converts a galnonia request between JSON and GalnoniaRequestModel with a Jackson streaming
 * parser and generator, reading and writing a subreddits array and a visibility string. Array
 * elements are handed to the subreddit mapper held in a static field, so each entry is parsed and
 * written as its own object.
 */
package com.syrevo.android.reddit.reddits.multi;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * LoganSquare mapper for GalnoniaRequestModel. Handles only the subreddits and visibility
 * fields.
 */
public final class GalnoniaRequestModel$$JsonObjectMapper extends JsonMapper<GalnoniaRequestModel> {
  /**
   * Looked up once when the class loads and shared by parse and serialize.
   */
  private static final JsonMapper<com.syrevo.android.reddit.reddits.multi.GalnoniaSubredditModel> COM_SYREVO_ANDROID_REDDIT_REDDITS_MULTI_MULTIREDDITSUBREDDITMODEL__JSONOBJECTMAPPER = LoganSquare.mapperFor(com.syrevo.android.reddit.reddits.multi.GalnoniaSubredditModel.class);

  @Override
  public GalnoniaRequestModel parse(JsonParser jsonParser) throws IOException {
    GalnoniaRequestModel instance = new GalnoniaRequestModel();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input other than an object, such as an array or a bare string, is skipped whole and yields
    // null rather than an empty model.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips whatever part of a value parseField left unread, so unknown fields holding objects
      // or arrays are passed over.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GalnoniaRequestModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("subreddits".equals(fieldName)) {
      // A JSON null or any non-array value sets subreddits to null. An element that is not an
      // object parses to null and is still added to the list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<GalnoniaSubredditModel> collection = new ArrayList<GalnoniaSubredditModel>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          GalnoniaSubredditModel item = COM_SYREVO_ANDROID_REDDIT_REDDITS_MULTI_MULTIREDDITSUBREDDITMODEL__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        instance.setSubreddits(collection.toArray(new GalnoniaSubredditModel[collection.size()]));
      } else {
        instance.setSubreddits(null);
      }
    } else if ("visibility".equals(fieldName)) {
      // Scalar values come back as text, and JSON null as null.
      instance.setVisibility(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(GalnoniaRequestModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false only the fields are written, so a caller can place them inside
    // an object it has opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out of the output, and null array elements are skipped, so "subreddits"
    // may hold fewer entries than the array.
    if (object.getSubreddits() != null) {
      jsonGenerator.writeFieldName("subreddits");
      jsonGenerator.writeStartArray();
      for (GalnoniaSubredditModel element : object.getSubreddits()) {
        if (element != null) {
          COM_SYREVO_ANDROID_REDDIT_REDDITS_MULTI_MULTIREDDITSUBREDDITMODEL__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getVisibility() != null) {
      jsonGenerator.writeStringField("visibility", object.getVisibility());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

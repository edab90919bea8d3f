/*
 * Maps the "json" body of a reply. It carries a "data" object, handled by the
 * MoreCommentsResponseJsonData mapper, and an "errors" array whose items go through the type
 * converter registered for RedditPostResponseError. parse walks the object key by key with the
 * same token steps as the outer mapper, skipping unknown keys. serialize writes back only the
 * fields that are non-null.
 */
package com.syrevo.android.reddit.comments.more;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class MoreCommentsResponseJson$$JsonObjectMapper extends JsonMapper<MoreCommentsResponseJson> {
  /**
   * Filled on first use by the getter below, so the converter is looked up only when an errors
   * array is actually read or written.
   */
  private static TypeConverter<RedditPostResponseError> redditPostResponseErrorConverter;

  private static final JsonMapper<MoreCommentsResponseJsonData> JSON_DATA_MAPPER = LoganSquare.mapperFor(MoreCommentsResponseJsonData.class);

  private static final TypeConverter<RedditPostResponseError> getRedditPostResponseErrorConverter() {
    if (redditPostResponseErrorConverter == null) {
      redditPostResponseErrorConverter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return redditPostResponseErrorConverter;
  }

  @Override
  public MoreCommentsResponseJson parse(JsonParser jp) throws IOException {
    MoreCommentsResponseJson instance = new MoreCommentsResponseJson();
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
  public void parseField(MoreCommentsResponseJson instance, String fieldName, JsonParser jp) throws IOException {
    if ("data".equals(fieldName)) {
      instance.setData(JSON_DATA_MAPPER.parse(jp));
    }
    else if ("errors".equals(fieldName)) {
      List<RedditPostResponseError> list = null;
      // An empty array gives an empty list, while any value that is not an array, JSON null
      // included, stores null.
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        list = new ArrayList<RedditPostResponseError>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          RedditPostResponseError item = (RedditPostResponseError) getRedditPostResponseErrorConverter().parse(jp);
          list.add(item);
        }
      }
      instance.setErrors(list);
    }
  }

  @Override
  public void serialize(MoreCommentsResponseJson object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.getData() != null) {
      jgen.writeFieldName("data");
      JSON_DATA_MAPPER.serialize(object.getData(), jgen, true);
    }
    // Null errors omits the key; within the list, null items are dropped, so [e1, null, e2] is
    // written as two items.
    List<RedditPostResponseError> errors = object.getErrors();
    if (errors != null) {
      jgen.writeFieldName("errors");
      jgen.writeStartArray();
      for (RedditPostResponseError element : errors) {
        if (element != null) {
          // A null field name with false writes the bare value, since array items carry no key.
          getRedditPostResponseErrorConverter().serialize(element, null, false, jgen);
        }
      }
      jgen.writeEndArray();
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}

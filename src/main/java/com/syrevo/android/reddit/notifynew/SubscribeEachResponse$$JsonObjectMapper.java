/*
 * Reads and writes SubscribeEachResponse JSON: a success flag, a subreddit name and a nested
 * errors object. The nested object is handled by the SubscribeEachErrors mapper, fetched once from
 * LoganSquare and kept in a static field, so parsing and serializing share it. Unknown keys are
 * skipped, and a value that is not an object yields null.
 */
package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SubscribeEachResponse$$JsonObjectMapper extends JsonMapper<SubscribeEachResponse> {
  /**
   * Looked up when the class is initialized, and reused for every nested errors object.
   */
  private static final JsonMapper<SubscribeEachErrors> COM_SYREVO_ANDROID_REDDIT_NOTIFYNEW_SUBSCRIBEEACHERRORS__JSONOBJECTMAPPER = LoganSquare.mapperFor(SubscribeEachErrors.class);
  public SubscribeEachResponse parse(JsonParser jsonParser) throws IOException {
    SubscribeEachResponse object = new SubscribeEachResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(SubscribeEachResponse object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("errors".equals(fieldName)) {
      // The nested parse starts on the current token without advancing. A JSON null here is not an
      // object, so the nested parse returns null and errors is set to null.
      object.setErrors(COM_SYREVO_ANDROID_REDDIT_NOTIFYNEW_SUBSCRIBEEACHERRORS__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("subreddit".equals(fieldName)) {
      object.setSubreddit(jsonParser.getValueAsString(null));
    } else if ("success".equals(fieldName)) {
      // getValueAsBoolean gives false for a value it cannot convert, and a missing key leaves the
      // field's default of false.
      object.setSuccess(jsonParser.getValueAsBoolean());
    }
  }

  public void serialize(SubscribeEachResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getErrors() != null) {
      jsonGenerator.writeFieldName("errors");
      // true makes the nested mapper write its own braces after the field name.
      COM_SYREVO_ANDROID_REDDIT_NOTIFYNEW_SUBSCRIBEEACHERRORS__JSONOBJECTMAPPER.serialize(object.getErrors(), jsonGenerator, true);
    }
    if (object.getSubreddit() != null) {
      jsonGenerator.writeStringField("subreddit", object.getSubreddit());
    }
    // success is always written, false included, while null errors and subreddit are left out.
    jsonGenerator.writeBooleanField("success", object.isSuccess());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

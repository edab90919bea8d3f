/*
 * Maps EditTask.JsonResponse, the outer layer of the edit response, whose single "json" key holds
 * an EditResponseWrapper that is read and written by that type's mapper. Every other top-level key
 * is read past and dropped.
 */
package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class EditTask$JsonResponse$$JsonObjectMapper extends JsonMapper<EditTask.JsonResponse> {
  /**
   * Mapper for the inner wrapper, looked up once at class load.
   */
  private static final JsonMapper<EditTask.EditResponseWrapper> COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditTask.EditResponseWrapper.class);

  @Override
  public EditTask.JsonResponse parse(JsonParser jsonParser) throws IOException {
    EditTask.JsonResponse instance = new EditTask.JsonResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object, such as a JSON null, gives null instead of an empty
    // response.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EditTask.JsonResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("json".equals(fieldName)) {
      // A JSON null under "json" leaves json null, because the nested mapper returns null for
      // non-objects.
      instance.json = COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(EditTask.JsonResponse object, JsonGenerator jsonGenerator, boolean isRoot) throws IOException {
    if (isRoot) {
      jsonGenerator.writeStartObject();
    }
    // Reads json through getJson and omits the "json" key entirely when it is null.
    if (object.getJson() != null) {
      jsonGenerator.writeFieldName("json");
      COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (isRoot) {
      jsonGenerator.writeEndObject();
    }
  }
}

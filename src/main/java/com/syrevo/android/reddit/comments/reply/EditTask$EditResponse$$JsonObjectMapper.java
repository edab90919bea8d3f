/*
 * Converts between JSON and EditTask.EditResponse, whose one mapped member is the "things" array
 * of EditThingWrapper entries. parse walks the top-level object and hands each field to
 * parseField. parseField builds the array by passing every element to the wrapper mapper.
 * serialize mirrors this, writing the array through the same mapper and adding the outer braces
 * only when isRoot is true.
 */
package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class EditTask$EditResponse$$JsonObjectMapper extends JsonMapper<EditTask.EditResponse> {
  /**
   * Mapper for the array elements, looked up once when the class loads and shared by parse and
   * serialize.
   */
  private static final JsonMapper<EditTask.EditThingWrapper> COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITTHINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditTask.EditThingWrapper.class);

  @Override
  public EditTask.EditResponse parse(JsonParser jsonParser) throws IOException {
    EditTask.EditResponse instance = new EditTask.EditResponse();
    // A parser that has not been read yet has no current token, so it is advanced once to reach
    // the opening token; a caller that already sits on START_OBJECT is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null, is skipped whole and yields null rather
    // than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any object or array left unread under an unknown key, so the loop resumes at the
      // next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EditTask.EditResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("things".equals(fieldName)) {
      // A JSON null or any other non-array value sets things to null, while [] gives a zero-length
      // array; for example, [{...},{...}] gives two elements.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EditTask.EditThingWrapper> collection1 = new ArrayList<EditTask.EditThingWrapper>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          EditTask.EditThingWrapper simpleType = COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITTHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(simpleType);
        }
        instance.things = (EditTask.EditThingWrapper[]) collection1.toArray(new EditTask.EditThingWrapper[collection1.size()]);
      } else {
        instance.things = null;
      }
    }
  }

  @Override
  public void serialize(EditTask.EditResponse object, JsonGenerator jsonGenerator, boolean isRoot) throws IOException {
    if (isRoot) {
      jsonGenerator.writeStartObject();
    }
        EditTask.EditThingWrapper[] lslocalThings = object.things;
    if (lslocalThings != null) {
      jsonGenerator.writeFieldName("things");
      jsonGenerator.writeStartArray();
      for (EditTask.EditThingWrapper element1 : lslocalThings) {
        // Null elements are not written, so a round trip can leave the array shorter than the
        // original.
        if (element1 != null) {
          COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITTHINGWRAPPER__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (isRoot) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Maps EditTask.EditThingWrapper, which pairs a "kind" string with a nested "data" object that is
 * read into the thing member by the EditThing mapper. parse loops over the object's fields through
 * parseField. serialize writes "data" before "kind" and omits either one when it is null.
 */
package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class EditTask$EditThingWrapper$$JsonObjectMapper extends JsonMapper<EditTask.EditThingWrapper> {
  /**
   * Nested mapper for "data", looked up once and shared by parse and serialize.
   */
  private static final JsonMapper<EditTask.EditThing> COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITTHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(EditTask.EditThing.class);

  @Override
  public EditTask.EditThingWrapper parse(JsonParser jsonParser) throws IOException {
    EditTask.EditThingWrapper instance = new EditTask.EditThingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value yields null, which reaches EditResponse's things array as a null entry.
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
  public void parseField(EditTask.EditThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // The nested mapper starts at the current token; a "data" value that is not an object makes
      // it return null, leaving thing null.
      instance.thing = COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITTHING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("kind".equals(fieldName)) {
      instance.kind = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(EditTask.EditThingWrapper object, JsonGenerator jsonGenerator, boolean isRoot) throws IOException {
    if (isRoot) {
      jsonGenerator.writeStartObject();
    }
    if (object.thing != null) {
      jsonGenerator.writeFieldName("data");
      // The nested object is written with isRoot true so its fields sit inside their own braces.
      COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_EDITTASK_EDITTHING__JSONOBJECTMAPPER.serialize(object.thing, jsonGenerator, true);
    }
        String lslocalKind = object.kind;
    if (lslocalKind != null) {
      jsonGenerator.writeStringField("kind", lslocalKind);
    }
    if (isRoot) {
      jsonGenerator.writeEndObject();
    }
  }
}

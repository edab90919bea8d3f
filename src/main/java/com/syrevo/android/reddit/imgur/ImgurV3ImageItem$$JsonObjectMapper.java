/*
 * Reads and writes ImgurV3ImageItem as JSON through LoganSquare's streaming Jackson API. parse
 * walks one JSON object token by token and passes each value to parseField, which copies the names
 * it recognises into the item through its setters and ignores the rest. serialize writes the
 * fields back under the same names, leaving out null strings and a null nsfw but always writing
 * the primitive fields.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ImgurV3ImageItem$$JsonObjectMapper extends JsonMapper<ImgurV3ImageItem> {

  @Override
  public ImgurV3ImageItem parse(JsonParser jsonParser) throws IOException {
    ImgurV3ImageItem instance = new ImgurV3ImageItem();
    // A fresh parser has no current token yet, so it is advanced once; when another mapper calls
    // this for a nested value, the parser already sits on that value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, including a JSON null, is skipped whole and yields null
    // instead of an item.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For an unrecognised field holding an object or array, this skips the whole nested value so
      // the loop resumes at the next field name; on a scalar value it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ImgurV3ImageItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("animated".equals(fieldName)) {
      instance.setAnimated(jsonParser.getValueAsBoolean());
    } else if ("deletehash".equals(fieldName)) {
      instance.setDeletehash(jsonParser.getValueAsString(null));
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("height".equals(fieldName)) {
      instance.setHeight(jsonParser.getValueAsInt());
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("link".equals(fieldName)) {
      instance.setLink(jsonParser.getValueAsString(null));
    } else if ("nsfw".equals(fieldName)) {
      // nsfw keeps three states: a JSON null stays null, while true or false become a Boolean. The
      // primitive fields instead fall back to Jackson's default of false or 0 when the value is
      // null.
      instance.setNsfw((!(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL)) ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null);
    } else if ("size".equals(fieldName)) {
      instance.setSize(jsonParser.getValueAsLong());
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.getValueAsString(null));
    } else if ("width".equals(fieldName)) {
      instance.setWidth(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(com.syrevo.android.reddit.imgur.ImgurV3ImageItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false, the caller opens and closes the object and this method only writes the fields
    // into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Primitives are written unconditionally, so an item never filled in still emits animated
    // false, height 0, size 0 and width 0.
    jsonGenerator.writeBooleanField("animated", object.isAnimated());
    if (object.getDeletehash() != null) {
      jsonGenerator.writeStringField("deletehash", object.getDeletehash());
    }
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    jsonGenerator.writeNumberField("height", object.getHeight());
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getLink() != null) {
      jsonGenerator.writeStringField("link", object.getLink());
    }
    if (object.getNsfw() != null) {
      jsonGenerator.writeBooleanField("nsfw", object.getNsfw());
    }
    jsonGenerator.writeNumberField("size", object.getSize());
    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    }
    if (object.getType() != null) {
      jsonGenerator.writeStringField("type", object.getType());
    }
    jsonGenerator.writeNumberField("width", object.getWidth());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

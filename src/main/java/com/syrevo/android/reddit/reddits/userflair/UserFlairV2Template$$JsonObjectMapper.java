/*
 * Converts between JSON objects and UserFlairV2Template instances through Jackson's streaming
 * parser and generator, under LoganSquare's JsonMapper contract. parse walks the object one key at
 * a time and hands each key and value to parseField, which sets the matching property and ignores
 * any key it does not know. serialize writes the properties in a fixed order. It leaves out null
 * strings and a null richtext list, but always writes the int and boolean properties. Rich text
 * spans go in both directions through one shared RichTextSpanData mapper.
 */
package com.syrevo.android.reddit.reddits.userflair;

import com.syrevo.android.reddit.things.objects.RichTextSpanData;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class UserFlairV2Template$$JsonObjectMapper extends JsonMapper<UserFlairV2Template> {
  /**
   * Looked up once when the class loads and reused for every span, both when parsing and when
   * serializing.
   */
  private static final JsonMapper<RichTextSpanData> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(RichTextSpanData.class);

  @Override
  public UserFlairV2Template parse(JsonParser jsonParser) throws IOException {
    UserFlairV2Template instance = new UserFlairV2Template();
    // A fresh parser has no current token yet, so it is advanced once. When this is called for a
    // nested object, the caller has already placed the parser on START_OBJECT, so nothing moves.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as JSON null or a string, gives null. skipChildren
    // consumes a whole array or object so the parser ends up past it, and does nothing for a
    // scalar.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // On each pass the current token is a FIELD_NAME, and the nextToken call below moves onto that
    // field's value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Discards whatever parseField left unread, such as the nested object of an unknown key, so
      // the next loop step lands on the next field name. After a richtext array the parser already
      // sits on END_ARRAY, so this call does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UserFlairV2Template instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("allowable_content".equals(fieldName)) {
      // A JSON null or an object or array gives null, and a number is kept as its text.
      instance.setAllowableContent(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("max_emojis".equals(fieldName)) {
      // getValueAsInt converts numeric text such as "3" to 3 and gives 0 for null or text it
      // cannot read.
      instance.setMaxEmojis(jsonParser.getValueAsInt());
    } else if ("mod_only".equals(fieldName)) {
      // true for JSON true or a nonzero integer, otherwise false.
      instance.setModOnly(jsonParser.getValueAsBoolean());
    } else if ("richtext".equals(fieldName)) {
      // Only an array yields a list. JSON null or any other value sets richtext to null and
      // replaces the default empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<RichTextSpanData> collection1 = new ArrayList<RichTextSpanData>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is parsed in place. An element that is not an object is returned as null
          // and added to the list as a null entry.
          RichTextSpanData mapped1 = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(mapped1);
        }
        instance.setRichtext(collection1);
      } else {
        // Recorded as null rather than left at the default, so the template's richtext reads back
        // null.
        instance.setRichtext(null);
      }
    } else if ("text".equals(fieldName)) {
      instance.setText(jsonParser.getValueAsString(null));
    } else if ("text_editable".equals(fieldName)) {
      instance.setTextEditable(jsonParser.getValueAsBoolean());
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(UserFlairV2Template object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false writes only the fields, for a caller that has already opened the enclosing
    // object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAllowableContent() != null) {
      jsonGenerator.writeStringField("allowable_content", object.getAllowableContent());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    // Written even when it is 0, so the value always survives a round trip.
    jsonGenerator.writeNumberField("max_emojis", object.getMaxEmojis());
    jsonGenerator.writeBooleanField("mod_only", object.isModOnly());
    List<RichTextSpanData> list1 = object.getRichtext();
    if (list1 != null) {
      jsonGenerator.writeFieldName("richtext");
      jsonGenerator.writeStartArray();
      for (RichTextSpanData richtextspandata : list1) {
        // Null entries are skipped, so a list parsed with null elements comes back shorter when
        // serialized again.
        if (richtextspandata != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.serialize(richtextspandata, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getText() != null) {
      jsonGenerator.writeStringField("text", object.getText());
    }
    jsonGenerator.writeBooleanField("text_editable", object.isTextEditable());
    if (object.getType() != null) {
      jsonGenerator.writeStringField("type", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

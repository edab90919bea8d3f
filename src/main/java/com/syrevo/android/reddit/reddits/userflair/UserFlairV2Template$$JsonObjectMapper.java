package com.syrevo.android.reddit.reddits.userflair;

import com.syrevo.android.reddit.things.objects.RichTextSpanData;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Unknown JSON keys leave the instance unchanged. String fields stay null when absent, and
 * primitives stay 0 or false.
 */
public final class UserFlairV2Template$$JsonObjectMapper extends JsonMapper<UserFlairV2Template> {
  private static final JsonMapper<RichTextSpanData> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(RichTextSpanData.class);

  @Override
  public UserFlairV2Template parse(JsonParser jsonParser) throws IOException {
    UserFlairV2Template instance = new UserFlairV2Template();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // If the value is not an object, such as JSON null, no template is built and null is returned.
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    // Each pass reads a key, moves to its value and hands it to parseField.
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(UserFlairV2Template instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("allowable_content".equals(fieldName)) {
      instance.setAllowableContent(jsonParser.c0(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.c0(null));
    } else if ("max_emojis".equals(fieldName)) {
      instance.setMaxEmojis(jsonParser.Q());
    } else if ("mod_only".equals(fieldName)) {
      instance.setModOnly(jsonParser.E());
    } else if ("richtext".equals(fieldName)) {
      // A richtext value that is not an array, such as null, replaces the default empty list with
      // null rather than keeping it.
      if (jsonParser.s() == JsonToken.START_ARRAY) {
        ArrayList<RichTextSpanData> collection1 = new ArrayList<RichTextSpanData>();
        while (jsonParser.m0() != JsonToken.END_ARRAY) {
          // An element that the RichTextSpanData mapper returns as null is still added, so the
          // list can hold nulls.
          RichTextSpanData mapped1 = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(mapped1);
        }
        instance.setRichtext(collection1);
      } else {
        instance.setRichtext(null);
      }
    } else if ("text".equals(fieldName)) {
      instance.setText(jsonParser.c0(null));
    } else if ("text_editable".equals(fieldName)) {
      instance.setTextEditable(jsonParser.E());
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(UserFlairV2Template object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    if (object.getAllowableContent() != null) {
      jsonGenerator.V("allowable_content", object.getAllowableContent());
    }
    if (object.getId() != null) {
      jsonGenerator.V("id", object.getId());
    }
    // The primitive fields are always written, even when 0 or false. The string fields are written
    // only when non-null.
    jsonGenerator.F("max_emojis", object.getMaxEmojis());
    jsonGenerator.e("mod_only", object.isModOnly());
    List<RichTextSpanData> list1 = object.getRichtext();
    if (list1 != null) {
      jsonGenerator.r("richtext");
      jsonGenerator.P();
      for (RichTextSpanData richtextspandata : list1) {
        // Null elements are dropped on write, so a write then read can return a shorter list.
        if (richtextspandata != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.serialize(richtextspandata, jsonGenerator, true);
        }
      }
      jsonGenerator.j();
    }
    if (object.getText() != null) {
      jsonGenerator.V("text", object.getText());
    }
    jsonGenerator.e("text_editable", object.isTextEditable());
    if (object.getType() != null) {
      jsonGenerator.V("type", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}

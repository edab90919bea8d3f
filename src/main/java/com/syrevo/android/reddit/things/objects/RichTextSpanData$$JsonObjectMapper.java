package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Keys not handled in parseField are ignored, and known keys may arrive in any order.
 */
public final class RichTextSpanData$$JsonObjectMapper extends JsonMapper<RichTextSpanData> {
  @Override
  public RichTextSpanData parse(JsonParser jsonParser) throws g_2 {
    RichTextSpanData instance = new RichTextSpanData();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      // Input that is not a JSON object yields null rather than an empty span.
      return null;
    }
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    // Sanitizing happens after the loop, so for a repeated key it sees only the last value.
    instance.unescapeFields();
    return instance;
  }

  @Override
  public void parseField(RichTextSpanData instance, String fieldName, JsonParser jsonParser) {
    if ("a".equals(fieldName)) {
      instance.setAlias(jsonParser.c0(null));
    } else if ("t".equals(fieldName)) {
      instance.setText(jsonParser.c0(null));
    } else if ("e".equals(fieldName)) {
      instance.setType(jsonParser.c0(null));
    } else if ("u".equals(fieldName)) {
      instance.setUrl(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(RichTextSpanData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // Null fields are omitted, so keys absent on input stay absent on output.
    if (object.getAlias() != null) {
      jsonGenerator.V("a", object.getAlias());
    }
    if (object.getText() != null) {
      jsonGenerator.V("t", object.getText());
    }
    if (object.getType() != null) {
      jsonGenerator.V("e", object.getType());
    }
    if (object.getUrl() != null) {
      jsonGenerator.V("u", object.getUrl());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}

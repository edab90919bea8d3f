/*
 * Reads and writes a LabeledMultiSubreddit as a JSON object whose only recognised key is "name".
 * parse drives the field loop and parseField sets the name, while serialize writes it back.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class LabeledMultiSubreddit$$JsonObjectMapper extends JsonMapper<LabeledMultiSubreddit> {

  @Override
  public LabeledMultiSubreddit parse(JsonParser jsonParser) throws IOException {
    LabeledMultiSubreddit instance = new LabeledMultiSubreddit();
    if (jsonParser.getCurrentToken() == null) {
        jsonParser.nextToken();
    }
    // A non-object value, such as a JSON null inside a parent's subreddits array, is skipped and
    // returns null. The parent then stores that null as an entry.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
        jsonParser.skipChildren();
        return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = jsonParser.getCurrentName();
        jsonParser.nextToken();
        parseField(instance, fieldName, jsonParser);
        // Skips an object or array under any key other than "name" so the loop stays on field
        // names.
        jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LabeledMultiSubreddit instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(LabeledMultiSubreddit object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    // A null name produces an empty object, {}.
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (writeStartAndEnd) {
        jsonGenerator.writeEndObject();
    }
  }
}

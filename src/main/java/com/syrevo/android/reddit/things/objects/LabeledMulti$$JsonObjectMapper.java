/*
 * Reads and writes a LabeledMulti as a JSON object with snake_case keys. parse walks the object's
 * fields and passes each value to parseField, which sets the matching property and hands each
 * element of the "subreddits" array to the LabeledMultiSubreddit mapper. serialize writes the
 * properties back in a fixed order under the same keys.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class LabeledMulti$$JsonObjectMapper extends JsonMapper<LabeledMulti> {
  /**
   * Looked up once when the class loads and shared by parse and serialize for the nested subreddit
   * objects.
   */
  private static final JsonMapper<LabeledMultiSubreddit> LABELED_MULTI_SUBREDDIT_MAPPER = LoganSquare.mapperFor(LabeledMultiSubreddit.class);

  @Override
  public LabeledMulti parse(JsonParser jsonParser) throws IOException {
    LabeledMulti instance = new LabeledMulti();
    // A fresh parser has no current token yet, so it is advanced once; a parser already on a
    // value, as when this mapper is nested, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
        jsonParser.nextToken();
    }
    // Any value other than an object, such as JSON null or an array, is skipped whole and yields
    // null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
        jsonParser.skipChildren();
        return null;
    }
    // Each pass starts on a field name, steps to its value and lets parseField read it.
    // skipChildren then jumps over an object or array under an unrecognised key, so the loop
    // resumes at the next field name.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = jsonParser.getCurrentName();
        jsonParser.nextToken();
        parseField(instance, fieldName, jsonParser);
        jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LabeledMulti instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("can_edit".equals(fieldName)) {
      // Jackson's getValueAsBoolean gives false when the value cannot be read as a boolean;
      // getValueAsLong below likewise gives 0.
      instance.setCanEdit(jsonParser.getValueAsBoolean());
    } else if ("created".equals(fieldName)) {
      instance.setCreated(jsonParser.getValueAsLong());
    } else if ("created_utc".equals(fieldName)) {
      instance.setCreatedUtc(jsonParser.getValueAsLong());
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("path".equals(fieldName)) {
      instance.setPath(jsonParser.getValueAsString(null));
    } else if ("subreddits".equals(fieldName)) {
      // Each element is parsed in place, so a JSON null element becomes a null entry. An empty
      // array gives a zero-length array, and any non-array value, null included, clears the field.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<LabeledMultiSubreddit> list = new ArrayList<LabeledMultiSubreddit>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(LABELED_MULTI_SUBREDDIT_MAPPER.parse(jsonParser));
        }
        instance.setSubreddits(list.toArray(new LabeledMultiSubreddit[list.size()]));
      } else {
        instance.setSubreddits(null);
      }
    } else if ("visibility".equals(fieldName)) {
      instance.setVisibility(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(LabeledMulti object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    // The boolean and both numbers are always written, so an absent value comes back as false or
    // 0; string and array fields are left out when null.
    jsonGenerator.writeBooleanField("can_edit", object.isCanEdit());
    jsonGenerator.writeNumberField("created", object.getCreated());
    jsonGenerator.writeNumberField("created_utc", object.getCreatedUtc());
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getPath() != null) {
      jsonGenerator.writeStringField("path", object.getPath());
    }
    LabeledMultiSubreddit[] lsubreddits = object.getSubreddits();
    if (lsubreddits != null) {
      jsonGenerator.writeFieldName("subreddits");
      jsonGenerator.writeStartArray();
      for (LabeledMultiSubreddit element : lsubreddits) {
        // Null entries are dropped, so a stored array of [a, null, b] is written as two objects.
        if (element != null) {
          LABELED_MULTI_SUBREDDIT_MAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getVisibility() != null) {
      jsonGenerator.writeStringField("visibility", object.getVisibility());
    }
    if (writeStartAndEnd) {
        jsonGenerator.writeEndObject();
    }
  }
}

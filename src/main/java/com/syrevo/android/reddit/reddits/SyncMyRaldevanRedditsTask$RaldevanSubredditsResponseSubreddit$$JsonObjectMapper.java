/*
 * Maps one subreddit entry between JSON and its object, reading icon, id, name, lastUpdated and
 * subscribers and ignoring any other field. parseField and serialize share a Date converter that
 * LoganSquare supplies on first use.
 */
package com.syrevo.android.reddit.reddits;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

public final class SyncMyRaldevanRedditsTask$RaldevanSubredditsResponseSubreddit$$JsonObjectMapper
        extends JsonMapper<SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit> {
  private static TypeConverter<Date> dateTypeConverter;

  /**
   * Fetches the registered Date converter the first time a date is read or written and reuses it
   * afterwards.
   */
  private static final TypeConverter<Date> getDateTypeConverter() {
    if (dateTypeConverter == null) {
      dateTypeConverter = LoganSquare.typeConverterFor(Date.class);
    }
    return dateTypeConverter;
  }

  @Override
  public SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit parse(JsonParser parser)
          throws IOException {
    SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit instance;
    instance = new SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit();
    if (parser.getCurrentToken() == null) {
      parser.nextToken();
    }
    // A non-object value, such as a bare string, is skipped and returns null, so the enclosing map
    // then holds a null entry for that key.
    if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
      parser.skipChildren();
      return null;
    }
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = parser.getCurrentName();
      parser.nextToken();
      parseField(instance, fieldName, parser);
      parser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit instance,
                         String fieldName, JsonParser parser) throws IOException {
    if ("icon".equals(fieldName)) {
      // getValueAsString with a null default turns a JSON null, or a value with no scalar text
      // such as an object, into null.
      instance.icon = parser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = parser.getValueAsString(null);
    } else if ("lastUpdated".equals(fieldName)) {
      instance.lastUpdated = getDateTypeConverter().parse(parser);
    } else if ("name".equals(fieldName)) {
      instance.name = parser.getValueAsString(null);
    } else if ("subscribers".equals(fieldName)) {
      // A missing field keeps the primitive default of 0, and Jackson also returns 0 when the
      // value cannot be read as a number.
      instance.subscribers = parser.getValueAsLong();
    }
  }

  @Override
  public void serialize(SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit object,
                        JsonGenerator jsonGenerator, boolean writeStartAndEnd)
          throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings and dates are left out of the output rather than written as JSON null.
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    } 
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    } 
    if (object.lastUpdated != null) {
      getDateTypeConverter().serialize(object.lastUpdated, "lastUpdated", true, jsonGenerator);
    } 
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    } 
    // Being a primitive, subscribers is always written, so an entry parsed without it comes back
    // out with 0.
    jsonGenerator.writeNumberField("subscribers", object.subscribers);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Reads and writes the response object whose one mapped field is a map from JSON keys to subreddit
 * entries, passing each entry to the subreddit mapper. parse walks the top-level object and hands
 * every field to parseField, which builds the map only for the "subreddits" key; serialize writes
 * the same layout back out.
 */
package com.syrevo.android.reddit.reddits;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class SyncMyRaldevanRedditsTask$RaldevanSubredditsResponse$$JsonObjectMapper
        extends JsonMapper<SyncMyRaldevanRedditsTask.RaldevanSubredditsResponse> {
  
  /**
   * Looked up once when the class loads and shared by parseField and serialize for every map
   * value.
   */
  private static final JsonMapper<SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit>
      SUBREDDIT_MAPPER =
      LoganSquare.mapperFor(SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit.class);

  @Override
  public SyncMyRaldevanRedditsTask.RaldevanSubredditsResponse parse(JsonParser parser)
          throws IOException {
    SyncMyRaldevanRedditsTask.RaldevanSubredditsResponse instance;
    instance = new SyncMyRaldevanRedditsTask.RaldevanSubredditsResponse();
    // A fresh parser has no current token yet, so it is moved once onto the first token before the
    // object check.
    if (parser.getCurrentToken() == null) {
      parser.nextToken();
    }
    // Anything other than an object, such as a bare array or JSON null, is skipped whole and
    // yields null instead of an empty response.
    if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
      parser.skipChildren();
      return null;
    }
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = parser.getCurrentName();
      parser.nextToken();
      parseField(instance, fieldName, parser);
      // After parseField, this skips the rest of any object or array value it did not consume, so
      // unknown nested fields don't throw the loop off its field names.
      parser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SyncMyRaldevanRedditsTask.RaldevanSubredditsResponse instance,
                         String fieldName, JsonParser parser) throws IOException {
    if ("subreddits".equals(fieldName)) {
      // A non-object value for subreddits, including JSON null or an array, leaves the field null
      // rather than an empty map.
      if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
        Map<String, SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit> map =
            new HashMap<String, SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit>();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          // Keys come straight from the JSON field names, and a repeated key overwrites the
          // earlier entry; for {"a":{...},"b":null} the map gets two entries, with "b" mapped to
          // null.
          String key = parser.getText();
          parser.nextToken();
          if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map.put(key, null);
          } else {
            map.put(key, SUBREDDIT_MAPPER.parse(parser));
          }
        }
        instance.subreddits = map;
      } else {
        instance.subreddits = null;
      }
    }
  }

  @Override
  public void serialize(SyncMyRaldevanRedditsTask.RaldevanSubredditsResponse instance,
                        JsonGenerator jsonGenerator, boolean writeStartAndEnd)
          throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    Map<String, SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit> lslocalsubreddits =
        instance.subreddits;
    // A null map is left out entirely instead of being written as "subreddits": null, while an
    // empty map writes an empty object.
    if (lslocalsubreddits != null) {
      jsonGenerator.writeFieldName("subreddits");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, SyncMyRaldevanRedditsTask.RaldevanSubredditsResponseSubreddit> entry :
          lslocalsubreddits.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          SUBREDDIT_MAPPER.serialize(entry.getValue(), jsonGenerator, true);
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Reads and writes the outer envelope of a more-comments reply, an object whose only recognised
 * key is "json". That key's value is handed to the MoreCommentsResponseJson mapper.
 */
package com.syrevo.android.reddit.comments.more;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class MoreCommentsResponse$$JsonObjectMapper extends JsonMapper<MoreCommentsResponse> {
  private static final JsonMapper<MoreCommentsResponseJson> JSON_MAPPER = LoganSquare.mapperFor(MoreCommentsResponseJson.class);

  @Override
  public MoreCommentsResponse parse(JsonParser jp) throws IOException {
    MoreCommentsResponse instance = new MoreCommentsResponse();
    // Primes the parser on a fresh stream; a value that is not an object is skipped and yields
    // null instead of an instance.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // skipChildren moves past the whole value of an unrecognised key, so unknown nested objects
      // or arrays do not derail the field loop.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MoreCommentsResponse instance, String fieldName, JsonParser jp) throws IOException {
    if ("json".equals(fieldName)) {
      instance.setJson(JSON_MAPPER.parse(jp));
    }
  }

  @Override
  public void serialize(MoreCommentsResponse object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller embed these fields in an object it already opened; a null json
    // is left out entirely.
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.getJson() != null) {
      jgen.writeFieldName("json");
      JSON_MAPPER.serialize(object.getJson(), jgen, true);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}

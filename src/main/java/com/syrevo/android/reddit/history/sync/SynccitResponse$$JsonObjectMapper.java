/*
 * Reads and writes SynccitResponse as JSON with Jackson's streaming parser for LoganSquare. parse
 * walks one object's fields and passes each to parseField, which keeps only success and error as
 * strings. serialize writes back just the fields that are non-null.
 */
package com.syrevo.android.reddit.history.sync;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SynccitResponse$$JsonObjectMapper extends JsonMapper<SynccitResponse> {

  @Override
  public SynccitResponse parse(JsonParser jsonParser) throws IOException {
    SynccitResponse instance = new SynccitResponse();
    // A fresh parser has no current token yet, so it is advanced once; a parser already on a token
    // is used from there.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, for example an array or a bare string, is skipped whole and gives
    // null, not an empty reply.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // A field parseField ignored may leave the parser on the start of a nested object or array;
      // skipChildren steps past it so the next token is the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SynccitResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("success".equals(fieldName)) {
      // A number or boolean comes back as its text; a JSON null, an object or an array gives null.
      instance.success = jsonParser.getValueAsString(null);
    } else if ("error".equals(fieldName)) {
      instance.error = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(SynccitResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.success != null) {
      jsonGenerator.writeStringField("success", object.success);
    }
    if (object.error != null) {
      jsonGenerator.writeStringField("error", object.error);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

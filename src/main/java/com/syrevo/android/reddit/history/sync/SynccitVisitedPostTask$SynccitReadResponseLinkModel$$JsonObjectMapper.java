/*
 * Reads and writes the Synccit read-link model as a JSON object whose only mapped key is "id",
 * using Jackson streaming tokens. parse walks the object's keys and hands each value to
 * parseField, and serialize writes the id back out.
 */
package com.syrevo.android.reddit.history.sync;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SynccitVisitedPostTask$SynccitReadResponseLinkModel$$JsonObjectMapper extends JsonMapper<SynccitVisitedPostTask.SynccitReadResponseLinkModel> {

  @Override
  public SynccitVisitedPostTask.SynccitReadResponseLinkModel parse(JsonParser jsonParser) throws java.io.IOException {
    SynccitVisitedPostTask.SynccitReadResponseLinkModel instance = new SynccitVisitedPostTask.SynccitReadResponseLinkModel();
    // When the parser has not been advanced yet, step onto the first token so the START_OBJECT
    // check sees real input.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as an array or a bare string, is skipped with its
    // children and gives null instead of a model.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren passes over a nested object or array value left by an unknown key, so the
      // next nextToken lands on a key or on END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SynccitVisitedPostTask.SynccitReadResponseLinkModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys other than "id" are ignored, and a JSON null id leaves linkId null.
    if ("id".equals(fieldName)) {
      instance.linkId = (jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(SynccitVisitedPostTask.SynccitReadResponseLinkModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the field is written into an object the caller has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null linkId omits the "id" key entirely instead of writing null.
    if (object.linkId != null) {
      jsonGenerator.writeStringField("id", object.linkId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

package com.syrevo.android.reddit.history.sync;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Reads and writes only the "id" field. Every other field is passed over.
 */
public final class SynccitVisitedPostTask$SynccitReadResponseLinkModel$$JsonObjectMapper extends JsonMapper<SynccitVisitedPostTask.SynccitReadResponseLinkModel> {

  @Override
  public SynccitVisitedPostTask.SynccitReadResponseLinkModel parse(JsonParser jsonParser) throws w6.g_2 {
    SynccitVisitedPostTask.SynccitReadResponseLinkModel instance = new SynccitVisitedPostTask.SynccitReadResponseLinkModel();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(SynccitVisitedPostTask.SynccitReadResponseLinkModel instance, String fieldName, JsonParser jsonParser) {
    if ("id".equals(fieldName)) {
      // A missing id leaves linkId null. A non-scalar value also yields null, since that is the
      // default passed in.
      instance.linkId = (jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(SynccitVisitedPostTask.SynccitReadResponseLinkModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // A null linkId leaves "id" out of the output rather than writing a JSON null.
    if (object.linkId != null) {
      jsonGenerator.writeStringField("id", object.linkId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}

/*
 * Reads and writes SubscribeOnlyResponse as JSON with Jackson's streaming parser through
 * LoganSquare's JsonMapper. parse walks the fields of the top-level object and hands each one to
 * parseField, which fills the instance through its setters. Items of the "results" array are
 * delegated to the SubscribeEachResponse mapper. serialize writes the same two fields back.
 */
package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class SubscribeOnlyResponse$$JsonObjectMapper extends JsonMapper<SubscribeOnlyResponse> {
  /**
   * The element mapper is looked up once and reused for every array item in both directions.
   */
  private static final JsonMapper<SubscribeEachResponse> COM_SYREVO_ANDROID_REDDIT_NOTIFYNEW_SUBSCRIBEEACHRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(SubscribeEachResponse.class);

	@Override
	public SubscribeOnlyResponse parse(JsonParser jsonParser) throws IOException {
		SubscribeOnlyResponse instance = new SubscribeOnlyResponse();
		// If the parser has not started yet, it is advanced to the first token.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// If the value is not an object, it is skipped and null is returned instead of an
		// instance.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// For unknown fields this discards any nested object or array. For fields already
			// consumed, the parser sits on a scalar or the closing bracket, so the call is a
			// no-op.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(SubscribeOnlyResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("results".equals(fieldName)) {
			// If "results" is not an array, for example JSON null, the list is set to null.
			ArrayList<SubscribeEachResponse> collection0 = null;
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				collection0 = new ArrayList<SubscribeEachResponse>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					SubscribeEachResponse item1;
					// Each array element is parsed by the element mapper. An element that is not
					// an object comes back as null and is still added.
					item1 = COM_SYREVO_ANDROID_REDDIT_NOTIFYNEW_SUBSCRIBEEACHRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
					collection0.add(item1);
				}
			}
			instance.setResults(collection0);
		} else if ("success".equals(fieldName)) {
			// A value that is not a boolean is read as false.
			instance.setSuccess(jsonParser.getValueAsBoolean());
		}
	}

	@Override
	public void serialize(SubscribeOnlyResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		List<SubscribeEachResponse> lslocalResults = object.getResults();
		// A null list leaves out the "results" field and null elements are skipped. "success" is
		// always written.
		if (lslocalResults != null) {
			jsonGenerator.writeFieldName("results");
			jsonGenerator.writeStartArray();
			for (SubscribeEachResponse element0 : lslocalResults) {
				if (element0 != null) {
					COM_SYREVO_ANDROID_REDDIT_NOTIFYNEW_SUBSCRIBEEACHRESPONSE__JSONOBJECTMAPPER.serialize(element0, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		jsonGenerator.writeBooleanField("success", object.getSuccess());
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}

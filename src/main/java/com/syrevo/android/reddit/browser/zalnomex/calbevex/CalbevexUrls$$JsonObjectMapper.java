/*
 * Converts CalbevexUrls to and from a JSON object with six optional string keys. parse moves
 * through one object's keys and passes each key and its value to parseField, which calls the
 * matching setter. serialize reads the same getters and writes only the non-null ones, so parsing
 * its output restores the same six values.
 */
package com.syrevo.android.reddit.browser.zalnomex.calbevex;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * JSON mapper for CalbevexUrls. Each of the six string keys maps to its setter, and unknown keys
 * are skipped.
 */
public final class CalbevexUrls$$JsonObjectMapper extends JsonMapper<CalbevexUrls> {
	@Override
	public CalbevexUrls parse(JsonParser jsonParser) throws IOException {
		CalbevexUrls instance = new CalbevexUrls();
		// Advances a fresh parser onto its first token; nested calls from the CalbevexItem mapper
		// arrive already positioned on the value.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			// Returns null for anything but an object; skipChildren moves past an array so the
			// enclosing parse stays in step.
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// Known keys read scalars, so this acts only when a value is an object or array; for
			// example, "hd": {"x":1} sets hd to null and the whole object is skipped.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(CalbevexUrls instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("gif".equals(fieldName)) {
			// getValueAsString(null) maps JSON null, objects and arrays to null, and returns
			// numbers or booleans as their text.
			instance.setGif(jsonParser.getValueAsString(null));
		} else if ("hd".equals(fieldName)) {
			instance.setHd(jsonParser.getValueAsString(null));
		} else if ("poster".equals(fieldName)) {
			instance.setPoster(jsonParser.getValueAsString(null));
		} else if ("sd".equals(fieldName)) {
			instance.setSd(jsonParser.getValueAsString(null));
		} else if ("thumbnail".equals(fieldName)) {
			instance.setThumbnail(jsonParser.getValueAsString(null));
		} else if ("vthumbnail".equals(fieldName)) {
			instance.setVthumbnail(jsonParser.getValueAsString(null));
        }
	}

	@Override
	public void serialize(CalbevexUrls object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// Null URLs are left out rather than written as JSON null.
		if (object.getGif() != null) {
			jsonGenerator.writeStringField("gif", object.getGif());
		}
		if (object.getHd() != null) {
			jsonGenerator.writeStringField("hd", object.getHd());
		}
        if (object.getPoster() != null) {
            jsonGenerator.writeStringField("poster", object.getPoster());
        }
		if (object.getSd() != null) {
			jsonGenerator.writeStringField("sd", object.getSd());
		}
        if (object.getThumbnail() != null) {
            jsonGenerator.writeStringField("thumbnail", object.getThumbnail());
        }
		if (object.getVthumbnail() != null) {
			jsonGenerator.writeStringField("vthumbnail", object.getVthumbnail());
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}

package com.syrevo.android.reddit.browser.zalnomex.calbevex;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;

/**
 * JSON mapper for CalbevexUrls. Each of the six string keys maps to its setter, and unknown keys
 * are skipped.
 */
public final class CalbevexUrls$$JsonObjectMapper extends JsonMapper<CalbevexUrls> {
	@Override
	public CalbevexUrls parse(JsonParser jsonParser) throws IOException {
		CalbevexUrls instance = new CalbevexUrls();
		if (jsonParser.s() == null) {
			jsonParser.m0();
		}
		// Input that is not an object, including JSON null, returns null, which leaves the
		// parent's urls null.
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
	public void parseField(CalbevexUrls instance, String fieldName, JsonParser jsonParser) {
		// Keys are compared exactly, so "HD" or "thumbnail_url" would not match.
		if ("gif".equals(fieldName)) {
			instance.setGif(jsonParser.c0(null));
		} else if ("hd".equals(fieldName)) {
			instance.setHd(jsonParser.c0(null));
		} else if ("poster".equals(fieldName)) {
			instance.setPoster(jsonParser.c0(null));
		} else if ("sd".equals(fieldName)) {
			instance.setSd(jsonParser.c0(null));
		} else if ("thumbnail".equals(fieldName)) {
			instance.setThumbnail(jsonParser.c0(null));
		} else if ("vthumbnail".equals(fieldName)) {
			instance.setVthumbnail(jsonParser.c0(null));
        }
	}

	@Override
	public void serialize(CalbevexUrls object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.Q();
		}
		// Null URLs are left out of the output rather than written as JSON null.
		if (object.getGif() != null) {
			jsonGenerator.V("gif", object.getGif());
		}
		if (object.getHd() != null) {
			jsonGenerator.V("hd", object.getHd());
		}
        if (object.getPoster() != null) {
            jsonGenerator.V("poster", object.getPoster());
        }
		if (object.getSd() != null) {
			jsonGenerator.V("sd", object.getSd());
		}
        if (object.getThumbnail() != null) {
            jsonGenerator.V("thumbnail", object.getThumbnail());
        }
		if (object.getVthumbnail() != null) {
			jsonGenerator.V("vthumbnail", object.getVthumbnail());
		}
		if (writeStartAndEnd) {
			jsonGenerator.q();
		}
	}
}

package com.syrevo.android.reddit.comments.more;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * LoganSquare mapper for MoreCommentsResponse.
 */
public final class MoreCommentsResponse$$JsonObjectMapper extends JsonMapper<MoreCommentsResponse> {
  private static final JsonMapper<MoreCommentsResponseJson> JSON_MAPPER = LoganSquare.mapperFor(MoreCommentsResponseJson.class);

  @Override
  public MoreCommentsResponse parse(h_2 jp) throws g_2 {
    MoreCommentsResponse instance = new MoreCommentsResponse();
    if (jp.s() == null) {
      jp.m0();
    }
    // Any value other than an object yields null, not an empty instance.
    if (jp.s() != k_2.START_OBJECT) {
      jp.r0();
      return null;
    }
    // Fields are read until END_OBJECT. Keys other than "json" reach parseField and are ignored.
    while (jp.m0() != k_2.END_OBJECT) {
      String fieldName = jp.r();
      jp.m0();
      parseField(instance, fieldName, jp);
      jp.r0();
    }
    return instance;
  }

  @Override
  public void parseField(MoreCommentsResponse instance, String fieldName, h_2 jp) throws g_2 {
    if ("json".equals(fieldName)) {
      instance.setJson(JSON_MAPPER.parse(jp));
    }
  }

  @Override
  public void serialize(MoreCommentsResponse object, e_2 jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.Q();
    }
    // A null json field is left out of the output, not written as null.
    if (object.getJson() != null) {
      jgen.r("json");
      JSON_MAPPER.serialize(object.getJson(), jgen, true);
    }
    if (writeStartAndEnd) {
      jgen.q();
    }
  }
}

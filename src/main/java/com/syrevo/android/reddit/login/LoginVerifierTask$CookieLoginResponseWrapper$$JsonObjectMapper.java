/*
 * Maps the "json" body of the login reply, which holds a "data" object and an "errors" array.
 * parseField hands "data" to the CookieLoginResponse mapper and turns "errors" into a list, with
 * each element read by the type converter LoganSquare gives for RedditPostResponseError. serialize
 * does the reverse and leaves out null parts. For
 * {"data":{"modhash":"m","cookie":"c"},"errors":[]} the result has data with both strings set and
 * an empty, non-null errors list.
 */
package com.syrevo.android.reddit.login;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class LoginVerifierTask$CookieLoginResponseWrapper$$JsonObjectMapper extends JsonMapper<LoginVerifierTask.CookieLoginResponseWrapper> {
  /**
   * Looked up once when the class loads and shared by parse and serialize.
   */
  private static final JsonMapper<LoginVerifierTask.CookieLoginResponse> COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(LoginVerifierTask.CookieLoginResponse.class);
  @Override
  public LoginVerifierTask.CookieLoginResponseWrapper parse(JsonParser jsonParser) throws IOException {
    LoginVerifierTask.CookieLoginResponseWrapper instance = new LoginVerifierTask.CookieLoginResponseWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // This is the same guard as in the other mappers: a non-object value yields null instead of a
    // wrapper.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LoginVerifierTask.CookieLoginResponseWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("errors".equals(fieldName)) {
      ArrayList<RedditPostResponseError> arrayList;
      // A JSON null or any other non-array value for "errors" leaves the list null, while an empty
      // array gives an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        arrayList = new ArrayList<RedditPostResponseError>();
        // Each nextToken moves onto the next element's first token, which the converter reads
        // from; the loop stops at the closing bracket.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          RedditPostResponseError item;
          item = getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().parse(jsonParser);
          arrayList.add(item);
        }
      } else {
        arrayList = null;
      }
      instance.errors = arrayList;
    }
  }

  @Override
  public void serialize(LoginVerifierTask.CookieLoginResponseWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeFieldName("data");
      // Passing true gives the nested data its own braces after the field name.
      COM_SYREVO_ANDROID_REDDIT_LOGIN_LOGINVERIFIERTASK_COOKIELOGINRESPONSE__JSONOBJECTMAPPER.serialize(object.getData(), jsonGenerator, true);
    }
    List<RedditPostResponseError> lslist = object.getErrors();
    if (lslist != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();
      for (RedditPostResponseError lsElement : lslist) {
        // Null entries are left out, so a list of one error and one null is written as a
        // one-element array.
        if (lsElement != null) {
          // A null field name with false writes the error as a bare array element.
          getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter().serialize(lsElement, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  private static TypeConverter<RedditPostResponseError> com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  /**
   * Fetched on the first call and reused after that; the field stays null until an "errors" array
   * is read or written.
   */
  private static final TypeConverter<RedditPostResponseError> getcom_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter() {
    if (com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter == null) {
      com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter = LoganSquare.typeConverterFor(RedditPostResponseError.class);
    }
    return com_syrevo_android_reddit_things_postresponse_RedditPostResponseError_type_converter;
  }
}

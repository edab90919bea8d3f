/*
 * Turns a timestamp string from a JSON value into a Date, and writes a Date back as a string,
 * through one SimpleDateFormat per thread with a fixed UTC pattern. parse first rewrites the input
 * into a shape that pattern accepts, while serialize formats directly with the pattern.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

/**
 * Converts raldevan timestamps to and from Date. Output uses UTC with milliseconds and an offset
 * without a colon, for example ".123+0000", which parse accepts again.
 */
public class RaldevanDateTypeConverter implements TypeConverter<java.util.Date> {

  /**
   * SimpleDateFormat keeps mutable state while parsing and formatting, so each thread gets its own
   * instance, created lazily on its first get().
   */
  private final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
    @Override
    protected DateFormat initialValue() {
      return createDateFormat();
    }
  };

  /**
   * Example: "2017-03-01T12:00:00.123456+00:00" becomes "2017-03-01T12:00:00.123+0000". The first
   * step only fires when six fractional digits are directly followed by "+".
   */
  private String normalizeDateString(String rawDateString) {
    return rawDateString
            // Strip microseconds, keep only milliseconds
            .replaceAll("\\.(\\d{3})\\d{3}\\+", ".$1+")
            // Strip colon from timezone offset
            .replaceAll("(\\+|\\-)(\\d{2}):(\\d{2})", "$1$2$3");
  }

  private DateFormat createDateFormat() {
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    return df;
  }

  @Override
  public Date parse(JsonParser jsonParser) throws IOException {
    String dateString = jsonParser.getValueAsString(null);
    // Non-string values such as JSON null give null here. Text that still fails to parse after
    // normalizing also yields null rather than an exception.
    if (dateString == null) return null;
    try {
      dateString = normalizeDateString(dateString);
      return dateFormat.get().parse(dateString);
    } catch (ParseException e) {
      return null;
    }
  }

  @Override
  public void serialize(Date object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
    if (fieldName != null && object != null) {
      jsonGenerator.writeStringField(fieldName, dateFormat.get().format(object));
    } else if (object != null) {
      jsonGenerator.writeString(dateFormat.get().format(object));
    } else {
      // A null date with a field name writes "name": null, so the key is still emitted.
      if (fieldName != null) {
        jsonGenerator.writeFieldName(fieldName);
      }
      jsonGenerator.writeNull();
    }
  }
}

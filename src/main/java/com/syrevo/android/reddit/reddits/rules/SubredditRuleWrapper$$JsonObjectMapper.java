/*
 * Maps SubredditRuleWrapper to and from JSON: a "rules" array of rule objects and a "site_rules"
 * array of strings. Each rule element is delegated to the SubredditRule mapper, which is looked up
 * once and kept in a static field. parse follows the same object walk as the rule mapper, and
 * parseField turns each array into an ArrayList.
 */
package com.syrevo.android.reddit.reddits.rules;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class SubredditRuleWrapper$$JsonObjectMapper extends JsonMapper<SubredditRuleWrapper> {
  private static final JsonMapper<SubredditRule> SUBREDDIT_RULE_MAPPER = LoganSquare.mapperFor(SubredditRule.class);

  @Override
  public SubredditRuleWrapper parse(JsonParser jsonParser) throws IOException {
    SubredditRuleWrapper instance = new SubredditRuleWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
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
  public void parseField(SubredditRuleWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("rules".equals(fieldName)) {
      // A non-array value, including JSON null, sets the list to null. An empty array gives an
      // empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<SubredditRule> collection1 = new ArrayList<SubredditRule>();
        // Each nextToken moves onto the next element's START_OBJECT, and the nested parse consumes
        // up to that element's END_OBJECT. A non-object element makes the nested parse return
        // null, and that null is added as an entry.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          SubredditRule object = SUBREDDIT_RULE_MAPPER.parse(jsonParser);
          collection1.add(object);
        }
        instance.setRules(collection1);
      } else {
        instance.setRules(null);
      }
    } else if ("site_rules".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection2 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element is added as a null entry.
          collection2.add(jsonParser.getValueAsString(null));
        }
        instance.setSiteRules(collection2);
      } else {
        instance.setSiteRules(null);
      }
    }
  }

  @Override
  public void serialize(SubredditRuleWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null list leaves its key out entirely. Null entries inside a list are skipped, so a list
    // of three with one null is written as an array of two.
    List<SubredditRule> lklistRules = object.getRules();
    if (lklistRules != null) {
      jsonGenerator.writeFieldName("rules");
      jsonGenerator.writeStartArray();
      for (SubredditRule lkobjectrules : lklistRules) {
        if (lkobjectrules != null) {
          // Passing true gives each rule its own braces inside the array.
          SUBREDDIT_RULE_MAPPER.serialize(lkobjectrules, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<String> lklistSiteRules = object.getSiteRules();
    if (lklistSiteRules != null) {
      jsonGenerator.writeFieldName("site_rules");
      jsonGenerator.writeStartArray();
      for (String lkobjectsiteRules : lklistSiteRules) {
        if (lkobjectsiteRules != null) {
          jsonGenerator.writeString(lkobjectsiteRules);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

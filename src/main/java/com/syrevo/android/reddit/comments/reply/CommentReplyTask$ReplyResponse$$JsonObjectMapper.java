package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * Maps the "data" object that holds the created things array.
 */
public final class CommentReplyTask$ReplyResponse$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyResponse> {
  private static final JsonMapper<CommentReplyTask.ReplyThingWrapper> COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYTHINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyThingWrapper.class);

  @Override
  public CommentReplyTask.ReplyResponse parse(h_2 jsonParser) throws g_2 {
    CommentReplyTask.ReplyResponse instance = new CommentReplyTask.ReplyResponse();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    if (jsonParser.s() != k_2.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    while (jsonParser.m0() != k_2.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(CommentReplyTask.ReplyResponse instance, String fieldName, h_2 jsonParser) throws g_2 {
    if ("things".equals(fieldName)) {
      // A non-array value, including JSON null, leaves things null. An empty array gives a
      // zero-length array, which parseResponse cannot index.
      if (jsonParser.s() == k_2.START_ARRAY) {
        ArrayList<CommentReplyTask.ReplyThingWrapper> collection1 = new ArrayList<CommentReplyTask.ReplyThingWrapper>();
        while (jsonParser.m0() != k_2.END_ARRAY) {
          // An element that is not an object parses to null and is still added, so the array can
          // contain null entries.
          CommentReplyTask.ReplyThingWrapper item1 = COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYTHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.things = (CommentReplyTask.ReplyThingWrapper[]) collection1.toArray(new CommentReplyTask.ReplyThingWrapper[collection1.size()]);
      } else {
        instance.things = null;
      }
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    CommentReplyTask.ReplyThingWrapper[] lsetThings = object.things;
    // A null array is omitted, while null elements inside it are skipped. Serialising and parsing
    // again can therefore shorten the array.
    if (lsetThings != null) {
      jsonGenerator.r("things");
      jsonGenerator.P();
      for (CommentReplyTask.ReplyThingWrapper element1 : lsetThings) {
        if (element1 != null) {
          COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYTHINGWRAPPER__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.j();
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}

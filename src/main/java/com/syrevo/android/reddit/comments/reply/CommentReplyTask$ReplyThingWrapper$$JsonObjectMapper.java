package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * Maps one element of the things array, which nests the comment under "data".
 */
public final class CommentReplyTask$ReplyThingWrapper$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyThingWrapper> {
  private static final JsonMapper<CommentReplyTask.ReplyThing> COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYTHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyThing.class);

  @Override
  public CommentReplyTask.ReplyThingWrapper parse(h_2 jsonParser) throws g_2 {
    CommentReplyTask.ReplyThingWrapper instance = new CommentReplyTask.ReplyThingWrapper();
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
  public void parseField(CommentReplyTask.ReplyThingWrapper instance, String fieldName, h_2 jsonParser) throws g_2 {
    // Any field other than "data" is ignored, so a thing with no data yields a wrapper whose data
    // is null.
    if ("data".equals(fieldName)) {
      instance.data = COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYTHING__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyThingWrapper object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    if (object.data != null) {
      jsonGenerator.r("data");
      COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYTHING__JSONOBJECTMAPPER.serialize(object.data, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}

package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * Maps the outermost response object. Only its "json" member is kept.
 */
public final class CommentReplyTask$JsonResponse$$JsonObjectMapper extends JsonMapper<CommentReplyTask.JsonResponse> {
  private static final JsonMapper<CommentReplyTask.ReplyResponseWrapper> COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYRESPONSEWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentReplyTask.ReplyResponseWrapper.class);

  @Override
  public CommentReplyTask.JsonResponse parse(h_2 jsonParser) throws g_2 {
    CommentReplyTask.JsonResponse instance = new CommentReplyTask.JsonResponse();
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
  public void parseField(CommentReplyTask.JsonResponse instance, String fieldName, h_2 jsonParser) throws g_2 {
    // Any other field name is ignored.
    if ("json".equals(fieldName)) {
      instance.json = COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYRESPONSEWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CommentReplyTask.JsonResponse object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    if (object.getJson() != null) {
      jsonGenerator.r("json");
      COM_SYREVO_ANDROID_REDDIT_COMMENTS_REPLY_COMMENTREPLYTASK_REPLYRESPONSEWRAPPER__JSONOBJECTMAPPER.serialize(object.getJson(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}

package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * Maps the created comment's fields, covering both naming schemes the response may use.
 */
public final class CommentReplyTask$ReplyThing$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyThing> {
  @Override
  public CommentReplyTask.ReplyThing parse(h_2 jsonParser) throws g_2 {
    CommentReplyTask.ReplyThing instance = new CommentReplyTask.ReplyThing();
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
  public void parseField(CommentReplyTask.ReplyThing instance, String fieldName, h_2 jsonParser) {
    if ("body_html".equals(fieldName)) {
      instance.bodyHtml = jsonParser.c0(null);
    } else if ("body".equals(fieldName)) {
      instance.body = jsonParser.c0(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.c0(null);
    } else if ("contentHTML".equals(fieldName)) {
      instance.contentHtml = jsonParser.c0(null);
    } else if ("contentText".equals(fieldName)) {
      instance.contentText = jsonParser.c0(null);
    } else if ("id".equals(fieldName)) {
      instance.thingId = jsonParser.c0(null);
    } else if ("link_id".equals(fieldName)) {
      instance.linkId = jsonParser.c0(null);
    } else if ("parent_id".equals(fieldName)) {
      instance.parentId = jsonParser.c0(null);
    } else if ("link".equals(fieldName)) {
      instance.link = jsonParser.c0(null);
    } else if ("parent".equals(fieldName)) {
      instance.parent = jsonParser.c0(null);
    } else if ("permalink".equals(fieldName)) {
      instance.permalink = jsonParser.c0(null);
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyThing object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    String lBodyHtml = object.bodyHtml;
    if (lBodyHtml != null) {
      jsonGenerator.V("body_html", lBodyHtml);
    }
    String lbody = object.body;
    if (lbody != null) {
      jsonGenerator.V("body", lbody);
    }
    String lname = object.name;
    if (lname != null) {
      jsonGenerator.V("name", lname);
    }
    String lContentHTML = object.contentHtml;
    if (lContentHTML != null) {
      jsonGenerator.V("contentHTML", lContentHTML);
    }
    String lcontentText = object.contentText;
    if (lcontentText != null) {
      jsonGenerator.V("contentText", lcontentText);
    }
    String lid = object.thingId;
    if (lid != null) {
      jsonGenerator.V("id", lid);
    }
    String llinkId = object.linkId;
    if (llinkId != null) {
      jsonGenerator.V("link_id", llinkId);
    }
    String lparentId = object.parentId;
    if (lparentId != null) {
      jsonGenerator.V("parent_id", lparentId);
    }
    String llink = object.link;
    if (llink != null) {
      jsonGenerator.V("link", llink);
    }
    String lparent = object.parent;
    if (lparent != null) {
      jsonGenerator.V("parent", lparent);
    }
    String lpermalink = object.permalink;
    if (lpermalink != null) {
      jsonGenerator.V("permalink", lpermalink);
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}

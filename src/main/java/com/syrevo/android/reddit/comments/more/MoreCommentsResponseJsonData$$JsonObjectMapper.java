package com.syrevo.android.reddit.comments.more;

import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import w6.e_2;
import w6.g_2;
import w6.h_2;
import w6.k_2;

/**
 * LoganSquare mapper for MoreCommentsResponseJsonData. The JSON array is read into a typed array.
 */
public final class MoreCommentsResponseJsonData$$JsonObjectMapper extends JsonMapper<MoreCommentsResponseJsonData> {
  private static final JsonMapper<CommentThingWrapper> COMMENT_THING_WRAPPER_MAPPER = LoganSquare.mapperFor(CommentThingWrapper.class);

  @Override
  public MoreCommentsResponseJsonData parse(h_2 jp) throws g_2 {
    MoreCommentsResponseJsonData instance = new MoreCommentsResponseJsonData();
    if (jp.s() == null) {
      jp.m0();
    }
    if (jp.s() != k_2.START_OBJECT) {
      jp.r0();
      return null;
    }
    while (jp.m0() != k_2.END_OBJECT) {
      String fieldName = jp.r();
      jp.m0();
      parseField(instance, fieldName, jp);
      jp.r0();
    }
    return instance;
  }

  @Override
  public void parseField(MoreCommentsResponseJsonData instance, String fieldName, h_2 jp) throws g_2 {
    if ("things".equals(fieldName)) {
      // A non-array value, JSON null included, sets things to null instead of an empty array.
      if (jp.s() == k_2.START_ARRAY) {
        // Items are gathered in a list first, because the count is known only at END_ARRAY.
        List<CommentThingWrapper> list = new ArrayList<CommentThingWrapper>();
        while (jp.m0() != k_2.END_ARRAY) {
          list.add(COMMENT_THING_WRAPPER_MAPPER.parse(jp));
        }
        instance.setThings((CommentThingWrapper[]) list.toArray(new CommentThingWrapper[list.size()]));
      } else {
        instance.setThings((CommentThingWrapper[]) null);
      }
    }
  }

  @Override
  public void serialize(MoreCommentsResponseJsonData object, e_2 jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.Q();
    }
    // A null things field is omitted from the output.
    CommentThingWrapper[] lslist = object.getThings();
    if (lslist != null) {
      jgen.r("things");
      jgen.P();
      for (CommentThingWrapper lslistItem : lslist) {
        // Null entries are skipped, so the written array can be shorter than things.
        if (lslistItem != null) {
          COMMENT_THING_WRAPPER_MAPPER.serialize(lslistItem, jgen, true);
        }
      }
      jgen.j();
    }
    if (writeStartAndEnd) {
      jgen.q();
    }
  }
}

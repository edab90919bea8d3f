package com.syrevo.android.reddit.imgur;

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
 * Reads and writes ImgurV3Album. Each JSON key is matched by exact string in parseField, and a key
 * with no branch leaves the album unchanged.
 */
public final class ImgurV3Album$$JsonObjectMapper extends JsonMapper<ImgurV3Album> {
  private static final JsonMapper<ImgurV3ImageItem> COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3IMAGEITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(ImgurV3ImageItem.class);
  
  @Override
  public ImgurV3Album parse(h_2 jsonParser) throws g_2 {
    ImgurV3Album instance = new ImgurV3Album();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // Input that is not a JSON object yields null instead of an album, so callers such as the
    // response mappers must accept a null result.
    if (jsonParser.s() != k_2.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    // A key that appears twice is handed to parseField twice, and the setter keeps the last value.
    while (jsonParser.m0() != k_2.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(ImgurV3Album instance, String fieldName, h_2 jsonParser) throws g_2 {
    if ("account_url".equals(fieldName)) {
      instance.setAccountUrl(jsonParser.c0(null));
    } else if ("cover".equals(fieldName)) {
      instance.setCover(jsonParser.c0(null));
    } else if ("cover_height".equals(fieldName)) {
      instance.setCoverHeight(jsonParser.Q());
    } else if ("cover_width".equals(fieldName)) {
      instance.setCoverWidth(jsonParser.Q());
    } else if ("datetime".equals(fieldName)) {
      instance.setDatetime(jsonParser.V());
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.c0(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.c0(null));
    } else if ("images".equals(fieldName)) {
      // Any value other than an array, including JSON null, sets images to null rather than to an
      // empty array.
      if (jsonParser.s() == k_2.START_ARRAY) {
        List<ImgurV3ImageItem> list = new ArrayList<ImgurV3ImageItem>();
        while (jsonParser.m0() != k_2.END_ARRAY) {
          ImgurV3ImageItem basic = (ImgurV3ImageItem)COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3IMAGEITEM__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(basic);
        }
        instance.setImages(list.toArray(new ImgurV3ImageItem[list.size()]));
      } else {
        instance.setImages(null);
      }
    } else if ("nsfw".equals(fieldName)) {
      // The null check comes before reading, so JSON null stays null in the boxed field instead of
      // becoming false.
      instance.setNsfw(jsonParser.s() == k_2.VALUE_NULL ? null : jsonParser.E());
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.c0(null));
    }
  }

  @Override
  public void serialize(ImgurV3Album object, e_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    if (object.getAccountUrl() != null) {
      jsonGenerator.V("account_url", object.getAccountUrl());
    }
    if (object.getCover() != null) {
      jsonGenerator.V("cover", object.getCover());
    }
    // Primitives are always written, so an album parsed without cover_height is written back with
    // cover_height 0.
    jsonGenerator.F("cover_height", object.getCoverHeight());
    jsonGenerator.F("cover_width", object.getCoverWidth());
    jsonGenerator.K("datetime", object.getDatetime());
    if (object.getDescription() != null) {
      jsonGenerator.V("description", object.getDescription());
    }
    if (object.getId() != null) {
      jsonGenerator.V("id", object.getId());
    }
    ImgurV3ImageItem[] lists = object.getImages();
    if (lists != null) {
      jsonGenerator.r("images");
      jsonGenerator.P();
      // Null entries are dropped, so the written array can be shorter than getImages; three items
      // with one null write two.
      for (ImgurV3ImageItem basic : lists) {
        if (basic != null) {
          COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3IMAGEITEM__JSONOBJECTMAPPER.serialize(basic, jsonGenerator, true);
        }
      }
      jsonGenerator.j();
    }
    if (object.getNsfw() != null) {
      jsonGenerator.e("nsfw", object.getNsfw());
    }
    if (object.getTitle() != null) {
      jsonGenerator.V("title", object.getTitle());
    }
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}

/*
 * Wraps the response body, exposing the nested image item that the upload response mapper reads
 * from and writes to the data field.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3UploadResponse {
  @JsonField private ImgurV3ImageItem data;

  public ImgurV3UploadResponse() {}

  public ImgurV3ImageItem getData() {
    return data;
  }

  public void setData(ImgurV3ImageItem data) {
    this.data = data;
  }
}

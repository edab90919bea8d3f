/*
 * Fills the info holder's four text views by id and clears them on unbind, throwing if unbind runs
 * twice. The bare R here is the imported butterknife.R, which is used for title just as in the
 * holder's annotation; the other three ids come from the app's own R class.
 */
package com.syrevo.android.reddit.browser.imagealbum;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StandardImageAlbumInfoViewHolder_ViewBinding implements Unbinder {
  private StandardImageAlbumInfoViewHolder target;

  public StandardImageAlbumInfoViewHolder_ViewBinding(StandardImageAlbumInfoViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.nsfw = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.nsfw, "field 'nsfw'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.subtitle, "field 'subtitle'", TextView.class);
    target.imageCount = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.image_count, "field 'imageCount'", TextView.class);
  }

  @Override
  public void unbind() {
    StandardImageAlbumInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.nsfw = null;
    target.subtitle = null;
    target.imageCount = null;
  }
}

/*
 * Binds the wiki fragment's WebView and progress bar from its inflated layout, throwing if either
 * id is missing. Unbind nulls both, so code that checks mWebView for null, such as the back-press
 * handler, sees the view as gone.
 */
package com.syrevo.android.reddit.wiki;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.browser.WebViewFixed;
import com.syrevo.android.redditdonation.R;

public class ViewWikiPageFragment_ViewBinding implements Unbinder {
  private ViewWikiPageFragment target;

  public ViewWikiPageFragment_ViewBinding(ViewWikiPageFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebViewFixed.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ViewWikiPageFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
  }
}

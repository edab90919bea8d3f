/*
 * Binds the wiki page fragment layout, a FrameLayout root holding a WebView and a progress bar.
 * inflate builds the tree and hands it to bind, which checks both ids and throws on the first
 * missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syrevo.android.redditdonation.R;

import androidx.viewbinding.ViewBindings;

public final class ViewWikiPageFragmentBinding {
  private final FrameLayout rootView;

  /**
   * Bound from the id progressBar1; the field name does not follow the id.
   */
  public final ProgressBar progressBar;

  public final WebView webView;

  private ViewWikiPageFragmentBinding(FrameLayout rootView, ProgressBar progressBar,
      WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ViewWikiPageFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_wiki_page_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewWikiPageFragmentBinding bind(View rootView) {
    // The first missing child view breaks out with its id for the exception below.
    int id;
    missingId: {
      // Checked before the web view, so if both are missing only progressBar1 is named in the
      // exception.
      id = R.id.progressBar1;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Both children were found; the root must be a FrameLayout or this cast throws.
      return new ViewWikiPageFragmentBinding((FrameLayout) rootView, progressBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

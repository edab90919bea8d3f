/*
 * Binds one row of the external browser URL list: an info text, a domain text and an enabled
 * checkbox under a LinearLayout root. inflate inflates the row layout, attaches it to the parent
 * if asked, and binds it. bind looks up the three views in order and throws a NullPointerException
 * naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class ExternalBrowserUrlsListItemBinding {
  private final LinearLayout root;

  public final TextView additionalInfo;

  public final TextView domain;

  public final CheckBox enabledCheckbox;

  private ExternalBrowserUrlsListItemBinding(LinearLayout root, TextView additionalInfo,
      TextView domain, CheckBox enabledCheckbox) {
    this.root = root;
    this.additionalInfo = additionalInfo;
    this.domain = domain;
    this.enabledCheckbox = enabledCheckbox;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The order of checks is additional_info, domain, enabled_checkbox. A row missing both domain
   * and enabled_checkbox therefore reports domain.
   */
  public static ExternalBrowserUrlsListItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.additional_info;
      TextView additionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfo == null) {
        break missingId;
      }

      id = R.id.domain;
      TextView domain = ViewBindings.findChildViewById(rootView, id);
      if (domain == null) {
        break missingId;
      }

      id = R.id.enabled_checkbox;
      CheckBox enabledCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (enabledCheckbox == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once all three children are found; any other root
      // type throws ClassCastException here.
      return new ExternalBrowserUrlsListItemBinding((LinearLayout) rootView, additionalInfo, domain,
          enabledCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ExternalBrowserUrlsListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the inflated row itself is returned and handed
    // to bind, and it is added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.external_browser_urls_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

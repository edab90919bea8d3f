/*
 * Pairs a Uri with a PickContext in two public final fields, set once by the constructor.
 */
package app.multi2;

import android.net.Uri;

import app.picker.PickContext;

public class LinkTarget {
    public final Uri uri;
    public final PickContext target;

    public LinkTarget(final Uri uri, final PickContext target) {
        this.uri = uri;
        this.target = target;
    }
}

// Stand-in for androidx.viewbinding (androidx.databinding:viewbinding), which no registry here serves:
// the interface the app's hand-written bindings in app/binding implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

package theme.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import d.d_2;

public class ExternalLinkIntentBuilder extends d_2 {

    @Override
    public Intent a(Context context, Uri url) {
        // Adds persistable read-URI grant flags to whatever intent the parent builds.
        return super.a(context, url)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

}

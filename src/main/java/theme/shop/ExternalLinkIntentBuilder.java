/*
 * Asks for a directory tree through the open-document-tree contract. It also adds flags for read
 * and persistable URI permission grants to the intent.
 */
package theme.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContracts;

public class ExternalLinkIntentBuilder extends ActivityResultContracts.OpenDocumentTree {

    @Override
    public Intent createIntent(Context context, Uri url) {
        return super.createIntent(context, url)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

}

/*
 * Activity result contract for choosing a document tree. createIntent keeps the parent's intent
 * for the starting location and adds URI grant flags to it before the picker is launched.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContracts;

public class DownloadIntentBuilder extends ActivityResultContracts.OpenDocumentTree {
    @Override
    public Intent createIntent(final Context context, final Uri downloadUri) {
        // grant read, write, persistable and prefix access to the chosen URI
        return super.createIntent(context, downloadUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
    }
}

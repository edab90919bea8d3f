/*
 * Launches the system document picker for zip files and returns the chosen document's Uri.
 */
package contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Picks a settings archive to import; answers its Uri, or null when cancelled.
 */
public class OpenDocumentContract extends ActivityResultContract<Void, Uri> {
    @Override
    public Intent createIntent(Context context, Void input) {
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream.
        return new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/zip");
    }

    @Override
    public Uri parseResult(int resultCode, Intent intent) {
        // A cancel gives null, and so does an OK result that arrives without an intent.
        return resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
    }
}

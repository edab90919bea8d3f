/*
 * Supplies a Uri on demand; NfcPusher hands it to the NFC push callback.
 */
package app.nfc;

import android.net.Uri;

public interface UriProvider {
    Uri getUri();
}

/*
 * Registers an NFC push callback, built from a UriProvider, on the given activity. A device
 * without an NFC adapter gets null from getDefaultAdapter and is skipped. A SecurityException
 * during registration is logged rather than thrown.
 */
package app.nfc;

import android.app.Activity;
import android.nfc.NfcAdapter;

import com.syrevo.android.reddit.nfc.GenericCreateNdefMessageCallback;

import app.util.AppLogger;

public class NfcPusher {
    public static void enableNfcPush(final Activity activity, final UriProvider uriProvider) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            try {
                adapter.setNdefPushMessageCallback(
                        new GenericCreateNdefMessageCallback(uriProvider), activity);
            } catch (SecurityException sex) {
                AppLogger.logException(sex);
            }
        }
    }
}

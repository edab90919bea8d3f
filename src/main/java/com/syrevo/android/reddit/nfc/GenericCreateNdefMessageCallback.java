package com.syrevo.android.reddit.nfc;

import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

import app.nfc.UriProvider;

/**
 * Push callback for NFC: each tap asks the provider for its current URI and sends it as a single
 * URI record, or nothing when there is none.
 */
public class GenericCreateNdefMessageCallback
		implements NfcAdapter.CreateNdefMessageCallback {
	
	private final UriProvider callback;
	
	public GenericCreateNdefMessageCallback(UriProvider cb) {
		callback = cb;
	}

	/**
	 * Create a NDEF message holding the URI supplied by the callback.
	 *
	 * @return An NDEF message, or null if the callback returns no URI.
	 */
	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		Uri u = callback.getUri();
		if (u == null) {
			return null;
		} else {
			return new NdefMessage(new NdefRecord[] {
					NdefRecord.createUri(u)
			});
		}
	}
}

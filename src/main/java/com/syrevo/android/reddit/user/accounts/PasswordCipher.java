/*
 * Turns a password into a stored blob and back, using AES-128 in CBC mode. encrypt and decrypt
 * share cipher(), which derives the key from the username. Decrypting therefore needs the same
 * username, apart from letter case, that was used to encrypt.
 */
package com.syrevo.android.reddit.user.accounts;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a saved account's password (AES/CBC, the key from the lowercased username) into the blob stored in
 * the password2 column: a 16-byte IV followed by the cipher text.
 */
public final class PasswordCipher {
	private PasswordCipher() {
	}

	private static Cipher cipher(int mode, String username, byte[] iv) throws GeneralSecurityException {
		// The key is the first 16 bytes of the SHA-256 of the username, lowercased with English
		// rules. As a result "Bob" and "bob" give the same key whatever the device locale.
		byte[] key = MessageDigest.getInstance("SHA-256")
				.digest(username.toLowerCase(Locale.ENGLISH).getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	public static byte[] encrypt(String password, String username) {
		if (password == null) {
			return null;
		}
		try {
			byte[] iv = new byte[16];
			// A fresh random IV each time makes two encryptions of the same password differ. With
			// PKCS5 padding, a 5-byte password gives 16 bytes of cipher text, so the blob is 32
			// bytes.
			new SecureRandom().nextBytes(iv);
			byte[] body = cipher(Cipher.ENCRYPT_MODE, username, iv).doFinal(password.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, 16 + body.length);
			System.arraycopy(body, 0, out, 16, body.length);
			return out;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(byte[] blob, String username) {
		// A blob shorter than the 16-byte IV gives null, and so does a padding or key failure
		// during decryption, instead of an exception.
		if (blob == null || blob.length < 16) {
			return null;
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, username, Arrays.copyOf(blob, 16))
					.doFinal(blob, 16, blob.length - 16), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}

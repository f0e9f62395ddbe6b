/*
 * Checks a SHA1withRSA signature over a string against a Base64, X.509-encoded RSA public key. A
 * key that can't be decoded or parsed throws IOException. A malformed or non-matching signature
 * only returns false, so callers can tell a bad key setup apart from a bad purchase.
 */
package com.fennezo.bloxfruitmod.util;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class LicenseVerifier {

	public static boolean verify(String base64PublicKey, String signedData, String signature) throws IOException {
		PublicKey key;
		try {
			byte[] encodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
			key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			throw new IOException("Invalid public key", e);
		}
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The data is hashed in the platform default charset, which is UTF-8 on Android, so
			// the signer must use the same bytes.
			verifier.update(signedData.getBytes());
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			return false;
		}
	}
}

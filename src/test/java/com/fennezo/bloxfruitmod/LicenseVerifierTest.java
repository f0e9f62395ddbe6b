/*
 * Tests LicenseVerifier with a freshly generated RSA key pair. A signature over one JSON string
 * must be accepted for that string and rejected for a changed one. A key string that can't be used
 * as a key must make verify throw IOException.
 */
package com.fennezo.bloxfruitmod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fennezo.bloxfruitmod.util.LicenseVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class LicenseVerifierTest {

	@Test
	public void acceptsOnlyASignatureOfTheSameDataByTheKey() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update("{\"orderId\":\"1\"}".getBytes());
		// java.util.Base64's basic encoder adds no line breaks, and android.util.Base64.DEFAULT
		// decodes that output.
		String signature = Base64.getEncoder().encodeToString(signer.sign());
		String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

		assertTrue(LicenseVerifier.verify(publicKey, "{\"orderId\":\"1\"}", signature));
		// A valid signature over different data gives false, not an exception.
		assertFalse(LicenseVerifier.verify(publicKey, "{\"orderId\":\"2\"}", signature));
		// A bad key is a setup error and has to throw rather than quietly return false.
		assertThrows(IOException.class, () -> LicenseVerifier.verify("bm90IGEga2V5", "{\"orderId\":\"1\"}", signature));
	}
}

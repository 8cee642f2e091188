/*
 * Wraps the JCA calls for node keys: RSA key pairs, AES session keys, X.509 encoding of public
 * keys, and RSA-OAEP encryption of a session key's raw bytes. encryptSessionKey and
 * decryptSessionKey form a pair: the raw AES bytes are encrypted with a peer's public key,
 * recovered with the matching private key and wrapped again as an AES key. Null input gives null,
 * or an empty string from getSessionKeyString. Operations that can fail log the failure and return
 * null rather than throwing.
 */
package de.lannovik.d1.network.nodes;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CKeyHelper {
	private static final Logger LOG_PREP = LoggerFactory.getLogger("connection.preparenodes");
	/**
	 * Created lazily by getOrCreateMyRsaKey and then shared for as long as the class is loaded.
	 */
	private static KeyPair mKeyPair;

	public static KeyPair createRsaKey() {
		KeyPair keyPair = null;
		try {
			final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			keyPair = generator.generateKeyPair();
		} catch (final NoSuchAlgorithmException e) {
			LOG_PREP.error("RSA not supported.");
			keyPair = null;
		}
		return keyPair;
	}

	public static SecretKey createSessionKey() {
		SecretKey key;
		try {
			key = KeyGenerator.getInstance("AES").generateKey();
		} catch (final NoSuchAlgorithmException e) {
			LOG_PREP.error("Can't create session Key.", e);
			key = null;
		}
		return key;
	}

	public static PublicKey decodePublicKey(final byte[] aEncodedPublicKey) {
		PublicKey publicKey = null;
		if (aEncodedPublicKey != null) {
			try {
				final X509EncodedKeySpec publicSpec = new X509EncodedKeySpec(aEncodedPublicKey);
				final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				publicKey = keyFactory.generatePublic(publicSpec);
			} catch (final Exception e) {
				LOG_PREP.error("Error decrypting public key.", e);
			}
		}
		return publicKey;
	}

	public static SecretKey decodeSessionKey(final byte[] aEncodedSessionKey) {
		SecretKey sessionKey = null;
		if (aEncodedSessionKey != null) {
			try {
				// The whole array becomes the AES key. An empty array makes SecretKeySpec throw,
				// which is caught here and yields null.
				sessionKey = new SecretKeySpec(aEncodedSessionKey, 0, aEncodedSessionKey.length, "AES");
			} catch (final Exception e) {
				LOG_PREP.error("Error decrypting public key.", e);
			}
		}
		return sessionKey;
	}

	public static SecretKey decryptSessionKey(final byte[] aEncryptedSessionKey, final PrivateKey aPrivateKey) {
		SecretKey sessionKey = null;
		if ((aEncryptedSessionKey != null) && (aPrivateKey != null)) {
			try {
				final Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
				cipher.init(Cipher.DECRYPT_MODE, aPrivateKey);
				final byte[] sessionKeyBytes = cipher.doFinal(aEncryptedSessionKey);
				// The decrypted bytes are the raw key that encryptSessionKey encrypted, so they
				// are wrapped back into an AES key here.
				sessionKey = CKeyHelper.decodeSessionKey(sessionKeyBytes);
			} catch (final Exception e) {
				LOG_PREP.error("Can't decrypt session Key.", e);
				sessionKey = null;
			}
		}
		return sessionKey;
	}

	public static byte[] encodePublicKey(final PublicKey aPublicKey) {
		byte[] result = null;
		if (aPublicKey != null) {
			result = aPublicKey.getEncoded();
		}
		return result;
	}

	public static byte[] encodeSessionKey(final SecretKey aSessionKey) {
		byte[] result = null;
		if (aSessionKey != null) {
			result = aSessionKey.getEncoded();
		}
		return result;
	}

	public static byte[] encryptSessionKey(final SecretKey aSessionKey, final PublicKey aPublicKey) {
		byte[] result = null;
		if ((aSessionKey != null) && (aPublicKey != null)) {
			try {
				final Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, aPublicKey);

				final byte[] encodedSessionKey = CKeyHelper.encodeSessionKey(aSessionKey);
				// Only the raw key bytes are encrypted and no algorithm name goes with them, which
				// is why decryption always rebuilds an AES key.
				result = cipher.doFinal(encodedSessionKey);
			} catch (final Exception e) {
				LOG_PREP.error("Error encrypting session key.", e);
				result = null;
			}
		}
		return result;
	}

	public static KeyPair getOrCreateMyRsaKey() {
		// If key generation fails the field stays null, and the next call tries again.
		if (mKeyPair == null) {
			mKeyPair = CKeyHelper.createRsaKey();
		}

		return mKeyPair;
	}

	public static String getSessionKeyString(final SecretKey aKey) {
		String result = "";
		if (aKey != null) {
			// Returns the Base64 text of the raw key bytes; a null key gives an empty string,
			// never null.
			result = Base64.getEncoder().encodeToString(aKey.getEncoded());
		}
		return result;
	}

	private CKeyHelper() {
		super();

		// Constructor is private to hide the implicit public one.
	}
}

package de.lannovik.d1.util.hash;

import de.lannovik.d1.util.CUtilByteArray;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** MD5 helper functions for ByteArrays and files */
public final class CUtilMd5 {
	private static final Logger LOG = LoggerFactory.getLogger(CUtilMd5.class);

	/** Die Größe eines MD5-Hashes im Byte Array */
	public static final int SIZE = 16;

	/**
	 * Read chunk for file hashing: 256 * 1024 = 262144 bytes.
	 */
	private static final int BUFSIZE = 256 * 1024;

	/**
	 * One MessageDigest is shared by all callers. It keeps state between update and digest, so
	 * every use locks on it.
	 */
	private static MessageDigest mMessageDigest = null;

	static {
		try {
			// If MD5 is not available, the field stays null and each calculate method fails when
			// it synchronizes on it.
			mMessageDigest = MessageDigest.getInstance("MD5");
		} catch (final NoSuchAlgorithmException e) {
			System.err.println("No MD5 MessageDigest found.");
		}
	}

	/**
	 * Berechnet den MD5 der Daten mit dem gemeinsamen MessageDigest der Klasse.
	 *
	 * @param aData Bytearray der Daten
	 * @return MD5 oder null, wenn der Hash ungültig ist
	 */
	public static CMd5 calculate(final byte[] aData) {
		CMd5 ret = null;

		// update and digest have to run under the same lock. digest also resets the instance for
		// the next caller.
		synchronized (mMessageDigest) {
			mMessageDigest.update(aData, 0, aData.length);
			final byte[] md5 = mMessageDigest.digest();
			ret = CMd5.create(md5);
		}

		return ret;
	}

	/**
	 * Berechnet den MD5 eines Teils der Daten mit dem gemeinsamen MessageDigest der Klasse.
	 *
	 * @param aData Bytearray der Daten
	 * @param aPosition Position im Array
	 * @param aLength Laenge ab Position
	 * @return MD5 oder null, wenn der Hash ungültig ist
	 */
	public static CMd5 calculate(final byte[] aData, final int aPosition, final int aLength) {
		CMd5 ret = null;

		synchronized (mMessageDigest) {
			// The range must lie inside aData, or MessageDigest throws IllegalArgumentException.
			mMessageDigest.update(aData, aPosition, aLength);
			final byte[] md5 = mMessageDigest.digest();
			ret = CMd5.create(md5);
		}

		return ret;
	}

	/**
	 * Berechnet die MD5-Prüfsumme einer Datei.
	 *
	 * @param aFile Objekt der Datei
	 * @return MD5 der Datei, null bei Fehlern
	 */
	public static CMd5 calculate(final File aFile) {
		CMd5 result = null;

		if (aFile != null) {
			// A null file, a directory or an unreadable file leaves the result null.
			if (aFile.isFile() && aFile.canRead()) {
				long time = 0;
				// nanoTime is read only when trace logging is on, and the elapsed time is logged
				// only then.
				if (LOG.isTraceEnabled()) {
					time = System.nanoTime();
				}
				synchronized (mMessageDigest) {
					try (FileInputStream fis = new FileInputStream(aFile); BufferedInputStream bis = new BufferedInputStream(fis)) {
						final byte[] buffer = new byte[CUtilMd5.BUFSIZE];
						int read = 0;

						while ((read = fis.read(buffer)) > 0) {
							mMessageDigest.update(buffer, 0, read);
						}
						bis.close();

						final byte[] digest = mMessageDigest.digest();
						result = CMd5.create(digest);
					} catch (final FileNotFoundException e) {
						e.printStackTrace();
					} catch (final IOException e) {
						mMessageDigest.reset();
						e.printStackTrace();
					}
				}
				if (LOG.isTraceEnabled()) {
					LOG.trace("MD5 calculateted for {} in {} nano seconds.", aFile.getPath(), Long.valueOf(System.nanoTime() - time));
				}
			}
		}

		return result;
	}

	/**
	 * NULL-Safe String-Representation of the MD5-Hash
	 *
	 * @param aMd5 md5 to get string
	 * @return String representation
	 */
	public static String getString(final byte[] aMd5) {
		if (aMd5 == null) {
			return "null";
		} else {
			return CUtilByteArray.toString(aMd5, 0, aMd5.length, null, 0);
		}
	}

	/**
	 * Prüft, ob der übergebene Hash-Wert gültig ist (16 Bytes, nicht alle 0).
	 *
	 * @param aHash array to check
	 * @return true, wenn der übergebene Md5 gültig ist
	 */
	public static boolean isValid(final byte[] aHash) {
		// Requires exactly SIZE bytes. Returns true as soon as one non-zero byte is found.
		if ((aHash != null) && (aHash.length == CUtilMd5.SIZE)) {
			for (final byte b : aHash) {
				if (b != 0) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	/**
	 * Holds only static helpers and cannot be instantiated.
	 */
	private CUtilMd5() {
		super();
	}
}

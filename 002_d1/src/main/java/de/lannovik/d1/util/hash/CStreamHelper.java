package de.lannovik.d1.util.hash;

import de.lannovik.d1.util.CUtilByteArray;
import de.lannovik.d1.util.CUtilString;
import de.lannovik.d1.util.CUtilUuid;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Collects appended values in a byte buffer through a DataOutputStream, so primitives are written
 * big-endian. Each append returns this, which allows calls to be chained.
 */
public final class CStreamHelper {
	private final ByteArrayOutputStream mBaos;
	private final DataOutputStream mDos;

	/** Erzeugt das CStreamHelper-Objekt. */
	public CStreamHelper() {
		super();

		this.mBaos = new ByteArrayOutputStream();
		this.mDos = new DataOutputStream(this.mBaos);
	}

	/**
	 * Hinzufügen einen boolean-Werts (1 Byte) in den Stream.
	 *
	 * @param aValue boolean-Werts, der an die Daten angehängt werden soll
	 * @return Das CStreamHelper-Objekt
	 * @throws IOException
	 */
	public CStreamHelper append(final boolean aValue) throws IOException {
		// Written as one byte, 1 for true and 0 for false.
		this.mDos.writeBoolean(aValue);
		return this;
	}

	/**
	 * Hinzufügen einen byte-Werts (1 Byte) in den Stream.
	 *
	 * @param aValue byte-Werts, der an die Daten angehängt werden soll
	 * @return Das CStreamHelper-Objekt
	 * @throws IOException
	 */
	public CStreamHelper append(final byte aValue) throws IOException {
		this.mDos.writeByte(aValue);
		return this;
	}

	/**
	 * Hinzufügen des Arrays in den Stream.
	 *
	 * @param aValue Das Array, das an die Daten angehängt werden soll
	 * @return Das CStreamHelper-Objekt
	 * @throws IOException
	 */
	public CStreamHelper append(final byte[] aValue) throws IOException {
		// The encodings for arrays, strings and UUIDs are defined by the CUtil helpers, not by
		// this class.
		CUtilByteArray.valueToStream(aValue, this.mDos);
		return this;
	}

	/**
	 * Hinzufügen eines char-Werts (2 Byte) in den Stream.
	 *
	 * @param aValue char-Wert, der an die Daten angehängt werden soll
	 * @return Das CStreamHelper-Objekt
	 * @throws IOException
	 */
	public CStreamHelper append(final char aValue) throws IOException {
		// Written as two bytes, high byte first.
		this.mDos.writeChar(aValue);
		return this;
	}

	/**
	 * Hinzufügen eines double-Werts (8 Byte) in den Stream.
	 *
	 * @param aValue double-Wert, der an die Daten angehängt werden soll
	 * @return Das CStreamHelper-Objekt
	 * @throws IOException
	 */
	public CStreamHelper append(final double aValue) throws IOException {
		this.mDos.writeDouble(aValue);
		return this;
	}

	/**
	 * Hinzufügen eines float-Werts (4 Byte) in den Stream.
	 *
	 * @param aValue float-Wert, der an die Daten angehängt werden soll
	 * @return Das CStreamHelper-Objekt
	 * @throws IOException
	 */
	public CStreamHelper append(final float aValue) throws IOException {
		this.mDos.writeFloat(aValue);
		return this;
	}

	/**
	 * Hinzufügen eines int-Werts (4 Byte) in den Stream.
	 *
	 * @param aValue int-Wert, der an die Daten angehängt werden soll
	 * @return Das CStreamHelper-Objekt
	 * @throws IOException
	 */
	public CStreamHelper append(final int aValue) throws IOException {
		this.mDos.writeInt(aValue);
		return this;
	}

	/**
	 * Hinzufügen eines long-Werts (8 Byte) in den Stream.
	 *
	 * @param aValue long-Wert, der an die Daten angehängt werden soll
	 * @return Das CStreamHelper-Objekt
	 * @throws IOException
	 */
	public CStreamHelper append(final long aValue) throws IOException {
		this.mDos.writeLong(aValue);
		return this;
	}

	/**
	 * Hinzufügen eines short-Werts (2 Byte) in den Stream.
	 *
	 * @param aValue short-Wert, der an die Daten angehängt werden soll
	 * @return Das CStreamHelper-Objekt
	 * @throws IOException
	 */
	public CStreamHelper append(final short aValue) throws IOException {
		this.mDos.writeShort(aValue);
		return this;
	}

	/**
	 * Hinzufügen des Strings in den Stream.
	 *
	 * @param aValue Der String, der an die Daten angehängt werden soll
	 * @return Das CStreamHelper-Objekt
	 * @throws IOException
	 */
	public CStreamHelper append(final String aValue) throws IOException {
		CUtilString.valueToStream(aValue, this.mDos);
		return this;
	}

	/**
	 * Hinzufügen der UUID in den Stream.
	 *
	 * @param aValue Die UUID, die an die Daten angehängt werden soll
	 * @return Das CStreamHelper-Objekt
	 * @throws IOException
	 */
	public CStreamHelper append(final UUID aValue) throws IOException {
		CUtilUuid.valueToStream(aValue, this.mDos);
		return this;
	}

	/**
	 * Erzeugt den byte[] aus dem Stream. Der Stream ist nicht mehr geöffnet und
	 * kann nicht mehr geschrieben werden !
	 *
	 * @return byte[] mit allen Daten als Byte-Array
	 * @throws IOException
	 */
	public byte[] getByteArray() throws IOException {
		// Flushing first makes sure every appended value has reached the buffer before it is
		// copied.
		this.mDos.flush();
		this.mDos.close();

		return this.mBaos.toByteArray();
	}

	/**
	 * Zugriff auf den expliziten Stream. Achtung, Schreibzugriffe auf den
	 * Stream sollen von außen nur zu Testzwecken erfolgen.
	 *
	 * @return DataOutputStream des CStreamHelper-Objekts
	 */
	public DataOutputStream getStream() {
		// Anything written through this stream goes into the same buffer and is part of the
		// getByteArray result.
		return this.mDos;
	}
}

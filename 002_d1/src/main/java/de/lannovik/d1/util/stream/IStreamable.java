package de.lannovik.d1.util.stream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Interface specifying a class which can read itself from and write itself to a data stream */
public interface IStreamable {

	/**
	 * Reads an object from a DataInputStream.
	 *
	 * @param aStream DataInputStream to read from
	 * @throws IOException if an I/O error occurs
	 */
	public void fromStream(DataInputStream aStream) throws IOException;

	/**
	 * Writes an object to an DataOutputStream.
	 *
	 * @param aStream DataOutputStream to write to
	 * @throws IOException if an I/O error occurs
	 */
	public void toStream(DataOutputStream aStream) throws IOException;
}

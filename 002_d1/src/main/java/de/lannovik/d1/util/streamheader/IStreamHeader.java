package de.lannovik.d1.util.streamheader;

/**
 * A block of bytes identified by an int type. CStreamHeaderList reserves type 0 as its list
 * terminator.
 */
public interface IStreamHeader {

	/**
	 * @return the packedData
	 */
	public byte[] getPackedData();

	/**
	 * @return the size
	 */
	public int getSize();

	/**
	 * @return the type
	 */
	public int getType();

	/** Packt die StreamHeaderBytes vor dem Speichern in ein File */
	public void pack();

	/** Entpackt die StreamHeaderBytes nach dem Laden aus einem File */
	public void unpack();
}

/*
 * Builds headers for CStreamHeaderList.unpack, which skips an entry when null is returned.
 */
package de.lannovik.d1.util.streamheader;

public interface IStreamHeaderFactory<T> {
	public IStreamHeader createStreamHeader(int aType, final T aOwner, byte[] aBytes);
}

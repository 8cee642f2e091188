/*
 * Keeps a header's type, owner and raw bytes exactly as given; pack and unpack do nothing, so
 * getPackedData returns the bytes passed in or set later. CStreamHeaderList.unpack creates one
 * when no factory is registered for a type.
 */
package de.lannovik.d1.util.streamheader;

public class CBasicStreamHeader<T> implements IStreamHeader {
	private final int mType;
	private byte[] mStreamHeaderBytes;
	private final T mOwner;

	public CBasicStreamHeader(final int aType, final T aOwner, final byte[] aBytes) {
		super();

		this.mType = aType;
		this.mOwner = aOwner;
		this.mStreamHeaderBytes = aBytes;
	}

	/**
	 * @return the owner
	 */
	public T getOwner() {
		return this.mOwner;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.lannovik.d1.util.streamheader.IStreamHeader#getPackedData()
	 */
	@Override
	public byte[] getPackedData() {
		return this.mStreamHeaderBytes;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.lannovik.d1.util.streamheader.IStreamHeader#getSize()
	 */
	@Override
	public int getSize() {
		// Null bytes count as size 0, matching the length 0 that CStreamHeaderList.pack writes for
		// them.
		return this.mStreamHeaderBytes == null ? 0 : this.mStreamHeaderBytes.length;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.lannovik.d1.util.streamheader.IStreamHeader#getType()
	 */
	@Override
	public int getType() {
		return this.mType;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.lannovik.d1.util.streamheader.IStreamHeader#pack()
	 */
	@Override
	public void pack() {
	}

	/**
	 * Replaces the bytes while type and owner stay fixed; getSize follows the new array.
	 */
	public void setPackedHeaderBytes(final byte[] aData) {
		this.mStreamHeaderBytes = aData;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.lannovik.d1.util.streamheader.IStreamHeader#unpack()
	 */
	@Override
	public void unpack() {
	}

}

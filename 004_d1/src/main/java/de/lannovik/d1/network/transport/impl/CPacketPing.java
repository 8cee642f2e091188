/*
 * A ping or its answer, carrying an answer flag and a send time. pack writes the marker, the
 * TYPE_PING byte, the flag and the time into the payload. fromStream reads only the flag and the
 * time, so the caller must already have consumed the marker and the type byte.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.exception.CException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** This packet is either a Ping or a Pong. */
final class CPacketPing implements IPacket {

	static CPacketPing fromStream(final DataInputStream aStream, final boolean aIsTest) throws IOException {
		boolean isAnswer = aStream.readBoolean();
		long timeSend = aStream.readLong();
		return new CPacketPing(isAnswer, timeSend);
	}

	private final boolean mIsAnswer;
	private final long mTimeSend;

	private byte[] mPayload;

	CPacketPing(final boolean aIsAnswer, final long aTimeSend) {
		mIsAnswer = aIsAnswer;
		mTimeSend = aTimeSend;
	}

	@Override
	public byte[] getPayload() {
		return mPayload;
	}

	long getTimeSend() {
		return mTimeSend;
	}

	@Override
	public byte getType() {
		return CConstants.TYPE_PING;
	}

	boolean isAnswer() {
		return mIsAnswer;
	}

	void pack() throws CException {
		try {
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
				try (DataOutputStream dos = new DataOutputStream(baos)) {
					// The packed size is 3 marker bytes + 1 type byte + 1 boolean byte + 8 bytes
					// for the long = 13 bytes.
					dos.write(CConstants.PACKET_HEADER);
					dos.write(getType());
					dos.writeBoolean(mIsAnswer);
					dos.writeLong(mTimeSend);
					dos.flush();
					mPayload = baos.toByteArray();
				}
			}
		}
		catch (IOException ex) {
			CConstants.PROTOCOL_LOG.error("Error on finishing packing: {}", toString(), ex); //$NON-NLS-1$
			throw new CException(3).append(ex.getMessage());
		}
	}
}

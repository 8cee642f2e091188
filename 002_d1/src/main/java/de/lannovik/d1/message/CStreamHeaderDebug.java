/*
 * Carries an envelope's id and four timestamps as a fixed-size header: one short followed by four
 * longs, 34 bytes in all. pack writes them from the owning envelope, and only when no bytes are
 * held; unpack reads them back in the same order and sets them on the owner. Errors are logged
 * through CResourceHandler rather than thrown.
 */
package de.lannovik.d1.message;

import de.lannovik.d1.result.CResult;
import de.lannovik.d1.util.files.CResourceHandler;
import de.lannovik.d1.util.streamheader.CBasicStreamHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

final class CStreamHeaderDebug extends CBasicStreamHeader<CEnvelope> {

	/**
	 * For outgoing envelopes: no bytes are held yet, so pack reads the owner's values.
	 */
	CStreamHeaderDebug(final CEnvelope aOwner) {
		super(2, aOwner, null);
	}

	// ---------------------------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------------------------

	CStreamHeaderDebug(final CEnvelope aOwner, final byte[] aBytes) {
		// For received data: unpack decodes aBytes into the owner.
		super(2, aOwner, aBytes);
	}

	@Override
	public void pack() {
		// Held bytes are never rebuilt, so later changes to the envelope's times are not packed
		// again.
		if (getPackedData() != null) {
			return;
		}

		final CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
			@Override
			protected byte[] doResourceHandling() throws Exception {
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				final DataOutputStream dos = new DataOutputStream(baos);
				registerResource(dos);
				final CEnvelope env = CStreamHeaderDebug.this.getOwner();
				final short envId = env.getEnvId();
				// This order is the wire layout (envId, send, send-back, deliver, deliver-answer);
				// unpack must read in the same order because no field is tagged.
				dos.writeShort(envId);
				final long timeSend = env.getTimeSend();
				dos.writeLong(timeSend);
				final long timeSendBack = env.getTimeSendBack();
				dos.writeLong(timeSendBack);
				final long timeDeliver = env.getTimeDeliver();
				dos.writeLong(timeDeliver);
				final long timeDeliverAnswer = env.getTimeDeliverAnswer();
				dos.writeLong(timeDeliverAnswer);
				// Closing flushes the stream before toByteArray.
				dos.close();
				final byte[] result = baos.toByteArray();
				return result;
			}
		};
		CResult error = handler.run();
		if (error != null) {
			handler.log();
		}

		final byte[] result = handler.getResult();
		setPackedHeaderBytes(result);
	}

	@Override
	public void unpack() {
		final byte[] packedData = getPackedData();
		if (packedData == null) {
			return;
		}

		final CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
			@Override
			protected byte[] doResourceHandling() throws Exception {
				final ByteArrayInputStream bais = new ByteArrayInputStream(packedData);
				final DataInputStream dis = new DataInputStream(bais);
				registerResource(dis);

				final CEnvelope env = CStreamHeaderDebug.this.getOwner();
				// An array shorter than 34 bytes makes a read fail; the handler logs it, and
				// values read before the failure stay set on the envelope.
				final short envId = dis.readShort();
				env.setEnvId(envId);
				final long timeSend = dis.readLong();
				env.setTimeSend(timeSend);
				final long timeSendBack = dis.readLong();
				env.setTimeSendBack(timeSendBack);
				final long timeDeliver = dis.readLong();
				env.setTimeDeliver(timeDeliver);
				final long timeDeliverAnswer = dis.readLong();
				env.setTimeDeliverAnswer(timeDeliverAnswer);
				return null;
			}
		};
		CResult error = handler.run();
		if (error != null) {
			handler.log();
		}
	}
}

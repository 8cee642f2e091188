/*
 * Turns the CMessage of a message packet into payload bytes and back, as the 'M' step of the
 * builder chain. pack serializes the message with toStream, stores the bytes as the payload and
 * appends 'M' to the builder sequence. unpack rebuilds the message with createFromStream, removes
 * the 'M' flag and clears the payload. I/O failures are logged at debug level and rethrown as
 * CException.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.network.nodes.INodeRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class CPacketBuilderMessage implements IPacketBuilder {
	@Override
	public char getType() {
		return 'M';
	}

	@Override
	public void pack(final IPacket aPacket, final INodeRecord aNodeInfo)
	        throws CException {
		if (aPacket instanceof CPacketMessage) {
			CPacketMessage packet = (CPacketMessage) aPacket;

			CMessage message = packet.getMessage();
			if (message == null) {
				throw new CException(1000).append("Message is null."); //$NON-NLS-1$
			}

			ByteArrayOutputStream baos;
			try {
				baos = new ByteArrayOutputStream();
				try (DataOutputStream dos = new DataOutputStream(baos)) {
					// The stream is flushed and closed before toByteArray, so every byte written
					// by toStream is in baos when the payload is taken.
					message.toStream(dos);

					dos.flush();
					dos.close();

					// create packet with message data
					byte[] messageData = baos.toByteArray();
					packet.setPayload(messageData);

					// change builder sequence indicator
					String oldBuilderSequence = packet.getBuilderSequence();
					packet.setBuilderSequence(oldBuilderSequence + getType());
				}
			}
			catch (IOException ex) {
				CConstants.PROTOCOL_LOG.debug("Error packing message: {}", message, ex); //$NON-NLS-1$
				throw new CException(ex);
			}
		}
	}

	@Override
	public void unpack(final IPacket aPacket, final INodeRecord aNodeInfo) throws CException {
		if (aPacket instanceof CPacketMessage) {
			CPacketMessage packet = (CPacketMessage) aPacket;

			byte[] payload = packet.getPayload();
			// A null payload is skipped without error, whereas the other builders throw on it.
			if (payload != null) {
				try (ByteArrayInputStream bais = new ByteArrayInputStream(payload)) {
					try (DataInputStream dis = new DataInputStream(bais)) {

						// Create raw message.
						CMessage msg = CMessage.createFromStream(dis);
						dis.close();

						// Remove builder sequence indicator
						packet.setMessage(msg);
						packet.removeBuilderFlag(getType());
						// After unpacking, the content lives in the message field, and the payload
						// header holds null.
						packet.setPayload(null);
					}
				}
				catch (IOException ex) {
					CConstants.PROTOCOL_LOG.debug("Error unpacking message: {}", aPacket, ex); //$NON-NLS-1$
					throw new CException(ex);
				}
			}
		}
	}
}

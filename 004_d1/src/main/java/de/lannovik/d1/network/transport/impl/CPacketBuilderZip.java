/*
 * Compresses message payloads with GZIP and expands them again, as the 'Z' step of the builder
 * chain. pack replaces the payload and appends 'Z' only when the gzip output is shorter than the
 * input and the input is at most MAX_UNPACKED_SIZE; otherwise the packet stays unchanged. unpack
 * inflates in chunks of BUFFER_SIZE, refuses output above MAX_UNPACKED_SIZE and then removes the
 * 'Z' flag.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.network.nodes.INodeRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class CPacketBuilderZip implements IPacketBuilder {
	/**
	 * Size of each read from the inflating stream; it limits one read, not the total.
	 */
	private static final int BUFFER_SIZE = 500;

	/**
	 * Extra bytes of initial capacity added to the input length for the compressed output buffer.
	 */
	private static final int RESERVED = 1000;

	/**
	 * Largest unpacked payload in bytes; a packet that unpacks to more is refused, so a small packet
	 * cannot expand until the node runs out of memory.
	 */
	private static final int MAX_UNPACKED_SIZE = 64 * 1024 * 1024;

	@Override
	public char getType() {
		return 'Z';
	}

	@Override
	public void pack(final IPacket aPacket, final INodeRecord aNodeInfo)
	        throws CException {
		if (aPacket instanceof CPacketMessage) {
			CPacketMessage packet = (CPacketMessage) aPacket;

			byte[] payload = packet.getPayload();
			if (payload == null) {
				throw new CException(1000).append("Payload is null."); //$NON-NLS-1$
			}

			// lengthBefore
			int lengthBefore = payload.length;
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream(lengthBefore + RESERVED)) {
				try (GZIPOutputStream gzipOS = new GZIPOutputStream(baos)) {
					gzipOS.write(payload, 0, lengthBefore);
					gzipOS.flush();
					gzipOS.finish();

					// check new size
					int lengthAfter = baos.size();
					// A payload too large to unpack again is sent unzipped.
					if (lengthAfter < lengthBefore && lengthBefore <= MAX_UNPACKED_SIZE) {
						// compression was good return zip message
						String oldBuilderSequence = packet.getBuilderSequence();
						// Reached only when compression made the data shorter, for example 1000
						// bytes to 300; otherwise the payload and the sequence stay as they were.
						packet.setBuilderSequence(oldBuilderSequence + getType());

						byte[] array = baos.toByteArray();
						packet.setPayload(array);

						// Percentage saved, in integer arithmetic: 1000 bytes packed to 300 gives
						// 100 - 30000 / 1000 = 70.
						int gain = 100 - 100 * lengthAfter / lengthBefore;
						CConstants.PROTOCOL_LOG.debug("Packet ZIP: lengthBefore={}, lengthAfter={}, gain={}", //$NON-NLS-1$
						        Integer.valueOf(lengthBefore), Integer.valueOf(lengthAfter), Integer.valueOf(gain));
					}
				}
			}
			catch (IOException ex) {
				throw new CException(ex);
			}
		}
	}

	@Override
	public void unpack(final IPacket aPacket, final INodeRecord aNodeInfo)
	        throws CException {
		if (aPacket instanceof CPacketMessage) {
			CPacketMessage packet = (CPacketMessage) aPacket;

			byte[] payload = packet.getPayload();
			if (payload == null) {
				throw new CException(1000).append("Payload is null."); //$NON-NLS-1$
			}

			try (ByteArrayInputStream bais = new ByteArrayInputStream(payload)) {
				try (GZIPInputStream gzipIS = new GZIPInputStream(bais)) {
					try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
						byte[] buf = new byte[BUFFER_SIZE];
						int count = 0;
						do {
							// read returns -1 at the end of the stream, which ends the loop; a
							// return of 0 writes nothing and reads again.
							count = gzipIS.read(buf);
							if (count > 0) {
								baos.write(buf, 0, count);
								// The check runs after each chunk, so the buffer can pass the
								// limit by at most one 500-byte chunk before the IOException is
								// thrown.
								if (baos.size() > MAX_UNPACKED_SIZE) {
									throw new IOException("Unpacked payload exceeds " + MAX_UNPACKED_SIZE + " bytes."); //$NON-NLS-1$
								}
							}
						}
						while (count != -1);
						baos.flush();

						// unzipped packet
						byte[] newPayload = baos.toByteArray();

						// Compressed size as a percentage of the inflated size: 300 compressed
						// bytes that inflate to 1000 give 30.
						int ratio = 100 * payload.length / newPayload.length;
						CConstants.PROTOCOL_LOG.trace(
						        "ZIP: unpack {} bytes from {} compressed bytes, ratio = {}%.", newPayload.length, //$NON-NLS-1$
						        Integer.valueOf(payload.length), Integer.valueOf(ratio));
						packet.setPayload(newPayload);

						// Remove builder sequence indicator
						packet.removeBuilderFlag(getType());
					}
				}
			}
			catch (IOException ex) {
				CConstants.PROTOCOL_LOG.error("Error decompressing zipped message.", ex); //$NON-NLS-1$
				CConstants.PROTOCOL_LOG.error("Packet = {}", packet); //$NON-NLS-1$
				// Any decompression or size-limit failure is logged together with the packet and
				// reaches the caller as CException code 3.
				throw new CException(3).append(ex);
			}
		}
	}
}

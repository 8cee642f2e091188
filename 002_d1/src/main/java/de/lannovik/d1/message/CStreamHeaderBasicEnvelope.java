/*
 * Serializes the core fields of a CEnvelope (version, flags, sender, receiver, and an optional
 * result, transaction id and packet-builder sequence) into a compact byte header, and restores
 * them into the owning envelope. pack builds bytes only when none are held yet, and unpack reads
 * only when bytes are present. So the constructor with a byte array serves received data, and the
 * one without serves outgoing data. A 16-bit flag field holds both boolean envelope state and
 * which optional values follow, so writer and reader must keep the same field order. Both
 * directions run inside a CResourceHandler, which registers the data stream and logs a failure
 * instead of throwing it.
 */
package de.lannovik.d1.message;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.util.CBitField;
import de.lannovik.d1.util.CUtilString;
import de.lannovik.d1.util.CUtilUuid;
import de.lannovik.d1.util.files.CResourceHandler;
import de.lannovik.d1.util.streamheader.CBasicStreamHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.UUID;

final class CStreamHeaderBasicEnvelope extends CBasicStreamHeader<CEnvelope> {

	/**
	 * Creates the header for an envelope that is to be sent; no bytes are held, so the first pack
	 * call builds them from the owner.
	 */
	CStreamHeaderBasicEnvelope(final CEnvelope aOwner) {
		super(1, aOwner, null);
	}

	// ---------------------------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------------------------

	CStreamHeaderBasicEnvelope(final CEnvelope aOwner, final byte[] aBytes) {
		// Creates the header from received bytes; unpack copies them into the owner, and pack
		// returns at once because data is already present.
		super(1, aOwner, aBytes);
	}

	@Override
	public void pack() {
		// Returns at once when bytes are already held, so a header built from received data keeps
		// those bytes instead of re-reading the envelope.
		if (getPackedData() != null) {
			return;
		}

		final CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
			@Override
			protected byte[] doResourceHandling() throws Exception {
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				final DataOutputStream dos = new DataOutputStream(baos);
				registerResource(dos);

				final CEnvelope env = CStreamHeaderBasicEnvelope.this.getOwner();
				final String packetBuilderSequence = env.getPacketBuilderSequence();
				final byte version = env.getVersion();
				final ITargetAddress sender = env.getSender();
				final ITargetAddress receiver = env.getReceiver();
				final int resultCode = env.getResultCode();
				final String resultText = env.getResultText();
				final UUID transactionId = env.getTransactionId();
				// The reader expects BITFIELD_BYTES (2) bytes for this field; only bits 0 to 9 are
				// given a meaning below.
				final CBitField bf = new CBitField(BITFIELD_BITS);

				bf.set(BIT_ISANSWER, env.isAnswer());
				bf.set(BIT_LOG_ENABLED, env.isLogEnabled());
				bf.set(BIT_ONLY_LOCAL, env.isOnlyLocal());
				bf.set(BIT_HANDLED, env.hasBeenHandled());
				// Bits 3, 4, 6 and 8 are presence flags: the matching optional value is written
				// below only when its bit is set, so result code 0 and result text "" write
				// neither an int nor a string.
				bf.set(BIT_RESULT_CODE, resultCode != 0);
				bf.set(BIT_RESULT_TEXT, !resultText.isEmpty());
				bf.set(BIT_TRANSACTIONID, transactionId != null);
				bf.set(BIT_WANTANSWER, env.wantAnswer());
				bf.set(BIT_IS_SERVICE_MESSAGE, env.isServiceMessage());
				bf.set(BIT_HAS_PACKET_BUILDER_SEQUENCE, !CUtilString.isEmpty(packetBuilderSequence));

				// Wire order is version byte, flag bytes, sender, receiver, then result code,
				// result text, transaction id and sequence; unpack reads in exactly this order,
				// since nothing in the bytes marks a field.
				dos.writeByte(version);
				bf.toStreamWithoutLength(dos);
				sender.toStream(dos);
				receiver.toStream(dos);

				if (bf.get(BIT_RESULT_CODE)) {
					dos.writeInt(resultCode);
				}
				if (bf.get(BIT_RESULT_TEXT)) {
					CUtilString.valueToStream(resultText, dos);
				}
				if (bf.get(BIT_TRANSACTIONID)) {
					CUtilUuid.valueToStream(transactionId, dos);
				}
				if (bf.get(BIT_HAS_PACKET_BUILDER_SEQUENCE)) {
					CUtilString.valueToStream(packetBuilderSequence, dos);
				}

				// Closing flushes the DataOutputStream, so toByteArray sees every written byte.
				dos.close();
				final byte[] result = baos.toByteArray();
				return result;
			}
		};
		// A failure is logged, not thrown, and whatever the handler then returns is still stored
		// as the packed bytes.
		CResult error = handler.run();
		if (error != null) {
			handler.log();
		}

		final byte[] result = handler.getResult();
		setPackedHeaderBytes(result);
	}

	@Override
	public void unpack() {
		// Held in a final local so the anonymous handler below can read it.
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

				final CEnvelope env = CStreamHeaderBasicEnvelope.this.getOwner();
				// Only version 0 is decoded; for any other version byte nothing more is read and
				// the envelope keeps its current values.
				final byte version = dis.readByte();

				if (version == KNOWN_VERSION_0) {
					final CBitField bf = new CBitField(BITFIELD_BITS);
					bf.fromStream(dis, BITFIELD_BYTES);
					env.setIsAnswer(bf.get(BIT_ISANSWER));
					// disableLog, setOnlyLocal, setHandled and setIsServiceMessage take no
					// argument, so they are called only when the bit asks for that change;
					// isAnswer and wantAnswer are set either way.
					if (bf.get(BIT_LOG_ENABLED) == false) {
						env.disableLog();
					}
					if (bf.get(BIT_ONLY_LOCAL)) {
						env.setOnlyLocal();
					}
					if (bf.get(BIT_HANDLED)) {
						env.setHandled();
					}
					env.setWantAnswer(bf.get(BIT_WANTANSWER));
					if (bf.get(BIT_IS_SERVICE_MESSAGE)) {
						env.setIsServiceMessage();
					}

					// Addresses follow the flag bytes, as in pack, and are rebuilt from the stream
					// through CTargetAddressFactory.
					final ITargetAddress sender = CTargetAddressFactory.createFromStream(dis);
					env.setSender(sender);

					final ITargetAddress receiver = CTargetAddressFactory.createFromStream(dis);
					env.setReceiver(receiver);

					// Absent code and text fall back to 0 and "", the same values that made pack
					// leave them out, so the result survives a round trip.
					int resultCode;
					if (bf.get(BIT_RESULT_CODE)) {
						resultCode = dis.readInt();
					} else {
						resultCode = 0;
					}

					String resultText;
					if (bf.get(BIT_RESULT_TEXT)) {
						resultText = CUtilString.createFromStream(dis);
					} else {
						resultText = "";
					}

					env.setResult(resultCode, resultText);

					if (bf.get(BIT_TRANSACTIONID)) {
						final UUID transactionId = CUtilUuid.createFromStream(dis);
						env.setTransactionId(transactionId);
					}

					if (bf.get(BIT_HAS_PACKET_BUILDER_SEQUENCE)) {
						final String packetBuilderSequence = dis.readUTF();
						env.setPacketBuilderSequence(packetBuilderSequence);
					}
				}
				// The return value is not used; unpack works only by setting fields on the owner.
				return null;
			}
		};
		// On failure, fields read before the error stay set on the envelope, and the rest keep
		// their old values.
		CResult error = handler.run();
		if (error != null) {
			handler.log();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Fields
	// ---------------------------------------------------------------------------------------------

	private static final int BITFIELD_BITS = 16;

	// ---------------------------------------------------------------------------------------------
	// Private
	// ---------------------------------------------------------------------------------------------

	private static final int BITFIELD_BYTES = 2;

	/**
	 * The one layout unpack can decode; pack writes the envelope's own version without checking it
	 * against this.
	 */
	private static final byte KNOWN_VERSION_0 = 0;

	/**
	 * Bit positions in the flag field; changing any of them changes the wire format, and headers
	 * written with the old positions would be read wrongly.
	 */
	private static final int BIT_ISANSWER = 0;

	private static final int BIT_LOG_ENABLED = 1;
	private static final int BIT_ONLY_LOCAL = 2;
	private static final int BIT_RESULT_CODE = 3;
	private static final int BIT_RESULT_TEXT = 4;
	private static final int BIT_HANDLED = 5;
	private static final int BIT_TRANSACTIONID = 6;
	private static final int BIT_WANTANSWER = 7;
	private static final int BIT_HAS_PACKET_BUILDER_SEQUENCE = 8;
	private static final int BIT_IS_SERVICE_MESSAGE = 9;
}

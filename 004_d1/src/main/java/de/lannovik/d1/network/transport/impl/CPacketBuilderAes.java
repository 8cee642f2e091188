/*
 * Encrypts and decrypts the payload of message packets with AES as one step of the builder chain,
 * marked by 'A' in the builder sequence. pack encrypts with the peer's session key from the node
 * record and appends 'A'. unpack decrypts with the local session key and removes the 'A' flag.
 * Packets that are not CPacketMessage pass through both methods untouched.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.network.nodes.INodeRecord;
import de.lannovik.d1.result.CResultCode;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

final class CPacketBuilderAes implements IPacketBuilder {
	@Override
	public char getType() {
		return 'A';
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

			// Without a peer key the payload stays plain and no 'A' is appended, so the builder
			// sequence does not record an encryption step.
			SecretKey key = aNodeInfo.getHisSessionKey();
			if (key != null) {
				try {
					Cipher dcipher = Cipher.getInstance("AES"); //$NON-NLS-1$
					dcipher.init(Cipher.ENCRYPT_MODE, key);
					byte[] encryptedMessage = dcipher.doFinal(payload);

					String oldBuilderSequence = packet.getBuilderSequence();
					packet.setBuilderSequence(oldBuilderSequence + getType());
					packet.setPayload(encryptedMessage);
				}
				catch (Exception ex) {
					// The sequence and payload are only changed after doFinal succeeds, so on
					// failure the packet keeps its plain payload and no 'A' flag, and only a log
					// entry is written.
					CConstants.PROTOCOL_LOG.error("Error on encrypting packet {}.", packet, ex); //$NON-NLS-1$
				}
			}
		}
	}

	@Override
	public void unpack(final IPacket aPacket, final INodeRecord aNodeInfo)
	        throws CException {
		if (aPacket instanceof CPacketMessage) {
			CPacketMessage packet = (CPacketMessage) aPacket;

			byte[] message = packet.getPayload();
			if (message == null) {
				throw new CException(1000).append("Payload is null."); //$NON-NLS-1$
			}

			SecretKey key = aNodeInfo.getMySessionKey();
			// A missing local key only logs a warning; the payload stays encrypted and the 'A'
			// flag stays in the sequence.
			if (key == null) {
				CConstants.PROTOCOL_LOG.warn("No Session Key to unpack for node {}.", aNodeInfo.getNodeID()); //$NON-NLS-1$
			}
			else {
				try {
					// Decrypt message from Node A with session key from Node A and build up message.
					Cipher dcipher = Cipher.getInstance("AES"); //$NON-NLS-1$
					dcipher.init(Cipher.DECRYPT_MODE, key);
					byte[] decryptedMessage = dcipher.doFinal(message);
					packet.setPayload(decryptedMessage);

					// Remove Builder Flag on Unpack
					packet.removeBuilderFlag(getType());
				}
				catch (Exception ex) {
					// A decryption failure, such as a key that does not match, reaches the caller
					// as a CException with INVALID_AES_KEY.
					CConstants.PROTOCOL_LOG
					        .error("Error decrypting AES message -> Request node record again.", ex); //$NON-NLS-1$

					// TODO: Request nodeInformation again.
					throw new CException(CResultCode.INVALID_AES_KEY).append(ex);
				}
			}
		}
	}
}

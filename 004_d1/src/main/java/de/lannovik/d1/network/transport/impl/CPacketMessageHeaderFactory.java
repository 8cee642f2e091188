/*
 * Turns a header type code and its raw bytes into the matching header object owned by a
 * CPacketMessage. Unknown codes become a generic CBasicStreamHeader, so their data is kept rather
 * than rejected.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.util.streamheader.CBasicStreamHeader;
import de.lannovik.d1.util.streamheader.IStreamHeader;
import de.lannovik.d1.util.streamheader.IStreamHeaderFactory;

final class CPacketMessageHeaderFactory implements IStreamHeaderFactory<CPacketMessage> {
	@Override
	public IStreamHeader createStreamHeader(final int aType, final CPacketMessage aOwner,
	        final byte[] aData) {
		if (aType == CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE) {
			return new CStreamHeaderBasicMessage(aOwner, aData);
		}
		else if (aType == CConstantsStreamHeader.HEADER_TYPE_MESSAGE_PAYLOAD) {
			return new CStreamHeaderMessagePayload(aOwner, aData);
		}
		else if (aType == CConstantsStreamHeader.HEADER_TYPE_DEBUG) {
			return new CStreamHeaderDebug(aOwner, aData);
		}
		else {
			return new CBasicStreamHeader(aType, aOwner, aData);
		}
	}
}

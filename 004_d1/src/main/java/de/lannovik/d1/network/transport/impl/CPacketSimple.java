/*
 * Wraps raw bytes as a packet of unknown type; toString reports only the length and needs a
 * non-null payload.
 */
package de.lannovik.d1.network.transport.impl;

final class CPacketSimple implements IPacket {
	private final byte[] mPayload;

	CPacketSimple(final byte[] aPayload) {
		mPayload = aPayload;
	}

	@Override
	public byte[] getPayload() {
		return mPayload;
	}

	@Override
	public byte getType() {
		return CConstants.TYPE_UNKNOWN;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(120);
		sb.append("SimplePacket: "); //$NON-NLS-1$
		sb.append(" length="); //$NON-NLS-1$
		sb.append(mPayload.length);
		return sb.toString();
	}
}

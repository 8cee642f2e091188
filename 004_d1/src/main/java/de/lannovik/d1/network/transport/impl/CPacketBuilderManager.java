/*
 * Holds at most one packet builder per type character, which get looks up. register keeps the
 * first builder for a type and ignores later ones, and deregister removes by type.
 */
package de.lannovik.d1.network.transport.impl;

import java.util.HashMap;
import java.util.Map;

final class CPacketBuilderManager {
	private final Map<Character, IPacketBuilder> mBuilders = new HashMap<Character, IPacketBuilder>();

	void deregister(final IPacketBuilder aBuilder) {
		char type = aBuilder.getType();
		mBuilders.remove(type);
	}

	IPacketBuilder get(final char aType) {
		return mBuilders.get(aType);
	}

	void register(final IPacketBuilder aBuilder) {
		char type = aBuilder.getType();
		if (!mBuilders.containsKey(type)) {
			mBuilders.put(type, aBuilder);
		}
	}
}

package de.lannovik.d1.network.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the shared logger for connection protocol traffic.
 */
final class CConstants {
	static final Logger PROTOCOL_LOG = LoggerFactory.getLogger("connection.protocol");

	private CConstants() {
		super();

		// Constructor is private to hide the implicit public one.
	}

}

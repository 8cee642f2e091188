/*
 * Holds the shared SLF4J logger that the state machine classes use.
 */
package de.lannovik.d1.hsm.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CConstants {

	static final Logger LOG = LoggerFactory.getLogger("d1.target.hsm");

	private CConstants() {
	}

}

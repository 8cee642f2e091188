/*
 * Holds the SLF4J logger named "examples" that the targets in this package log through.
 */
package de.lannovik.d1.examples.node001.example002;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CConstants {

	static final Logger LOG = LoggerFactory.getLogger("examples");

	
	private CConstants() {
	}
	
}

package de.lannovik.d1.examples.node001.example003;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Konstruktion von Konstanten und Beispiel-Daten für das Beispiel 003 (Example
 * 003).
 *
 */
final class CConstants {

	/**
	 * Holds constants only; the private constructor keeps the class from being instantiated.
	 */
	private CConstants() {
	}

	/**
	 * TID 002.
	 */
	static final IId TID002 = CIdFactory.create("Arthur");

	/**
	 * TID 003.
	 */
	static final IId TID003 = CIdFactory.create("Ivan");

	/**
	 * Ein Logger für das Beispiel.
	 */
	static final Logger LOG = LoggerFactory.getLogger("examples");

}

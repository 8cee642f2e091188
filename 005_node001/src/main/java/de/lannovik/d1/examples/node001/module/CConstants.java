package de.lannovik.d1.examples.node001.module;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Konstruktion von Konstanten für das Modul der Beispiele.
 *
 */
final class CConstants {

	/**
	 * Constants only, never instantiated. Both example packages log through the same logger name
	 * "examples", so their output shares one logger.
	 */
	private CConstants() {
	}
	
	/**
	 * Der Name des Moduls.
	 */
	static final String MODULE_NAME = "MDBDatabase";

	/**
	 * Der Namespace für das Beispiel. 
	 */
	static final IId NAMESPACE = CIdFactory.create("EXAMPLES");

	/**
	 * Ein Logger für das Beispiel.
	 */
	static final Logger LOG = LoggerFactory.getLogger("examples");

    /**
     * Name der Datenbank im Modul.
     */
	static final String PATH_RECORDDB = "recorddb.xml";

}

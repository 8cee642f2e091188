package de.lannovik.d1.datapool.impl;

import java.sql.Connection;

/**
 * Kekswerkzeug-Schnittstelle.
 */
public interface ICookie {

	/**
	 * @return the connection
	 */
	Connection getConnection();

	/**
	 * @return the pathDelimiter
	 */
	char getPathDelimiter();

}

/*
 * Declares a one-method callback that hands on a CMessage and may fail with CException.
 */
package de.lannovik.d1.services;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.message.CMessage;

public interface ISendMessage {
	void send(CMessage aMessage) throws CException;
}

/*
 * Contract for handing a whole CMessage on for delivery; failures surface as exceptions.
 */
package de.lannovik.d1.message;

public interface IMessageDeliverer {

	void deliverMessage(CMessage aMessage) throws Exception;
}

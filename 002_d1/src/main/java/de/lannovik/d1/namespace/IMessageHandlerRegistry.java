/*
 * Declares a registry that maps target ids to message handlers, accepts messages for handling, and
 * carries a verbose flag.
 */
package de.lannovik.d1.namespace;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.target.IMessageHandler;

public interface IMessageHandlerRegistry {
	
	void addMessageHandler(IId aTID, IMessageHandler aTarget);

	void handleMessage(CMessage aMsg) throws Exception;

	boolean isVerbose();

	void removeMessageHandler(IId aTID);

	void setVerbose(boolean aVerbose);

}

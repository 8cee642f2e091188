/*
 * Keeps a set of message hooks and runs a message through the registered hooks for a given cause.
 */
package de.lannovik.d1.message.hook;

import de.lannovik.d1.message.CMessage;

public interface IMessageHookRegistry {

	void deregisterMessageHook(IMessageHook aHook);

	CMessage invokeMessageHook(CMessage aMsg, EMessageHookCause aCause);

	void registerMessageHook(IMessageHook aHook);
}

/*
 * A hook receives a message with its cause and returns the message to pass on; returning null
 * stops the registry's chain.
 */
package de.lannovik.d1.message.hook;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.message.CMessage;

import java.util.Iterator;

public interface IMessageHook {

	Iterator<ITargetAddress> getFilter();

	CMessage hook(CMessage aMsg, EMessageHookCause aCause);
}

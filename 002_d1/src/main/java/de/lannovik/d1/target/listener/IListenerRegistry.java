/*
 * Declares a registry keyed by listener-type UUIDs. Each type maps to target addresses that can be
 * added, removed, counted, listed or cleared, and that can be sent one notification or request as
 * a group.
 */
package de.lannovik.d1.target.listener;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.message.CMessage;

import java.util.UUID;

public interface IListenerRegistry {
    public ITargetAddress[] clear(UUID aListenerType);
    public boolean deregisterListener(UUID aListenerType, ITargetAddress aListener);
    public int getListenerNumber(UUID aListenerType);
    public ITargetAddress[] getListeners(UUID aListenerType);
    public boolean registerListener(UUID aListenerType, ITargetAddress aListener);
    public void sendNotification(UUID aListenerType, CMessage aNotification);
    public void sendRequest(UUID aListenerType, CMessage aRequest);
}

/*
 * Describes one record definition: its id, names, descriptions, access level, the namespaces it
 * applies to and its slot definitions. Slots are looked up by namespace and key id. Slots can be
 * added, and the description and the other-slots flag can be set, after creation.
 */
package de.lannovik.d1.record.db;

import de.lannovik.d1.id.IId;

import java.util.Iterator;
import java.util.List;

public interface IRecordEntry
{
    public abstract void addSlot(ISlotRecord aSlot);
    public abstract boolean forNamespace(IId aNamespaceId);
    public abstract EAccess getAccessType();
    public abstract String getCamelCaseName();
    public abstract List<String> getDescription();
    public abstract String getFileName();
    public abstract IId getId();
    public abstract String getName();
    public abstract Iterator<String> getNamespaces();
    public abstract ISlotRecord getSlot(IId aNamespace, IId aKey);
    public abstract int getSlotCount();
    public abstract String getSlotName(IId aNamespaceId, IId aSlotId);
    public abstract Iterator<ISlotRecord> getSlots();
    public abstract boolean hasOtherSlots();
    public abstract boolean isService();
    public abstract void setDescription(String aDescription);
    public abstract void setHasOtherSlots(boolean aHasOtherSlots);
}

/*
 * Describes one slot definition of a record entry: its key and key type, name, slot type,
 * descriptions, transport direction and whether it is mandatory.
 */
package de.lannovik.d1.record.db;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISlotKey;

import java.util.List;

public interface ISlotRecord {
	public abstract List<String> getCommonDescriptions();

	public abstract List<String> getDescription();

	public abstract ISlotKey getKey();

	public abstract IId getKeyId();

	public abstract IId getKeyType();

	public abstract String getName();

	public abstract CSlotType getSlotType();

	public abstract String getSlotTypeName();

	public abstract ETransportDirection getTransportDirection();

	public abstract boolean isMandatory();

}

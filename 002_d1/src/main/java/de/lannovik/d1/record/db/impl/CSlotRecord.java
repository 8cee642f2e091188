package de.lannovik.d1.record.db.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.record.db.ETransportDirection;
import de.lannovik.d1.record.db.ISlotRecord;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.util.CUtilString;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one "slot" element of a record entry. The type name is kept as read, the type is
 * null when the slot factory does not know that name.
 */
public final class CSlotRecord implements ISlotRecord {

	private final ISlotKey mKey;

	private final String mName;

	private final String mSlotTypeName;

	private final CSlotType mSlotType;

	private final ETransportDirection mDirection;

	private final boolean mMandatory;

	private final List<String> mDescription;

	CSlotRecord(final ISlotKey aKey, final String aName, final String aSlotTypeName, final CSlotType aSlotType,
			final ETransportDirection aDirection, final boolean aMandatory, final List<String> aDescription) {
		mKey = aKey;
		mName = aName;
		mSlotTypeName = aSlotTypeName;
		mSlotType = aSlotType;
		mDirection = aDirection;
		mMandatory = aMandatory;
		mDescription = aDescription;
	}

	/**
	 * For example "IS_SSL" gives "IsSsl", the part of the generated getParam and setParam names.
	 */
	public String getCamelCase() {
		return CUtilString.getCamelCase(mName);
	}

	/**
	 * A new list on every call, since callers add the slot's own description to it.
	 */
	@Override
	public List<String> getCommonDescriptions() {
		final List<String> result = new ArrayList<String>();
		result.add("Constant to access the slot with the given name");
		return result;
	}

	@Override
	public List<String> getDescription() {
		return mDescription;
	}

	@Override
	public ISlotKey getKey() {
		return mKey;
	}

	@Override
	public IId getKeyId() {
		return mKey.getKeyId();
	}

	@Override
	public IId getKeyType() {
		return mKey.getKeyType();
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public CSlotType getSlotType() {
		return mSlotType;
	}

	@Override
	public String getSlotTypeName() {
		return mSlotTypeName;
	}

	@Override
	public ETransportDirection getTransportDirection() {
		return mDirection;
	}

	@Override
	public boolean isMandatory() {
		return mMandatory;
	}

}

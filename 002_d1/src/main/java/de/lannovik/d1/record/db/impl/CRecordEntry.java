package de.lannovik.d1.record.db.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.db.EAccess;
import de.lannovik.d1.record.db.IRecordEntry;
import de.lannovik.d1.record.db.ISlotRecord;
import de.lannovik.d1.util.CUtilString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Describes one "record" element. Entries sort by name, slots are kept sorted by slot name.
 */
final class CRecordEntry implements IRecordEntry, Comparable<IRecordEntry> {

	/** Namespace name that stands for every namespace. */
	private static final String ALL_NAMESPACES = "*";

	private final IId mId;

	private final String mName;

	private final boolean mIsService;

	private boolean mHasOtherSlots;

	private final EAccess mAccess;

	private final List<String> mNamespaces;

	private final List<ISlotRecord> mSlots = new ArrayList<ISlotRecord>();

	private List<String> mDescription = new ArrayList<String>();

	CRecordEntry(final IId aId, final String aName, final boolean aIsService, final boolean aHasOtherSlots,
			final EAccess aAccess, final List<String> aNamespaces) {
		mId = aId;
		mName = aName;
		mIsService = aIsService;
		mHasOtherSlots = aHasOtherSlots;
		mAccess = aAccess;
		mNamespaces = aNamespaces;
	}

	/**
	 * The slot is inserted behind all slots whose name sorts before or equal to its own.
	 */
	@Override
	public void addSlot(final ISlotRecord aSlot) {
		int pos = mSlots.size();
		while ((pos > 0) && (CUtilString.compareTo(mSlots.get(pos - 1).getName(), aSlot.getName()) > 0)) {
			pos--;
		}
		mSlots.add(pos, aSlot);
	}

	@Override
	public int compareTo(final IRecordEntry aOther) {
		return CUtilString.compareTo(mName, aOther.getName());
	}

	/**
	 * Only a service belongs to a namespace: "*" matches every namespace, any other name matches
	 * the namespace whose id it gives.
	 */
	@Override
	public boolean forNamespace(final IId aNamespaceId) {
		if (!mIsService) return false;
		for (final String ns : mNamespaces) {
			if (ALL_NAMESPACES.equals(ns) || ns.equals(aNamespaceId.valueToString())
					|| CIdFactory.create(ns).equals(aNamespaceId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public EAccess getAccessType() {
		return mAccess;
	}

	@Override
	public String getCamelCaseName() {
		return CUtilString.getCamelCase(mName);
	}

	@Override
	public List<String> getDescription() {
		return mDescription;
	}

	@Override
	public String getFileName() {
		return "CRecord" + getCamelCaseName();
	}

	@Override
	public IId getId() {
		return mId;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public Iterator<String> getNamespaces() {
		return Collections.unmodifiableList(mNamespaces).iterator();
	}

	/**
	 * Slots have no namespace of their own: the arguments are the key type and the key id.
	 */
	@Override
	public ISlotRecord getSlot(final IId aKeyType, final IId aKeyId) {
		for (final ISlotRecord slot : mSlots) {
			if (CIdFactory.equals(slot.getKeyType(), aKeyType) && CIdFactory.equals(slot.getKeyId(), aKeyId)) {
				return slot;
			}
		}
		return null;
	}

	@Override
	public int getSlotCount() {
		return mSlots.size();
	}

	@Override
	public String getSlotName(final IId aKeyType, final IId aKeyId) {
		final ISlotRecord slot = getSlot(aKeyType, aKeyId);
		return (slot == null) ? null : slot.getName();
	}

	@Override
	public Iterator<ISlotRecord> getSlots() {
		return Collections.unmodifiableList(mSlots).iterator();
	}

	@Override
	public boolean hasOtherSlots() {
		return mHasOtherSlots;
	}

	@Override
	public boolean isService() {
		return mIsService;
	}

	@Override
	public void setDescription(final String aDescription) {
		mDescription = CHelper.descriptionFromXml(aDescription);
	}

	@Override
	public void setHasOtherSlots(final boolean aHasOtherSlots) {
		mHasOtherSlots = aHasOtherSlots;
	}

}

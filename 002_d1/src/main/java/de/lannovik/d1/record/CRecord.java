/*
 * Holds a record: an id plus a map of typed slots under slot keys, with typed get and set access
 * and a binary stream form. A slot factory and a name database sit in static references shared by
 * every record. The factory must be set through setSlotFactory before createFromStream or
 * toStream, which throw IOException without it. It must also be set before getSlot(Object), the
 * getValue overloads built on it, and setValue, which otherwise find or change nothing. toStream
 * writes the id, the slot count, then key and slot pairs, and createFromStream reads them back in
 * that order.
 */
package de.lannovik.d1.record;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotFactory;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.util.CIntegerInStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CRecord
{
    private static final Logger   LOG_FROM_STREAM = LoggerFactory.getLogger("d1.record.from.stream");

    /**
     * Initial capacity of each record's slot map.
     */
    private static final int      HASH_TABLE_SIZE = 10;
    private static final AtomicReference<ISlotFactory>   SLOTFACTORY = new AtomicReference<>(null);
    private static final AtomicReference<INameDb>        NAMEDB = new AtomicReference<>(null);

    /**
     * Reads the id, then a slot count, then that many key and slot pairs. A pair whose slot the
     * factory returns as null is skipped, so the record can hold fewer slots than the count read.
     * A key repeated in the stream keeps only its last slot.
     */
    public static CRecord createFromStream(final DataInputStream aStream)
            throws IOException {

      final ISlotFactory sf = SLOTFACTORY.get();
      if (null == sf)
        throw new IOException("No SlotFactory");

        final IId id = CIdFactory.fromStream(aStream);
        final CRecord record = new CRecord(id);

        final int size = CIntegerInStream.fromStream(aStream);

        for (int i = 0; i < size; i++) {
            final ISlotKey key = sf.createSlotKeyByStream(aStream);
            final ISlot slot = sf.createFromStream(aStream);
            if (null != slot) {
                record.addSlot(key, slot);
            }
        }

        LOG_FROM_STREAM.debug("Record from Stream created: {}", record);

        return record;
    }

    public static void setNameDb(final INameDb aNameDb) {
	  NAMEDB.set(aNameDb);
	}

  public static void setSlotFactory(final ISlotFactory aFactory) {
	  SLOTFACTORY.set(aFactory);
	}

	// Member
	private byte mVersion = 0;
	/**
	 * setId maps null to IId.INVALID; equals, hashCode and toString dereference this field, so it
	 * must not be null.
	 */
	private IId  mMID = IId.INVALID;
	private final HashMap<ISlotKey, ISlot> mSlots =
				new HashMap<ISlotKey, ISlot>(HASH_TABLE_SIZE);

	/**
	 * Copy Constructor
	 */
	public CRecord(final CRecord aTemplate) {
		// A null template leaves the invalid id and no slots. Each slot is stored as
		// slot.getCopy(), unlike takeSlots, which stores the same instances. mVersion is not taken
		// over and stays 0.
		if (null != aTemplate) {
			mMID = aTemplate.mMID;
			for (final Map.Entry<ISlotKey, ISlot> entry : aTemplate
					.getSlots().entrySet()) {
				final ISlotKey key = entry.getKey();
				final ISlot slot = entry.getValue();
				addSlot(key, slot.getCopy());
			}
		}
	}

	public CRecord(final IId aId) {
		mMID = aId;
	}

	public ISlot addSlot(final Object aKey, final ISlot aSlot) {
		// The key object passes through CSlotKeyFactory.createByObject, and a slot already stored
		// under the resulting key is replaced.
		final ISlotKey key = CSlotKeyFactory.createByObject(aKey);
		mSlots.put(key, aSlot);
		return aSlot;
	}

	public void clear() {
		// Resets the id to IId.INVALID and the version to 0, and removes every slot.
		setId(null);
		mVersion = 0;
		clearSlots();
	}

	public void clearSlots() {
		mSlots.clear();
	}

	@Override
	public boolean equals(final Object aObj) {
		if (this == aObj)
			return true;
		if (null == aObj)
			return false;
		if (getClass() != aObj.getClass())
			return false;
		final CRecord other = (CRecord) aObj;
		// Only the id is compared, so two records with the same id are equal even when their slots
		// differ; hashCode matches this.
		if (!mMID.equals(other.mMID))
			return false;
		return true;
	}

	public boolean exist(final ISlotKey aKey) {
		final ISlot slot = mSlots.get(aKey);
		return null != slot;
	}

	public IId getId() {
		return mMID;
	}

	/**
	 * An absent key returns null without any type check. An existing slot whose type is not the
	 * same CSlotType instance raises CException code 4.
	 */
	public ISlot getSlot(final ISlotKey aKey, final CSlotType aType)
			throws CException {
		final ISlot slot = mSlots.get(aKey);
		if (null != slot) {
			final CSlotType found = slot.getType();
			if (found != aType) {
				throw new CException(4)
						.append("The slottype is wrong")
						.append(" expected type = ")
						.append(aType)
						.append(" found type = ")
						.append(found);
			}
		}
		return slot;
	}

	/**
	 * The lookup key comes from the slot factory's createSlotKeyByObject, not from CSlotKeyFactory
	 * as in addSlot; without a factory the result is null.
	 */
	public ISlot getSlot(final Object aKey) {
	  final ISlotFactory sf = SLOTFACTORY.get();
	  if (sf != null)
  	{
  		final ISlotKey key = sf.createSlotKeyByObject(aKey);
  		return mSlots.get(key);
  	}
  	return null;
	}

	/**
	 * Returns the live map, so changes made through it change this record.
	 */
	public Map<ISlotKey, ISlot> getSlots() {
		return mSlots;
	}

	/**
	 * An absent key reports CCommonSlotType.EMPTY rather than null.
	 */
	public CSlotType getSlotType(final ISlotKey aKey) {
	  final ISlot slot = mSlots.get(aKey);
    if (null != slot) {
      return slot.getType();
    }
    return CCommonSlotType.EMPTY;
	}

	public Object getValue(final ISlotKey aKey) {
	  // The cast selects getSlot(Object), so the lookup goes through the slot factory and yields
	  // null without one.
	  final ISlot slot = getSlot((Object) aKey);
	  if (null != slot) {
	    return slot.getValue();
	  }
	  return null;
	}

  public Object getValue(final ISlotKey aKey, final CSlotType aType)
      throws CException {
    return getValue(aKey, aType, null);
  }

	public Object getValue(final ISlotKey aKey, final CSlotType aType,
			final Object aDefaultValue)
			throws CException {
		// A type mismatch throws even when a default is given; only an absent slot yields
		// aDefaultValue.
		final ISlot slot = getSlot(aKey, aType);
		if (null != slot) {
			return slot.getValue();
		}
	  return aDefaultValue;
	}

  public Object getValue(final ISlotKey aKey, final Object aDefaultValue) {
    final ISlot slot = getSlot(aKey);
    if (null != slot) {
      return slot.getValue();
    }
    return aDefaultValue;
  }

	public byte getVersion() {
		return mVersion;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The result is 31 plus the id's hash; an id hash of 5 gives 36.
		result = prime * result + mMID.hashCode();
		return result;
	}

	public void removeSlot(final ISlotKey aKey) {
		mSlots.remove(aKey);
	}

	public void setId(final IId aId) {
		if (null == aId) {
			mMID = IId.INVALID;
		} else {
			mMID = aId;
		}
	}

	public void setValue(final ISlotKey aKey, final CSlotType aType,
			final Object aValue)
			throws CException {
		// The type check runs first, so an existing slot of another type throws before anything
		// changes.
		final ISlot slot = getSlot(aKey, aType);
		// Equal content leaves the existing slot in place. Otherwise a new slot from the factory
		// replaces it, and without a factory nothing is stored.
		if (null != slot && slot.isContentEqualTo(aValue)) {
			return;
		}
	  final ISlotFactory sf = SLOTFACTORY.get();
    if (sf != null)
	  {
	    final ISlot newSlot = sf.create(aType, aValue);

	    addSlot(aKey, newSlot);
	  }
	}

	public void setValueSafe(final ISlotKey aKey, final CSlotType aType, final Object aValue) {
	  try
	  {
  	  // A wrong slot type is swallowed here, leaving the existing slot as it was.
  	  setValue(aKey, aType, aValue);
	  }
	  catch (CException e)
	  {
	    // ignore
	  }
	}

	public int size() {
		return mSlots.size();
	}

	/**
	 * Slot instances are shared with aRecord, not copied, and they replace any slots here under
	 * the same key.
	 */
	public void takeSlots(final CRecord aRecord) {
		for (final Map.Entry<ISlotKey, ISlot> entry : aRecord
				.getSlots().entrySet()) {
			addSlot(entry.getKey(), entry.getValue());
		}
	}

	public void toStream(final DataOutputStream aStream)
			throws IOException {

    final ISlotFactory sf = SLOTFACTORY.get();
    if (null == sf)
      throw new IOException("no SlotFactory");

		// Order must match createFromStream: the id, the slot count, then each key followed by its
		// slot.
		mMID.toStream(aStream);
		CIntegerInStream.toStream(aStream, mSlots.size());

		for (final Map.Entry<ISlotKey, ISlot> entry : mSlots.entrySet()) {
			final ISlotKey key = entry.getKey();
			final ISlot value = entry.getValue();
			key.toStream(aStream);
			sf.toStream(value, aStream);
		}
	}

	@Override
	public String toString() {
		// Output looks like "CRecord ID=<id>(<name>) Slots=2: k1=TYPE(value) k2=TYPE(value) ". The
		// name in parentheses appears only when the name database is set and knows the id.
		final StringBuilder sb = new StringBuilder(500);
		sb.append(getClass().getSimpleName());
		sb.append(" ID=");
		sb.append(mMID.toString());
		final INameDb nameDb = NAMEDB.get();
		if (nameDb != null) {
			final String name = nameDb.getMessageNameDb()
					.getNameOrNull(mMID);
			if (null != name) {
				sb.append('(');
				sb.append(name);
				sb.append(')');
			}
		}
		sb.append(" Slots=");
		final int size = mSlots.size();
		sb.append(size);
		if (size > 0) {
			sb.append(": ");
			for (final Map.Entry<ISlotKey, ISlot> entry : mSlots.entrySet()) {
				sb.append(entry.getKey().toString());
				sb.append('=');
				final ISlot slot = entry.getValue();
				if (null == slot) {
					sb.append("null");
				} else {
					sb.append(slot.getType().getName());
					sb.append('(');
					sb.append(slot.toString());
					sb.append(')');
				}
				sb.append(' ');
			}
		}
		return sb.toString();
	}

}

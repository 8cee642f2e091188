/*
 * Reads and writes the timer parameters that travel as slots of a record: owner address, repeat
 * flag, timeout, timer handle and a firing counter. Setters wrap each value in a slot of the
 * matching common type and add it to the record; getters look the slot up by the same key and fall
 * back to a caller-supplied default when it is absent. CTimerEntry uses the setters when it builds
 * the record it sends on expiry.
 */
package de.lannovik.d1.timer.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

public final class CRecordTimer {

    /**
     * Record type ID used by create(); the records that CTimerEntry sends are built with the
     * timer's own message ID instead, so a receiver recognises them by that ID and reads these
     * slots.
     */
    public static final IId ID = CIdFactory.create("8dd21678-6bcc-47e5-aad4-a76d1b7273b2");

    /**
     * Slot keys are fixed constants; the writer in CTimerEntry and any reader must use these same
     * keys, otherwise the getters return their defaults.
     */
    public static final ISlotKey SLOT_COUNTER = CSlotKeyFactory.createByObject("f3a8aad8-390e-425d-939a-2e7c7df930e1", "");
    public static final ISlotKey SLOT_OWNER = CSlotKeyFactory.createByObject("b43221a6-5e03-4594-82eb-392a08cfea6a", "");
    public static final ISlotKey SLOT_REPEATED_TIMER = CSlotKeyFactory.createByObject("eb03ec52-bc92-4805-9556-3341dfa7dcac", "");
    public static final ISlotKey SLOT_TIMEOUT = CSlotKeyFactory.createByObject("425a62b4-aa1b-4ca4-8cbd-303582c9d762", "");
    public static final ISlotKey SLOT_TIMER_HANDLE = CSlotKeyFactory.createByObject("5d25d7ec-7d8a-4a65-b42a-f16bbbaabd45", "");

    public static final String[] NAMESPACES = new String[]{};
    public static final boolean IS_SERVICE = false;

    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Delegates to CRecordAccessHelper with the empty NAMESPACES array and ID, returning its
     * result.
     */
    public static boolean addObserver(final ITarget aTarget) {
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Each getter returns aDefault when the record has no such slot; otherwise it casts the stored
     * value, which assumes the slot was written by the matching setter with the same type (LONG,
     * TARGETADDRESS or BOOLEAN).
     */
    public static long getParamCounter(final CRecord aRecord, final long aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_COUNTER);
        if (slot == null) {
            return aDefault;
        }
        return (long) slot.getValue();
    }

    public static ITargetAddress getParamOwner(final CRecord aRecord, final ITargetAddress aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_OWNER);
        if (slot == null) {
            return aDefault;
        }
        return (ITargetAddress) slot.getValue();
    }

    public static boolean getParamRepeatedTimer(final CRecord aRecord, final boolean aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_REPEATED_TIMER);
        if (slot == null) {
            return aDefault;
        }
        return (boolean) slot.getValue();
    }

    public static long getParamTimeout(final CRecord aRecord, final long aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_TIMEOUT);
        if (slot == null) {
            return aDefault;
        }
        return (long) slot.getValue();
    }

    public static long getParamTimerHandle(final CRecord aRecord, final long aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_TIMER_HANDLE);
        if (slot == null) {
            return aDefault;
        }
        return (long) slot.getValue();
    }

    /**
     * Each setter wraps the value in a typed slot (LONG here) and adds it under the fixed key;
     * slot creation or addSlot may throw CException, which CTimerEntry.trigger passes up to
     * CTimerManager.run.
     */
    public static void setParamCounter(final CRecord aRecord, final long aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_COUNTER, slot);
    }

    public static void setParamOwner(final CRecord aRecord, final ITargetAddress aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
        aRecord.addSlot(SLOT_OWNER, slot);
    }

    public static void setParamRepeatedTimer(final CRecord aRecord, final boolean aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_REPEATED_TIMER, slot);
    }

    public static void setParamTimeout(final CRecord aRecord, final long aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_TIMEOUT, slot);
    }

    public static void setParamTimerHandle(final CRecord aRecord, final long aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_TIMER_HANDLE, slot);
    }

    // PRIVATE -------------------------------------------------------
    private CRecordTimer() {
    }

}

/*
 * Defines the parameter record for registering a message logger. The record holds an observer
 * address and an array of receiver addresses used as a filter, each in its own slot of a CRecord
 * tagged with ID. The setters wrap values in TARGETADDRESS or TARGETADDRESSARRAY slots, and the
 * matching getters cast them back or return the caller's default when the slot is missing.
 * addObserver, getNamespace and getNID delegate to CRecordAccessHelper; addObserver passes the
 * wildcard NAMESPACES and ID.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

public final class CRecordRegisterMessageLogger {

    public static final IId ID;
    public static final String[] NAMESPACES;
    public static final boolean IS_SERVICE;
    public static final ISlotKey SLOT_OBSERVER;
    public static final ISlotKey SLOT_RECEIVER_FILTER;

    static {
        ID = CIdFactory.create("907c79bf-b033-40df-9ce7-54a876fd1e09");
        NAMESPACES = new String[] {
          "*"
        };
        IS_SERVICE = true;
        // These keys are built from words rather than digits; getter and setter must keep sharing
        // the constants so that they address the same slot.
        SLOT_OBSERVER
          = CSlotKeyFactory
            .createByObject(
              "Observer",
              "");
        SLOT_RECEIVER_FILTER
          = CSlotKeyFactory
            .createByObject(
              "Filter",
              "");
    }

    public static CRecord create() {

        return (new CRecord(CRecordRegisterMessageLogger.ID));
    }

    public static boolean addObserver(
      final ITarget aTarget) {

        return (CRecordAccessHelper
          .addObserver(
            aTarget,
            CRecordRegisterMessageLogger.NAMESPACES,
            CRecordRegisterMessageLogger.ID));
    }

    public static INamespace getNamespace(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNamespaceOfTarget(aTarget));
    }

    public static IId getNID(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNIDOfTarget(aTarget));
    }

    public static ITargetAddress getParamObserver(
      final CRecord aRecord,
      final ITargetAddress aDefault) {

        final ISlot slot;

        slot
          = aRecord.getSlot(CRecordRegisterMessageLogger.SLOT_OBSERVER);

        // No observer slot on the record yields the caller's default, which may itself be null.
        if (slot == null) {

            return (aDefault);
        }

        return ((ITargetAddress)slot.getValue());
    }

    public static ITargetAddress[] getParamReceiverFilter(
      final CRecord aRecord,
      final ITargetAddress[] aDefault) {

        final ISlot slot;

        slot
          = aRecord
            .getSlot(CRecordRegisterMessageLogger.SLOT_RECEIVER_FILTER);

        if (slot == null) {

            return (aDefault);
        }

        // The value is cast to ITargetAddress[]; a slot holding another type under this key would
        // throw ClassCastException.
        return ((ITargetAddress[])((ITargetAddress[])slot.getValue()));
    }

    /**
     * Stores the address in a TARGETADDRESS slot, matching the cast in getParamObserver; a
     * CException from slot creation or addSlot propagates.
     */
    public static void setParamObserver(
      final CRecord aRecord,
      final ITargetAddress aValue)
      throws CException {

        final ISlot slot;

        slot
          = CSlotFactoryHelper
            .create(
              CCommonSlotType.TARGETADDRESS,
              aValue);

        aRecord
          .addSlot(
            CRecordRegisterMessageLogger.SLOT_OBSERVER,
            slot);
    }

    /**
     * Stores the filter array in a TARGETADDRESSARRAY slot, so its element type matches the array
     * cast in getParamReceiverFilter.
     */
    public static void setParamReceiverFilter(
      final CRecord aRecord,
      final ITargetAddress[] aValue)
      throws CException {

        final ISlot slot;

        slot
          = CSlotFactoryHelper
            .create(
              CCommonSlotType.TARGETADDRESSARRAY,
              aValue);

        aRecord
          .addSlot(
            CRecordRegisterMessageLogger.SLOT_RECEIVER_FILTER,
            slot);
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private CRecordRegisterMessageLogger() {

        super();
    }

}

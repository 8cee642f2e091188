/*
 * Describes the record used to register a queue listener, whose one parameter is an array of IIds
 * kept in an IDARRAY slot under SLOT_IDS. create() makes the empty record tagged with ID,
 * setParamIds fills it, and getParamIds reads it back or returns the caller's default when the
 * slot is absent. addObserver registers a target under the wildcard NAMESPACES, while getNamespace
 * and getNID resolve both values from the given target through CRecordAccessHelper.
 */
package de.lannovik.d1.kernel;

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

public final class CRecordRegisterQueueListener {

    public static final IId ID;
    public static final String[] NAMESPACES;
    public static final boolean IS_SERVICE;
    public static final ISlotKey SLOT_IDS;

    static {
        ID = CIdFactory.create("3307d7e7-42d4-486d-a53c-0b80831feef9");
        // The wildcard is the namespace list that addObserver hands to CRecordAccessHelper
        // together with ID.
        NAMESPACES = new String[] {
          "*"
        };
        IS_SERVICE = true;
        SLOT_IDS
          = CSlotKeyFactory
            .createByObject(
              "IDS",
              "");
    }

    public static CRecord create() {

        return (new CRecord(CRecordRegisterQueueListener.ID));
    }

    public static boolean addObserver(
      final ITarget aTarget) {

        return (CRecordAccessHelper
          .addObserver(
            aTarget,
            CRecordRegisterQueueListener.NAMESPACES,
            CRecordRegisterQueueListener.ID));
    }

    public static INamespace getNamespace(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNamespaceOfTarget(aTarget));
    }

    public static IId getNID(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNIDOfTarget(aTarget));
    }

    public static IId[] getParamIds(
      final CRecord aRecord,
      final IId[] aDefault) {

        final ISlot slot;

        slot = aRecord.getSlot(CRecordRegisterQueueListener.SLOT_IDS);

        // An absent slot means setParamIds was never called on this record, so the default is
        // returned, possibly null.
        if (slot == null) {

            return (aDefault);
        }

        // The cast expects the IDARRAY value that setParamIds stores; another slot type under this
        // key would throw ClassCastException.
        return ((IId[])((IId[])slot.getValue()));
    }

    /**
     * Wraps the array in an IDARRAY slot under SLOT_IDS; a CException from creating or adding the
     * slot reaches the caller.
     */
    public static void setParamIds(
      final CRecord aRecord,
      final IId[] aValue)
      throws CException {

        final ISlot slot;

        slot
          = CSlotFactoryHelper
            .create(
              CCommonSlotType.IDARRAY,
              aValue);

        aRecord
          .addSlot(
            CRecordRegisterQueueListener.SLOT_IDS,
            slot);
    }

    private CRecordRegisterQueueListener() {

        super();
    }

}

/*
 * Describes the record used to register a service listener, with two array parameters: service
 * IIds in an IDARRAY slot and service names in a STRINGARRAY slot. create() makes the empty record
 * tagged with ID, the setters attach the arrays, and the getters cast them back or return the
 * caller's default when a slot is missing. The two arrays sit in separate slots, and nothing here
 * relates their lengths or order. addObserver, getNamespace and getNID forward to
 * CRecordAccessHelper.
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

public final class CRecordRegisterServiceListener {

    public static final IId ID;
    public static final String[] NAMESPACES;
    public static final boolean IS_SERVICE;
    public static final ISlotKey SLOT_SERVICE_IDS;
    public static final ISlotKey SLOT_SERVICE_NAMES;

    static {
        ID = CIdFactory.create("da40a38b-a15f-40b8-8371-267c208291cd");
        NAMESPACES = new String[] {
          "*"
        };
        IS_SERVICE = true;
        // The ids and names use word-based key strings; the getter and setter for each array share
        // the constant so that they address one slot.
        SLOT_SERVICE_IDS
          = CSlotKeyFactory
            .createByObject(
              "SID",
              "");
        SLOT_SERVICE_NAMES
          = CSlotKeyFactory
            .createByObject(
              "NAMES",
              "");
    }

    public static CRecord create() {

        return (new CRecord(CRecordRegisterServiceListener.ID));
    }

    public static boolean addObserver(
      final ITarget aTarget) {

        return (CRecordAccessHelper
          .addObserver(
            aTarget,
            CRecordRegisterServiceListener.NAMESPACES,
            CRecordRegisterServiceListener.ID));
    }

    public static INamespace getNamespace(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNamespaceOfTarget(aTarget));
    }

    public static IId getNID(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNIDOfTarget(aTarget));
    }

    public static IId[] getParamServiceIds(
      final CRecord aRecord,
      final IId[] aDefault) {

        final ISlot slot;

        slot
          = aRecord.getSlot(CRecordRegisterServiceListener.SLOT_SERVICE_IDS);

        // A record without the ids slot returns the caller's default array as given.
        if (slot == null) {

            return (aDefault);
        }

        // The value is cast to IId[], the type setParamServiceIds stores; another type under this
        // key would throw ClassCastException.
        return ((IId[])((IId[])slot.getValue()));
    }

    public static String[] getParamServiceNames(
      final CRecord aRecord,
      final String[] aDefault) {

        final ISlot slot;

        slot
          = aRecord
            .getSlot(CRecordRegisterServiceListener.SLOT_SERVICE_NAMES);

        // Missing names fall back to the default independently of whether the ids slot is present.
        if (slot == null) {

            return (aDefault);
        }

        // The value is cast to String[], matching the STRINGARRAY slot written by
        // setParamServiceNames.
        return ((String[])((String[])slot.getValue()));
    }

    /**
     * Wraps the ids in an IDARRAY slot; a CException from slot creation or addSlot propagates to
     * the caller.
     */
    public static void setParamServiceIds(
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
            CRecordRegisterServiceListener.SLOT_SERVICE_IDS,
            slot);
    }

    /**
     * Wraps the names in a STRINGARRAY slot under SLOT_SERVICE_NAMES, separately from the ids.
     */
    public static void setParamServiceNames(
      final CRecord aRecord,
      final String[] aValue)
      throws CException {

        final ISlot slot;

        slot
          = CSlotFactoryHelper
            .create(
              CCommonSlotType.STRINGARRAY,
              aValue);

        aRecord
          .addSlot(
            CRecordRegisterServiceListener.SLOT_SERVICE_NAMES,
            slot);
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private CRecordRegisterServiceListener() {

        super();
    }

}

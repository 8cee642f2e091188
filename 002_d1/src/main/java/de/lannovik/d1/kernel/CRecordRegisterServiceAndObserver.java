/*
 * Describes the record used to register a service together with an observer address. Each
 * registration carries three parameters: a target address, a name and a service IId, each in a
 * separate slot of a CRecord tagged with ID. Its name and SID slots are built from the same key
 * strings as in CRecordRegisterService, and the address goes under key 4. The setters wrap values
 * in TARGETADDRESS, STRING and ID slots, and the getters cast them back or return a
 * caller-supplied default when the slot is missing. addObserver, getNamespace and getNID delegate
 * to CRecordAccessHelper.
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

public final class CRecordRegisterServiceAndObserver {

    public static final IId ID;
    public static final String[] NAMESPACES;
    public static final boolean IS_SERVICE;
    public static final ISlotKey SLOT_ADDRESS;
    public static final ISlotKey SLOT_NAME;
    public static final ISlotKey SLOT_SID;

    static {
        // Distinguishes this record type from the plain service registration, even though both use
        // slot keys 1 and 2.
        ID = CIdFactory.create("ae944a28-f874-4722-9ade-9b76c4e6eaec");
        NAMESPACES = new String[] {
          "*"
        };
        IS_SERVICE = true;
        // Each getter reaches the slot written by its setter only because both use these
        // constants.
        SLOT_ADDRESS
          = CSlotKeyFactory
            .createByObject(
              "4",
              "");
        SLOT_NAME
          = CSlotKeyFactory
            .createByObject(
              "2",
              "");
        SLOT_SID
          = CSlotKeyFactory
            .createByObject(
              "1",
              "");
    }

    public static CRecord create() {

        return (new CRecord(CRecordRegisterServiceAndObserver.ID));
    }

    public static boolean addObserver(
      final ITarget aTarget) {

        return (CRecordAccessHelper
          .addObserver(
            aTarget,
            CRecordRegisterServiceAndObserver.NAMESPACES,
            CRecordRegisterServiceAndObserver.ID));
    }

    public static INamespace getNamespace(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNamespaceOfTarget(aTarget));
    }

    public static IId getNID(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNIDOfTarget(aTarget));
    }

    public static ITargetAddress getParamAddress(
      final CRecord aRecord,
      final ITargetAddress aDefault) {

        final ISlot slot;

        slot
          = aRecord.getSlot(CRecordRegisterServiceAndObserver.SLOT_ADDRESS);

        // No address slot on the record yields the caller's default unchanged, including null.
        if (slot == null) {

            return (aDefault);
        }

        // The cast expects the TARGETADDRESS value that setParamAddress stores; another type under
        // this key would throw ClassCastException.
        return ((ITargetAddress)slot.getValue());
    }

    public static String getParamName(
      final CRecord aRecord,
      final String aDefault) {

        final ISlot slot;

        slot = aRecord.getSlot(CRecordRegisterServiceAndObserver.SLOT_NAME);

        if (slot == null) {

            return (aDefault);
        }

        return ((String)slot.getValue());
    }

    public static IId getParamSid(
      final CRecord aRecord,
      final IId aDefault) {

        final ISlot slot;

        slot = aRecord.getSlot(CRecordRegisterServiceAndObserver.SLOT_SID);

        if (slot == null) {

            return (aDefault);
        }

        // Reads the IId stored by setParamSid in an ID slot; a different slot type under this key
        // would fail the cast.
        return ((IId)slot.getValue());
    }

    /**
     * Wraps the address in a TARGETADDRESS slot under SLOT_ADDRESS; a CException from slot
     * creation or addSlot reaches the caller.
     */
    public static void setParamAddress(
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
            CRecordRegisterServiceAndObserver.SLOT_ADDRESS,
            slot);
    }

    /**
     * Stores the name in a STRING slot, matching the String cast in getParamName.
     */
    public static void setParamName(
      final CRecord aRecord,
      final String aValue)
      throws CException {

        final ISlot slot;

        slot
          = CSlotFactoryHelper
            .create(
              CCommonSlotType.STRING,
              aValue);

        aRecord
          .addSlot(
            CRecordRegisterServiceAndObserver.SLOT_NAME,
            slot);
    }

    /**
     * Stores the id in an ID slot, matching the IId cast in getParamSid.
     */
    public static void setParamSid(
      final CRecord aRecord,
      final IId aValue)
      throws CException {

        final ISlot slot;

        slot
          = CSlotFactoryHelper
            .create(
              CCommonSlotType.ID,
              aValue);

        aRecord
          .addSlot(
            CRecordRegisterServiceAndObserver.SLOT_SID,
            slot);
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private CRecordRegisterServiceAndObserver() {

        super();
    }

}

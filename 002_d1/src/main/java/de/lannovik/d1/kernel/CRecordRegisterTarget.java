/*
 * Describes the record used to register a target. Each registration carries four parameters: a
 * target address, a name, an arbitrary target object and a wanted IId, each in its own slot of a
 * CRecord tagged with ID. The setters wrap values in TARGETADDRESS, STRING, OBJECT and ID slots.
 * The getters read them back, returning a caller-supplied default whenever the slot is absent.
 * addObserver registers a target under the wildcard NAMESPACES and ID, while getNamespace and
 * getNID derive both values from the given target through CRecordAccessHelper.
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

public final class CRecordRegisterTarget {

    public static final IId ID;
    public static final String[] NAMESPACES;
    public static final boolean IS_SERVICE;
    public static final ISlotKey SLOT_ADDRESS;
    public static final ISlotKey SLOT_NAME;
    public static final ISlotKey SLOT_TARGET;
    public static final ISlotKey SLOT_TID_WANTED;

    static {
        // Built once at class load, so every record from create() and every addObserver call uses
        // this same IId instance.
        ID = CIdFactory.create("1685ebe1-b0e4-4560-a3ec-98e8b3968f3f");
        NAMESPACES = new String[] {
          "*"
        };
        IS_SERVICE = true;
        // The four keys use the strings 1 to 4; each getter finds its setter's slot only through
        // the shared constant, so two parameters must never share a string.
        SLOT_ADDRESS
          = CSlotKeyFactory
            .createByObject(
              "4",
              "");
        SLOT_NAME
          = CSlotKeyFactory
            .createByObject(
              "3",
              "");
        SLOT_TARGET
          = CSlotKeyFactory
            .createByObject(
              "1",
              "");
        SLOT_TID_WANTED
          = CSlotKeyFactory
            .createByObject(
              "2",
              "");
    }

    public static CRecord create() {

        return (new CRecord(CRecordRegisterTarget.ID));
    }

    public static boolean addObserver(
      final ITarget aTarget) {

        return (CRecordAccessHelper
          .addObserver(
            aTarget,
            CRecordRegisterTarget.NAMESPACES,
            CRecordRegisterTarget.ID));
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

        slot = aRecord.getSlot(CRecordRegisterTarget.SLOT_ADDRESS);

        // Returns the caller's default unchanged, even if null, when setParamAddress was never
        // called on the record.
        if (slot == null) {

            return (aDefault);
        }

        // The cast expects the TARGETADDRESS value stored by setParamAddress; another type under
        // this key would throw ClassCastException.
        return ((ITargetAddress)slot.getValue());
    }

    public static String getParamName(
      final CRecord aRecord,
      final String aDefault) {

        final ISlot slot;

        slot = aRecord.getSlot(CRecordRegisterTarget.SLOT_NAME);

        if (slot == null) {

            return (aDefault);
        }

        // Casts to String, the type setParamName stores in its STRING slot.
        return ((String)slot.getValue());
    }

    /**
     * Unlike the other getters, this one returns the slot value without a cast, so the caller must
     * know what type was stored.
     */
    public static Object getParamTarget(
      final CRecord aRecord,
      final Object aDefault) {

        final ISlot slot;

        slot = aRecord.getSlot(CRecordRegisterTarget.SLOT_TARGET);

        if (slot == null) {

            // A missing target slot yields the given default, which the caller may choose as any
            // object or null.
            return (aDefault);
        }

        return (slot.getValue());
    }

    public static IId getParamTidWanted(
      final CRecord aRecord,
      final IId aDefault) {

        final ISlot slot;

        slot = aRecord.getSlot(CRecordRegisterTarget.SLOT_TID_WANTED);

        if (slot == null) {

            return (aDefault);
        }

        // Casts to IId, matching the ID slot written by setParamTidWanted; a mismatched slot type
        // would throw ClassCastException.
        return ((IId)slot.getValue());
    }

    /**
     * Stores the address in a TARGETADDRESS slot under SLOT_ADDRESS; a CException from slot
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
            CRecordRegisterTarget.SLOT_ADDRESS,
            slot);
    }

    /**
     * Stores the name as a STRING slot under key 3.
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
            CRecordRegisterTarget.SLOT_NAME,
            slot);
    }

    /**
     * The OBJECT slot type lets any value be stored, which is why getParamTarget hands it back as
     * a plain Object.
     */
    public static void setParamTarget(
      final CRecord aRecord,
      final Object aValue)
      throws CException {

        final ISlot slot;

        slot
          = CSlotFactoryHelper
            .create(
              CCommonSlotType.OBJECT,
              aValue);

        aRecord
          .addSlot(
            CRecordRegisterTarget.SLOT_TARGET,
            slot);
    }

    /**
     * Stores the wanted id in an ID slot, the type getParamTidWanted casts back to.
     */
    public static void setParamTidWanted(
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
            CRecordRegisterTarget.SLOT_TID_WANTED,
            slot);
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private CRecordRegisterTarget() {

        super();
    }

}

/*
 * Builds and reads the parameter record for registering a datapool listener. create() makes an
 * empty CRecord tagged with ID. The setParam methods store a key string, a path string and a
 * boolean flag under fixed slot keys, and the getParam methods read them back, returning a
 * caller-supplied default when a slot is absent. Each getter and its setter share one ISlotKey
 * constant, so a value written by one is found by the other. addObserver, getNamespace and getNID
 * pass straight through to CRecordAccessHelper, with addObserver handing it this class's
 * NAMESPACES and ID.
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

public final class CRecordRegisterDatapoolListener {

    /**
     * Identifies this record type: create() stamps it on each new record, and addObserver
     * registers the target against it.
     */
    public static final IId ID;
    public static final String[] NAMESPACES;
    public static final boolean IS_SERVICE;
    public static final ISlotKey SLOT_KEY;
    public static final ISlotKey SLOT_PATH;
    public static final ISlotKey SLOT_WANT_INITIAL_NOTIFICATION;

    static {
        // Parsed once when the class loads, so every record and observer registration here shares
        // the same IId instance.
        ID = CIdFactory.create("5fa48049-288c-4698-a094-daff2ec5b483");
        // The single wildcard entry is the namespace list that addObserver passes to
        // CRecordAccessHelper.
        NAMESPACES = new String[] {
          "*"
        };
        IS_SERVICE = true;
        // Slot keys are built once from short strings. The setter and getter for a parameter
        // address the same slot only because they use the same constant, so changing a string here
        // moves both sides together.
        SLOT_KEY
          = CSlotKeyFactory
            .createByObject(
              "2",
              "");
        SLOT_PATH
          = CSlotKeyFactory
            .createByObject(
              "1",
              "");
        SLOT_WANT_INITIAL_NOTIFICATION
          = CSlotKeyFactory
            .createByObject(
              "3",
              "");
    }

    public static CRecord create() {

        return (new CRecord(CRecordRegisterDatapoolListener.ID));
    }

    public static boolean addObserver(
      final ITarget aTarget) {

        return (CRecordAccessHelper
          .addObserver(
            aTarget,
            CRecordRegisterDatapoolListener.NAMESPACES,
            CRecordRegisterDatapoolListener.ID));
    }

    public static INamespace getNamespace(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNamespaceOfTarget(aTarget));
    }

    public static IId getNID(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNIDOfTarget(aTarget));
    }

    public static String getParamKey(
      final CRecord aRecord,
      final String aDefault) {

        final ISlot slot;

        slot = aRecord.getSlot(CRecordRegisterDatapoolListener.SLOT_KEY);

        // An absent slot means the parameter was never set on this record, and the caller's
        // default is returned unchanged, even if it is null.
        if (slot == null) {

            return (aDefault);
        }

        // The cast relies on setParamKey having stored a STRING slot; a slot of another type under
        // this key would throw ClassCastException.
        return ((String)slot.getValue());
    }

    public static String getParamPath(
      final CRecord aRecord,
      final String aDefault) {

        final ISlot slot;

        slot = aRecord.getSlot(CRecordRegisterDatapoolListener.SLOT_PATH);

        if (slot == null) {

            return (aDefault);
        }

        return ((String)slot.getValue());
    }

    public static boolean getParamWantInitialNotification(
      final CRecord aRecord,
      final boolean aDefault) {

        final ISlot slot;

        slot
          = aRecord.getSlot(
            CRecordRegisterDatapoolListener
            .SLOT_WANT_INITIAL_NOTIFICATION);

        if (slot == null) {

            return (aDefault);
        }

        // The stored Boolean is unboxed to the primitive result here, so the slot's value must be
        // a non-null Boolean, as setParamWantInitialNotification stores it.
        return ((Boolean)slot.getValue());
    }

    /**
     * Wraps the value in a STRING slot and attaches it under SLOT_KEY; any CException from
     * creating or adding the slot reaches the caller.
     */
    public static void setParamKey(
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
            CRecordRegisterDatapoolListener.SLOT_KEY,
            slot);
    }

    /**
     * Same pattern as setParamKey, but stores the string under SLOT_PATH, which getParamPath
     * reads.
     */
    public static void setParamPath(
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
            CRecordRegisterDatapoolListener.SLOT_PATH,
            slot);
    }

    /**
     * The primitive is boxed into a BOOLEAN slot, so getParamWantInitialNotification can always
     * unbox what this stores.
     */
    public static void setParamWantInitialNotification(
      final CRecord aRecord,
      final boolean aValue)
      throws CException {

        final ISlot slot;

        slot
          = CSlotFactoryHelper
            .create(
              CCommonSlotType.BOOLEAN,
              aValue);

        aRecord
          .addSlot(
            CRecordRegisterDatapoolListener
            .SLOT_WANT_INITIAL_NOTIFICATION,
            slot);
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private CRecordRegisterDatapoolListener() {

        super();
    }
}

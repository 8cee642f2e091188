/*
 * Describes the record used to register a service. The record carries a service name string and a
 * service IId, each in its own slot of a CRecord tagged with ID. The setters store the name as a
 * STRING slot and the id as an ID slot. The getters cast those values back or return the caller's
 * default when the slot is absent. addObserver, getNamespace and getNID forward to
 * CRecordAccessHelper; addObserver passes the wildcard NAMESPACES and ID.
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

public final class CRecordRegisterService {

    public static final IId ID;
    public static final String[] NAMESPACES;
    public static final boolean IS_SERVICE;
    public static final ISlotKey SLOT_NAME;
    public static final ISlotKey SLOT_SID;

    static {
        // Created once at class load, so every record built by create() carries this same IId
        // instance.
        ID = CIdFactory.create("3e1cc533-d77d-4b18-8e79-a0c6df7d6672");
        NAMESPACES = new String[] {
          "*"
        };
        IS_SERVICE = true;
        // The name lives under key string 2 and the SID under 1; setter and getter find the same
        // slot only through these shared constants.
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

        return (new CRecord(CRecordRegisterService.ID));
    }

    public static boolean addObserver(
      final ITarget aTarget) {

        return (CRecordAccessHelper
          .addObserver(
            aTarget,
            CRecordRegisterService.NAMESPACES,
            CRecordRegisterService.ID));
    }

    public static INamespace getNamespace(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNamespaceOfTarget(aTarget));
    }

    public static IId getNID(
      final ITarget aTarget) {

        return (CRecordAccessHelper.getNIDOfTarget(aTarget));
    }

    public static String getParamName(
      final CRecord aRecord,
      final String aDefault) {

        final ISlot slot;

        slot = aRecord.getSlot(CRecordRegisterService.SLOT_NAME);

        // Returns the caller's default, possibly null, when no name was set on this record.
        if (slot == null) {

            return (aDefault);
        }

        return ((String)slot.getValue());
    }

    public static IId getParamSid(
      final CRecord aRecord,
      final IId aDefault) {

        final ISlot slot;

        slot = aRecord.getSlot(CRecordRegisterService.SLOT_SID);

        if (slot == null) {

            return (aDefault);
        }

        // The cast relies on setParamSid having stored an ID slot; a slot of another type under
        // this key would throw ClassCastException.
        return ((IId)slot.getValue());
    }

    /**
     * Stores the name in a STRING slot under SLOT_NAME; a CException from slot creation or addSlot
     * propagates to the caller.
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
            CRecordRegisterService.SLOT_NAME,
            slot);
    }

    /**
     * Stores the id in an ID slot, the type getParamSid casts back to.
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
            CRecordRegisterService.SLOT_SID,
            slot);
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private CRecordRegisterService() {

        super();
    }

}

/*
 * Describes the record used to register a namespace listener; its single parameter is an array of
 * namespace IIds stored in an IDARRAY slot. Unlike the other register records, its NAMESPACES
 * holds the fixed entry SYSTEM. For that reason getNamespace and getNID take no target and look up
 * that first entry through CRecordAccessHelper. create() makes the empty record,
 * setParamNamespaces fills it, and getParamNamespaces reads it back or returns the given default.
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

public final class CRecordRegisterNamespaceListener {

    public static final IId ID;
    public static final String[] NAMESPACES;
    public static final boolean IS_SERVICE;
    public static final ISlotKey SLOT_NAMESPACES;

    static {
        ID = CIdFactory.create("a357b115-a5cf-4a45-9d8c-81161a229cdc");
        // addObserver passes this whole array, while getNamespace and getNID read only index 0, so
        // the array must stay non-empty.
        NAMESPACES = new String[] {
          "SYSTEM"
        };
        IS_SERVICE = true;
        SLOT_NAMESPACES
          = CSlotKeyFactory
            .createByObject(
              "NAMESPACES",
              "");
    }

    public static CRecord create() {

        return (new CRecord(CRecordRegisterNamespaceListener.ID));
    }

    public static boolean addObserver(
      final ITarget aTarget) {

        return (CRecordAccessHelper
          .addObserver(
            aTarget,
            CRecordRegisterNamespaceListener.NAMESPACES,
            CRecordRegisterNamespaceListener.ID));
    }

    /**
     * Resolves the namespace by name alone, so the result does not depend on which target is
     * asking.
     */
    public static INamespace getNamespace() {

        return (CRecordAccessHelper
          .getNamespace(CRecordRegisterNamespaceListener.NAMESPACES[0]));
    }

    public static IId getNID() {

        return (CRecordAccessHelper
          .getNID(CRecordRegisterNamespaceListener.NAMESPACES[0]));
    }

    public static IId[] getParamNamespaces(
      final CRecord aRecord,
      final IId[] aDefault) {

        final ISlot slot;

        slot
          = aRecord.getSlot(CRecordRegisterNamespaceListener.SLOT_NAMESPACES);

        // No NAMESPACES slot on the record yields the caller's default array unchanged.
        if (slot == null) {

            return (aDefault);
        }

        return ((IId[])((IId[])slot.getValue()));
    }

    /**
     * The array goes into an IDARRAY slot, which is the type getParamNamespaces casts back to.
     */
    public static void setParamNamespaces(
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
            CRecordRegisterNamespaceListener.SLOT_NAMESPACES,
            slot);
    }

    private CRecordRegisterNamespaceListener() {

        super();
    }

}

/*
 * Static helper for a TRANSPORT-namespace record carrying a broadcast: a message, the source
 * target address and a long timestamp, each in its own slot under a fixed key. create returns an
 * empty record with this ID. Setters wrap values in slots of a matching CCommonSlotType, and
 * getters cast the stored value back or return the caller's default when the slot is missing. The
 * class holds no state, so the record passed in is the only data shared between writers and
 * readers.
 */
package de.lannovik.d1.network;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

public final class CRecordBroadcastTransport
{

    public static final IId ID = CIdFactory.create("79e8304a-b6bb-4fc5-9acb-d8f930017ec0");
    /**
     * Readers and writers must use the same key for each field, or a getter falls back to its
     * default.
     */
    public static final ISlotKey SLOT_MESSAGE = CSlotKeyFactory.createByObject("3", "");
    public static final ISlotKey SLOT_SOURCE = CSlotKeyFactory.createByObject("1", "");
    public static final ISlotKey SLOT_TIMESTAMP = CSlotKeyFactory.createByObject("2", "");

    public static final String[] NAMESPACES = new String[] {
            "TRANSPORT"
    };
    public static final boolean IS_SERVICE = true;


    public static CRecord create()
    {

        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aTarget)
    {
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    public static INamespace getNamespace()
    {
        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    public static IId getNID()
    {
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Get the message to broadcast.
     * 
     * @param aRecord
     * @param aDefault
     * @return CMessage
     */
    public static CMessage getParamMessage(CRecord aRecord, CMessage aDefault)
    {

        ISlot slot = aRecord.getSlot(SLOT_MESSAGE);
        if (slot == null) return aDefault;

        // The cast relies on the slot holding a CMessage, as setParamMessage writes it; another
        // value type there raises ClassCastException.
        return (CMessage) slot.getValue();
    }

    public static ITargetAddress getParamSource(CRecord aRecord, ITargetAddress aDefault) {
        
        ISlot slot = aRecord.getSlot(SLOT_SOURCE);
        if (slot == null) return aDefault;
        
        return (ITargetAddress) slot.getValue();        
    }

    /**
     * Returns the timestamp when the broadcast was called.
     * 
     * @param aRecord
     * @param aDefault
     * @return long
     */
    public static long getParamTimestamp(CRecord aRecord, long aDefault)
    {

        ISlot slot = aRecord.getSlot(SLOT_TIMESTAMP);
        // A missing slot yields aDefault; for example, getParamTimestamp(create(), 0L) returns 0.
        if (slot == null) return aDefault;

        // Unboxes the Long that setParamTimestamp stored.
        return (Long) slot.getValue();
    }

    /**
     * The message to be broadcasted.
     * 
     * @param aRecord
     * @param aValue
     * @throws CException
     */
    public static void setParamMessage(CRecord aRecord, CMessage aValue) throws CException
    {

        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.MESSAGE, aValue);
        aRecord.addSlot(SLOT_MESSAGE, slot);
    }

    public static void setParamSource(CRecord aRecord, ITargetAddress aValue) throws CException
    {

        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
        // Stored with the TARGETADDRESS slot type so that getParamSource can cast it back to
        // ITargetAddress.
        aRecord.addSlot(SLOT_SOURCE, slot);
    }

    public static void setParamTimestamp(CRecord aRecord, long aValue) throws CException
    {

        // The primitive is boxed to Long for the LONG slot, which matches the unboxing cast in
        // getParamTimestamp.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_TIMESTAMP, slot);
    }

    private CRecordBroadcastTransport()
    {
    }

}

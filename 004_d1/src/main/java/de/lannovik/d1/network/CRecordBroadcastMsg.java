package de.lannovik.d1.network;

import de.lannovik.d1.address.INodeID;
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

/**
 * Request record for a broadcast. It carries the message, a local-only flag, and optional positive
 * and negative node filters.
 */
public final class CRecordBroadcastMsg
{

    public static final IId ID = CIdFactory.create("bec781a3-0250-4bcc-9750-f33e0c3dd3ef");
    /**
     * Slot keys are unique only within this record type. CRecordBroadcastTransport reuses "1" to
     * "3" for other fields.
     */
    public static final ISlotKey SLOT_LOCALLY = CSlotKeyFactory.createByObject("2", "");
    public static final ISlotKey SLOT_MESSAGE = CSlotKeyFactory.createByObject("1", "");
    public static final ISlotKey SLOT_NEGATIVE_FILTER = CSlotKeyFactory.createByObject("4", "");
    public static final ISlotKey SLOT_POSITIVE_FILTER = CSlotKeyFactory.createByObject("3", "");

    /**
     * Only NAMESPACES[0] is used for namespace and NID lookups.
     */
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
     * Determines if the broadcast message is only send locally.
     * 
     * @param aRecord
     * @param aDefault
     * @return boolean
     */
    public static boolean getParamLocally(CRecord aRecord, boolean aDefault)
    {

        // aDefault applies only when the slot is absent. A slot holding another type fails the
        // Boolean cast with ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_LOCALLY);
        if (slot == null) return aDefault;

        return (Boolean) slot.getValue();
    }

    public static CMessage getParamMessage(CRecord aRecord, CMessage aDefault)
    {

        ISlot slot = aRecord.getSlot(SLOT_MESSAGE);
        if (slot == null) return aDefault;

        // The cast requires the slot to hold a CMessage, which setParamMessage ensures through the
        // MESSAGE slot type.
        return (CMessage) slot.getValue();
    }

    /**
     * Returns an array of {@link INodeID} that are to be used as a filter for negative matching. If
     * a nodeID is defined here, no broadcast-message is sent to that node.
     * 
     * @param aRecord
     * @param aDefault
     * @return INodeID[]
     */
    public static INodeID[] getParamNegativeFilter(CRecord aRecord, INodeID[] aDefault)
    {

        ISlot slot = aRecord.getSlot(SLOT_NEGATIVE_FILTER);
        if (slot == null) return aDefault;

        return (INodeID[]) slot.getValue();
    }

    /**
     * Returns an array of {@link INodeID} that are to be used as a filter for positive matching. If
     * this is set, the broadcast-message is only sent to that defined nodes.
     * 
     * @param aRecord
     * @param aDefault
     * @return INodeID[]
     */
    public static INodeID[] getParamPositiveFilter(CRecord aRecord, INodeID[] aDefault)
    {

        ISlot slot = aRecord.getSlot(SLOT_POSITIVE_FILTER);
        if (slot == null) return aDefault;

        return (INodeID[]) slot.getValue();
    }

    public static void setParamLocally(CRecord aRecord, boolean aValue) throws CException
    {

        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_LOCALLY, slot);
    }

    public static void setParamMessage(CRecord aRecord, CMessage aValue) throws CException
    {

        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.MESSAGE, aValue);
        aRecord.addSlot(SLOT_MESSAGE, slot);
    }

    public static void setParamNegativeFilter(CRecord aRecord, INodeID[] aValue) throws CException
    {

        // Both filters use NODEIDARRAY slots, matching the INodeID[] casts in the getters.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEIDARRAY, aValue);
        aRecord.addSlot(SLOT_NEGATIVE_FILTER, slot);
    }

    public static void setParamPositiveFilter(CRecord aRecord, INodeID[] aValue) throws CException
    {

        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEIDARRAY, aValue);
        aRecord.addSlot(SLOT_POSITIVE_FILTER, slot);
    }

    private CRecordBroadcastMsg()
    {
    }

}

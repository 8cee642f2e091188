package de.lannovik.d1.network;

import de.lannovik.d1.address.INodeID;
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

/**
 * CRecordNodeLinkUpdate is a helper class for reflecting generated records.
 * 
 * Generic record, independent of concrete implementations
 * 
 */
public final class CRecordNodeLinkUpdate
{
    /**
     * The id of the record.
     */
    public static final IId         ID             =
                                                           CIdFactory
                                                                   .create("2c6f13f8-1978-4f47-8fc0-b923aa9ebdde");

    /**
     * The key for the parameter costs.
     */
    public static final ISlotKey    SLOT_COSTS     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "3",
                                                                                   "");
    
    /**
     * The key for the parameter nodeId1.
     */
    public static final ISlotKey    SLOT_NODE_ID1     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "1",
                                                                                   "");
    
    /**
     * The key for the parameter nodeId2.
     */
    public static final ISlotKey    SLOT_NODE_ID2     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "2",
                                                                                   "");
    
    /**
     * The key for the parameter timestamp.
     */
    public static final ISlotKey    SLOT_TIMESTAMP =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "4",
                                                                                   "");
    
    /**
     * If the name space was predefined, it is stored in this variable,
     * otherwise null.
     */
    public static final String[]    NAMESPACES = { "TRANSPORT" };

    /**
     * Defines whether the record is a service record or not.
     */
    public static final boolean     IS_SERVICE     = true;

    /**
     * Creates a new empty record.
     * 
     * @return A new empty record.
     */
    public static CRecord create()
    {
        // The new record carries ID. The getters and setters below never check a record's id, so
        // only records made here are sure to match the slot keys of this type.
        return new CRecord(ID);
    }

    /**
     * Adds the given target as an observer.
     * 
     * @param aTarget The given target.
     * @return True if the observer could be added.
     */
    public static boolean addObserver(ITarget aTarget)
    {
        // The whole NAMESPACES array is passed, not just its first entry. Registration therefore
        // covers every name listed, which is currently only "TRANSPORT".
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Retrieves the namespace if the namespace was predefined in the template, otherwise null.
     * 
     * @return The namespace if the namespace was predefined in the template, otherwise null.
     */
    public static INamespace getNamespace()
    {
        // Only the first entry is read. NAMESPACES must keep at least one element, or this throws
        // ArrayIndexOutOfBoundsException.
        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    /**
     * If the namespace was predefined in the template, the id is the namespace
     * id, otherwise the id of the add-operation of the record
     * 
     * @return The id of the record.
     */
    public static IId getNID()
    {
        // This follows the same first-entry rule as getNamespace, so both resolve against
        // "TRANSPORT".
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Returns the parameter costs.
     * 
     * @param aRecord A record of the type CRecordNodeLinkUpdate.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter costs.
     */
    public static int getParamCosts(CRecord aRecord, int aDefault)
    {
        // Costs sit under key "3" here but under "9" in CRecordNotifyConnectionOpened, so a key
        // from one class must not be used on the other's records.
        ISlot slot = aRecord.getSlot(SLOT_COSTS);
        if (slot == null)
        {
            return aDefault;
        }
        // setParamCosts stores the value as an Integer. Any other type under key "3" throws
        // ClassCastException, and a null value throws NullPointerException on unboxing instead of
        // falling back to aDefault.
        return ((Integer)slot.getValue()).intValue();
    }
    
    /**
     * Returns the parameter nodeId1.
     * 
     * @param aRecord A record of the type CRecordNodeLinkUpdate.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter nodeId1.
     */
    public static INodeID getParamNodeId1(CRecord aRecord, INodeID aDefault)
    {
        // Key "1" means connectionId in the connection records, so this key only fits records made
        // by this class.
        ISlot slot = aRecord.getSlot(SLOT_NODE_ID1);
        if (slot == null)
        {
            return aDefault;
        }
        // A slot that is present but holds null returns null, not aDefault.
        return (INodeID)slot.getValue();
    }
    
    /**
     * Returns the parameter nodeId2.
     * 
     * @param aRecord A record of the type CRecordNodeLinkUpdate.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter nodeId2.
     */
    public static INodeID getParamNodeId2(CRecord aRecord, INodeID aDefault)
    {
        // nodeId2 uses key "2". It must stay distinct from nodeId1's "1", or both getters would
        // read the same slot.
        ISlot slot = aRecord.getSlot(SLOT_NODE_ID2);
        if (slot == null)
        {
            return aDefault;
        }
        return (INodeID)slot.getValue();
    }
    
    /**
     * Returns the parameter timestamp.
     * 
     * @param aRecord A record of the type CRecordNodeLinkUpdate.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter timestamp.
     */
    public static long getParamTimestamp(CRecord aRecord, long aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_TIMESTAMP);
        if (slot == null)
        {
            return aDefault;
        }
        // setParamTimestamp stores a Long. An Integer under key "4" fails the cast instead of
        // widening.
        return ((Long)slot.getValue()).longValue();
    }
    
    /**
     * Sets the specified value for the parameter costs.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamCosts(CRecord aRecord, int aValue)
        throws CException
    {
        // The slot is built before addSlot. If creation throws, this call does not touch the
        // record.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);
        // The INT slot type must stay paired with the Integer cast in getParamCosts.
        aRecord.addSlot(SLOT_COSTS, slot);
    }
    
    /**
     * Sets the specified value for the parameter nodeId1.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamNodeId1(CRecord aRecord, INodeID aValue)
        throws CException
    {
        // The NODEID slot type pairs with the INodeID cast in getParamNodeId1.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEID, aValue);
        aRecord.addSlot(SLOT_NODE_ID1, slot);
    }
    
    /**
     * Sets the specified value for the parameter nodeId2.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamNodeId2(CRecord aRecord, INodeID aValue)
        throws CException
    {
        // This has the same pairing as nodeId1, stored under key "2".
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEID, aValue);
        aRecord.addSlot(SLOT_NODE_ID2, slot);
    }
    
    /**
     * Sets the specified value for the parameter timestamp.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamTimestamp(CRecord aRecord, long aValue)
        throws CException
    {
        // aValue is boxed to a Long, which getParamTimestamp relies on when it unboxes.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_TIMESTAMP, slot);
    }
    
    
    /**
     * Private default constructor to prevent instantiation of the class.
     */
    private CRecordNodeLinkUpdate()
    {
        // The class holds only static members, so no instance is ever needed.
        super();
    }
}

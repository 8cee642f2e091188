package de.lannovik.d1.plugin.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

/**
 * A record containing the list of plug-in handled by a node.
 */
public final class CRecordPlugInList {

    /**
     * The type id of this record.
     */
    public static final IId ID = CIdFactory
			.create("c0a4e178-40d0-4808-bb61-06228b6bb49d");
    /**
     * Slot name
     */
    public static final ISlotKey SLOT_NODE_ID = CSlotKeyFactory
            .createByObject("1", "");
    /**
     * Slot name
     */
    public static final ISlotKey SLOT_PLUG_INS = CSlotKeyFactory
            .createByObject("2", "");
    /**
     * The namespaces this record is registered for: <<none>>
     */
    public static final String[] NAMESPACES = new String[] {};
    /**
     * Flag indicating if this record should be handled as a service.
     */
    public static final boolean IS_SERVICE = false;

	/**
	 * Instantiates a new plug in list.
	 */
	private CRecordPlugInList() {
    }

    /**
     * Create a new record instance.
     * 
     * @return Record instance
     */
    public static CRecord create() {
    	// Creates an empty list record. Both getters return their defaults until the setters have
    	// run.
    	return new CRecord(ID);
    }

    /**
     * Add an observer to handle records of this type.
     * 
     * @param aTarget
     *            An observer
     * @return True if observer was added, false otherwise
     */
    public static boolean addObserver(final ITarget aTarget) {
    	// Registers for this record type under an empty namespace list.
    	return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }
    
    /**
     * Get the parameter from the record.
     * 
     * @param aRecord
     *            Record
     * @param aDefault
     *            Default value
     * @return Parameter value, default otherwise
     */
    public static INodeID getParamNodeId(final CRecord aRecord, final INodeID aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NODE_ID);
        if (slot == null) {
            return aDefault;
        }
        // A present slot is cast to INodeID without checking. It must have been written by
        // setParamNodeId with a NODEID slot.
        return (INodeID) slot.getValue();
    }
    
    /**
     * Get the parameter from the record.
     * 
     * @param aRecord
     *            Record
     * @param aDefault
     *            Default value
     * @return Parameter value, default otherwise
     */
    public static CRecord[] getParamPlugIns(final CRecord aRecord, final CRecord[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PLUG_INS);
        if (slot == null) {
            return aDefault;
        }
        // Cast to CRecord[] requires a RECORDARRAY slot as written by setParamPlugIns. The element
        // type of the stored records is not checked here.
        return (CRecord[]) slot.getValue();
    }
    
    /**
     * Set the parameter to the record.
     * 
     * @param aRecord
     *            Record
     * @param aValue
     *            Parameter value
     * @throws CException
     *             If slot could not be created
     */
    public static void setParamNodeId(final CRecord aRecord,
            final INodeID aValue) throws CException {
        // NODEID must match the INodeID cast in getParamNodeId.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEID, aValue);
        aRecord.addSlot(SLOT_NODE_ID, slot);
    }
    
    /**
     * Set the parameter to the record.
     * 
     * @param aRecord
     *            Record
     * @param aValue
     *            Parameter value
     * @throws CException
     *             If slot could not be created
     */
    public static void setParamPlugIns(final CRecord aRecord,
            final CRecord[] aValue) throws CException {
        // RECORDARRAY must match the CRecord[] cast in getParamPlugIns.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.RECORDARRAY, aValue);
        aRecord.addSlot(SLOT_PLUG_INS, slot);
    }
    
}

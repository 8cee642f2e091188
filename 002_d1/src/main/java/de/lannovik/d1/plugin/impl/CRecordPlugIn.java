package de.lannovik.d1.plugin.impl;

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
 * A record containing plug-in information.
 */
public final class CRecordPlugIn {

    /**
     * The type id of this record.
     */
    public static final IId ID = CIdFactory
            .create("a36c4e5e-c717-47fe-a07d-23e1d4e9136e");
    /**
     * Slot name
     */
    public static final ISlotKey SLOT_CLASS = CSlotKeyFactory
            .createByObject("4", "");
    /**
     * Slot name
     */
    public static final ISlotKey SLOT_ERROR_CODE = CSlotKeyFactory.createByObject("6", "");
    /**
     * Slot name
     */
    public static final ISlotKey SLOT_ERROR_MESSAGE = CSlotKeyFactory.createByObject("7", "");
    /**
     * Slot name
     */
    public static final ISlotKey SLOT_LOADED = CSlotKeyFactory.createByObject("5", "");
    /**
     * Slot name
     */
    public static final ISlotKey SLOT_NAME = CSlotKeyFactory.createByObject("2", "");
    /**
     * Slot name
     */
    public static final ISlotKey SLOT_PATH = CSlotKeyFactory.createByObject("1", "");
    /**
     * Slot name
     */
    public static final ISlotKey SLOT_START_TIME = CSlotKeyFactory
            .createByObject("3", "");
    /**
     * The namespaces this record is registered for: <<none>>
     */
    public static final String[] NAMESPACES = new String[] {};
    /**
     * Flag indicating if this record should be handled as a service.
     */
    public static final boolean IS_SERVICE = false;

	/**
	 * Instantiates a new c record plug in.
	 */
	private CRecordPlugIn() {
    }

    /**
     * Create a new record instance.
     * 
     * @return Record instance
     */
    public static CRecord create() {
    	// The record carries only its type id. A getter on a fresh record returns the caller's
    	// default until the matching setter has run.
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
    	// Registers for this record type under an empty namespace list, and returns the helper's
    	// result unchanged.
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
    public static String getParamClass(final CRecord aRecord, final String aDefault) {
        // Only a missing slot yields the default. A present slot's value is cast without checking,
        // so it must hold a String, which setParamClass guarantees.
        ISlot slot = aRecord.getSlot(SLOT_CLASS);
        if (slot == null) {
            return aDefault;
        }
        return (String) slot.getValue();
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
    public static int getParamErrorCode(final CRecord aRecord, final int aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_ERROR_CODE);
        if (slot == null) {
            return aDefault;
        }
        // The slot must hold an Integer, as setParamErrorCode stores with an INT slot. A null
        // value would throw NullPointerException on unboxing instead of returning the default.
        return (Integer) slot.getValue();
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
    public static String getParamErrorMessage(final CRecord aRecord, final String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_ERROR_MESSAGE);
        if (slot == null) {
            return aDefault;
        }
        // Expects the String stored by setParamErrorMessage. A slot of another type throws
        // ClassCastException.
        return (String) slot.getValue();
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
    public static boolean getParamLoaded(final CRecord aRecord, final boolean aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_LOADED);
        if (slot == null) {
            return aDefault;
        }
        // Unboxes to boolean, so the slot must hold a Boolean from setParamLoaded. A null value
        // throws NullPointerException instead of returning the default.
        return (Boolean) slot.getValue();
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
    public static String getParamName(final CRecord aRecord, final String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NAME);
        if (slot == null) {
            return aDefault;
        }
        // Expects the String stored by setParamName.
        return (String) slot.getValue();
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
    public static String getParamPath(final CRecord aRecord, final String aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_PATH);
        if (slot == null) {
            return aDefault;
        }
        // Expects the String stored by setParamPath.
        return (String) slot.getValue();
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
    public static long getParamStartTime(final CRecord aRecord, final long aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_START_TIME);
        if (slot == null) {
            return aDefault;
        }
        // Unboxes to long, so the slot must hold a Long, as setParamStartTime stores with a LONG
        // slot. An Integer here would throw ClassCastException.
        return (Long) slot.getValue();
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
    public static void setParamClass(final CRecord aRecord,
            final String aValue) throws CException {
        // STRING must match the String cast in getParamClass. Changing either side alone breaks
        // reading.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_CLASS, slot);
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
    public static void setParamErrorCode(final CRecord aRecord,
            final int aValue) throws CException {
        // INT pairs with the Integer unboxing in getParamErrorCode.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_ERROR_CODE, slot);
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
    public static void setParamErrorMessage(final CRecord aRecord,
            final String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_ERROR_MESSAGE, slot);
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
    public static void setParamLoaded(final CRecord aRecord,
            final boolean aValue) throws CException {
        // BOOLEAN pairs with the Boolean unboxing in getParamLoaded.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_LOADED, slot);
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
    public static void setParamName(final CRecord aRecord,
            final String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_NAME, slot);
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
    public static void setParamPath(final CRecord aRecord,
            final String aValue) throws CException {
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PATH, slot);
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
    public static void setParamStartTime(final CRecord aRecord,
            final long aValue) throws CException {
        // LONG pairs with the Long unboxing in getParamStartTime. Storing as INT would make the
        // getter throw ClassCastException.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.LONG, aValue);
        aRecord.addSlot(SLOT_START_TIME, slot);
    }
    
}

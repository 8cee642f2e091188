package de.lannovik.d1.network;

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

import java.util.UUID;

/**
 * CRecordNotifyConnectionDeregistered is a helper class for reflecting generated records.
 * 
 * Generic record, independent of concrete implementations
 * 
 */
public final class CRecordNotifyConnectionDeregistered
{
    /**
     * The id of the record.
     */
    public static final IId         ID             =
                                                           CIdFactory
                                                                   .create("fd1ad9ba-fabc-42ed-8966-8f63331934ab");

    /**
     * The key for the parameter connectionId.
     */
    public static final ISlotKey    SLOT_CONNECTION_ID     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "1",
                                                                                   "");
    
    /**
     * The key for the parameter connectionType.
     */
    public static final ISlotKey    SLOT_CONNECTION_TYPE     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "5",
                                                                                   "");
    
    /**
     * The key for the parameter incoming.
     */
    public static final ISlotKey    SLOT_INCOMING     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "6",
                                                                                   "");
    
    /**
     * The key for the parameter localAddress.
     */
    public static final ISlotKey    SLOT_LOCAL_ADDRESS     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "3",
                                                                                   "");
    
    /**
     * The key for the parameter remoteAddress.
     */
    public static final ISlotKey    SLOT_REMOTE_ADDRESS     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "4",
                                                                                   "");
    
    /**
     * The key for the parameter targetAddress.
     */
    public static final ISlotKey    SLOT_TARGET_ADDRESS     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "2",
                                                                                   "");
    
    /**
     * The key for the parameter usage.
     */
    public static final ISlotKey    SLOT_USAGE     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "7",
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
        // The record is tied to ID at creation. The accessors below rely on that and do not check
        // the id themselves.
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
        // The whole NAMESPACES array goes to registration along with ID, which is currently only
        // "TRANSPORT".
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Retrieves the namespace if the namespace was predefined in the template, otherwise null.
     * 
     * @return The namespace if the namespace was predefined in the template, otherwise null.
     */
    public static INamespace getNamespace()
    {
        // Only the first entry is used. The array must never be empty, or this throws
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
        // This resolves against the same first entry as getNamespace.
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Returns the parameter connectionId.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionDeregistered.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter connectionId.
     */
    public static UUID getParamConnectionId(CRecord aRecord, UUID aDefault)
    {
        // This record has no owner slot. Keys "1" to "6" match the other connection records, but
        // "7" does not.
        ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
        if (slot == null)
        {
            return aDefault;
        }
        // A slot present with a null value returns null, not aDefault.
        return (UUID)slot.getValue();
    }
    
    /**
     * Returns the parameter connectionType.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionDeregistered.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter connectionType.
     */
    public static String getParamConnectionType(CRecord aRecord, String aDefault)
    {
        // setParamConnectionType stores a String. Any other type under key "5" throws
        // ClassCastException.
        ISlot slot = aRecord.getSlot(SLOT_CONNECTION_TYPE);
        if (slot == null)
        {
            return aDefault;
        }
        return (String)slot.getValue();
    }
    
    /**
     * Returns the parameter incoming.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionDeregistered.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter incoming.
     */
    public static boolean getParamIncoming(CRecord aRecord, boolean aDefault)
    {
        // Key "6" holds incoming here as in the other connection records.
        ISlot slot = aRecord.getSlot(SLOT_INCOMING);
        if (slot == null)
        {
            return aDefault;
        }
        // Unboxing a null value throws NullPointerException instead of returning aDefault.
        return ((Boolean)slot.getValue()).booleanValue();
    }
    
    /**
     * Returns the parameter localAddress.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionDeregistered.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter localAddress.
     */
    public static String getParamLocalAddress(CRecord aRecord, String aDefault)
    {
        // localAddress ("3") and remoteAddress ("4") are both Strings. Exchanging the keys would
        // swap the values without any error.
        ISlot slot = aRecord.getSlot(SLOT_LOCAL_ADDRESS);
        if (slot == null)
        {
            return aDefault;
        }
        return (String)slot.getValue();
    }
    
    /**
     * Returns the parameter remoteAddress.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionDeregistered.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter remoteAddress.
     */
    public static String getParamRemoteAddress(CRecord aRecord, String aDefault)
    {
        // The cast expects the STRING slot written by setParamRemoteAddress.
        ISlot slot = aRecord.getSlot(SLOT_REMOTE_ADDRESS);
        if (slot == null)
        {
            return aDefault;
        }
        return (String)slot.getValue();
    }
    
    /**
     * Returns the parameter targetAddress.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionDeregistered.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter targetAddress.
     */
    public static ITargetAddress getParamTargetAddress(CRecord aRecord, ITargetAddress aDefault)
    {
        // targetAddress expects the TARGETADDRESS slot written by setParamTargetAddress under key
        // "2".
        ISlot slot = aRecord.getSlot(SLOT_TARGET_ADDRESS);
        if (slot == null)
        {
            return aDefault;
        }
        return (ITargetAddress)slot.getValue();
    }
    
    /**
     * Returns the parameter usage.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionDeregistered.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter usage.
     */
    public static String getParamUsage(CRecord aRecord, String aDefault)
    {
        // Usage is under "7" here, where CRecordNotifyConnectionClosed and
        // CRecordNotifyConnectionOpened keep owner. Keys from those classes must not be used on
        // this record.
        ISlot slot = aRecord.getSlot(SLOT_USAGE);
        if (slot == null)
        {
            return aDefault;
        }
        return (String)slot.getValue();
    }
    
    /**
     * Sets the specified value for the parameter connectionId.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamConnectionId(CRecord aRecord, UUID aValue)
        throws CException
    {
        // The slot is built first. If creation throws, addSlot is never reached and the record is
        // unchanged.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
        // The UUID slot type must match the UUID cast in getParamConnectionId.
        aRecord.addSlot(SLOT_CONNECTION_ID, slot);
    }
    
    /**
     * Sets the specified value for the parameter connectionType.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamConnectionType(CRecord aRecord, String aValue)
        throws CException
    {
        // The STRING type pairs with the String cast in getParamConnectionType.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_CONNECTION_TYPE, slot);
    }
    
    /**
     * Sets the specified value for the parameter incoming.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamIncoming(CRecord aRecord, boolean aValue)
        throws CException
    {
        // aValue is boxed to a Boolean, as getParamIncoming expects.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_INCOMING, slot);
    }
    
    /**
     * Sets the specified value for the parameter localAddress.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamLocalAddress(CRecord aRecord, String aValue)
        throws CException
    {
        // This is stored under key "3" and read back by getParamLocalAddress.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_LOCAL_ADDRESS, slot);
    }
    
    /**
     * Sets the specified value for the parameter remoteAddress.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamRemoteAddress(CRecord aRecord, String aValue)
        throws CException
    {
        // This is stored under key "4" and read back by getParamRemoteAddress.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_REMOTE_ADDRESS, slot);
    }
    
    /**
     * Sets the specified value for the parameter targetAddress.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamTargetAddress(CRecord aRecord, ITargetAddress aValue)
        throws CException
    {
        // The TARGETADDRESS type pairs with the ITargetAddress cast in getParamTargetAddress.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
        aRecord.addSlot(SLOT_TARGET_ADDRESS, slot);
    }
    
    /**
     * Sets the specified value for the parameter usage.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamUsage(CRecord aRecord, String aValue)
        throws CException
    {
        // This is stored under key "7", the key the other connection records use for owner.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_USAGE, slot);
    }
    
    
    /**
     * Private default constructor to prevent instantiation of the class.
     */
    private CRecordNotifyConnectionDeregistered()
    {
        // All members are static, so no instance is needed.
        super();
    }
}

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
 * CRecordNotifyConnectionOpened is a helper class for reflecting generated records.
 * 
 * Generic record, independent of concrete implementations
 * 
 */
public final class CRecordNotifyConnectionOpened
{
    /**
     * The id of the record.
     */
    public static final IId         ID             =
                                                           CIdFactory
                                                                   .create("4a699820-73a5-4cff-9114-51020b8ff342");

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
     * The key for the parameter costs.
     */
    public static final ISlotKey    SLOT_COSTS     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "9",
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
     * The key for the parameter owner.
     */
    public static final ISlotKey    SLOT_OWNER     =
                                                           CSlotKeyFactory
                                                                   .createByObject(
                                                                                   "7",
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
                                                                                   "8",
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
        // The new record carries ID. None of the accessors below check a record's id, so they read
        // any record that has slots under these keys.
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
        // Registration receives the whole NAMESPACES array plus ID, which is currently only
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
        // Only NAMESPACES[0] is read. An empty array would throw ArrayIndexOutOfBoundsException.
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
     * @param aRecord A record of the type CRecordNotifyConnectionOpened.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter connectionId.
     */
    public static UUID getParamConnectionId(CRecord aRecord, UUID aDefault)
    {
        // Keys "1" to "8" match CRecordNotifyConnectionClosed parameter for parameter. Only costs,
        // under "9", is extra here.
        ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
        if (slot == null)
        {
            return aDefault;
        }
        // A present slot holding null returns null; aDefault is used only when the slot is absent.
        return (UUID)slot.getValue();
    }
    
    /**
     * Returns the parameter connectionType.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionOpened.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter connectionType.
     */
    public static String getParamConnectionType(CRecord aRecord, String aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_CONNECTION_TYPE);
        if (slot == null)
        {
            return aDefault;
        }
        // setParamConnectionType stores a String. Another type under key "5" throws
        // ClassCastException.
        return (String)slot.getValue();
    }
    
    /**
     * Returns the parameter costs.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionOpened.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter costs.
     */
    public static int getParamCosts(CRecord aRecord, int aDefault)
    {
        // Costs use key "9" here but "3" in CRecordNodeLinkUpdate, where "3" would read
        // localAddress from this record instead.
        ISlot slot = aRecord.getSlot(SLOT_COSTS);
        if (slot == null)
        {
            return aDefault;
        }
        // setParamCosts stores an Integer. A null value throws NullPointerException on unboxing,
        // and a non-Integer throws ClassCastException.
        return ((Integer)slot.getValue()).intValue();
    }
    
    /**
     * Returns the parameter incoming.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionOpened.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter incoming.
     */
    public static boolean getParamIncoming(CRecord aRecord, boolean aDefault)
    {
        ISlot slot = aRecord.getSlot(SLOT_INCOMING);
        if (slot == null)
        {
            return aDefault;
        }
        // A Boolean is expected, from setParamIncoming. A null value fails on unboxing rather than
        // returning aDefault.
        return ((Boolean)slot.getValue()).booleanValue();
    }
    
    /**
     * Returns the parameter localAddress.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionOpened.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter localAddress.
     */
    public static String getParamLocalAddress(CRecord aRecord, String aDefault)
    {
        // localAddress ("3") and remoteAddress ("4") share the String type. Swapping the keys
        // would exchange the values silently.
        ISlot slot = aRecord.getSlot(SLOT_LOCAL_ADDRESS);
        if (slot == null)
        {
            return aDefault;
        }
        return (String)slot.getValue();
    }
    
    /**
     * Returns the parameter owner.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionOpened.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter owner.
     */
    public static ITargetAddress getParamOwner(CRecord aRecord, ITargetAddress aDefault)
    {
        // Owner is under "7", the key CRecordNotifyConnectionDeregistered uses for usage. Such a
        // record read here fails the ITargetAddress cast.
        ISlot slot = aRecord.getSlot(SLOT_OWNER);
        if (slot == null)
        {
            return aDefault;
        }
        return (ITargetAddress)slot.getValue();
    }
    
    /**
     * Returns the parameter remoteAddress.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionOpened.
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
     * @param aRecord A record of the type CRecordNotifyConnectionOpened.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter targetAddress.
     */
    public static ITargetAddress getParamTargetAddress(CRecord aRecord, ITargetAddress aDefault)
    {
        // targetAddress ("2") and owner ("7") have the same type, so only their keys keep them
        // apart.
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
     * @param aRecord A record of the type CRecordNotifyConnectionOpened.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter usage.
     */
    public static String getParamUsage(CRecord aRecord, String aDefault)
    {
        // Usage is under "8", as in CRecordNotifyConnectionClosed.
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
        // The slot is created before addSlot. If creation throws, the record stays unchanged.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
        // The UUID slot type must stay in step with the UUID cast in getParamConnectionId.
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
     * Sets the specified value for the parameter costs.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamCosts(CRecord aRecord, int aValue)
        throws CException
    {
        // aValue is boxed to an Integer under key "9". The INT type must stay paired with the cast
        // in getParamCosts.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_COSTS, slot);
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
        // aValue is boxed to a Boolean, which getParamIncoming unboxes.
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
     * Sets the specified value for the parameter owner.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamOwner(CRecord aRecord, ITargetAddress aValue)
        throws CException
    {
        // The TARGETADDRESS type pairs with the ITargetAddress cast in getParamOwner.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
        aRecord.addSlot(SLOT_OWNER, slot);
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
        // This uses the same slot type as owner; only key "2" tells them apart.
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
        // This is stored under key "8" and read back by getParamUsage.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_USAGE, slot);
    }
    
    
    /**
     * Private default constructor to prevent instantiation of the class.
     */
    private CRecordNotifyConnectionOpened()
    {
        // All members are static, so the class is never instantiated.
        super();
    }
}

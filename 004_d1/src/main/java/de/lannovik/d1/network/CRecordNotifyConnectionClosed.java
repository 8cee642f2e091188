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
 * CRecordNotifyConnectionClosed is a helper class for reflecting generated records.
 * 
 * Generic record, independent of concrete implementations
 * 
 */
public final class CRecordNotifyConnectionClosed
{
    /**
     * The id of the record.
     */
    public static final IId         ID             =
                                                           CIdFactory
                                                                   .create("d19f0223-fd82-4a15-ae05-294ec272390f");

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
        // The new record carries ID. The getters below do not check it, so a record of another
        // type with slots under the same keys would be read without complaint.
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
        // Registration receives the whole NAMESPACES array together with ID, which is currently
        // only "TRANSPORT".
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Retrieves the namespace if the namespace was predefined in the template, otherwise null.
     * 
     * @return The namespace if the namespace was predefined in the template, otherwise null.
     */
    public static INamespace getNamespace()
    {
        // Only NAMESPACES[0] is consulted. Emptying the array would make this throw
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
        // The same first-entry rule as getNamespace applies.
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Returns the parameter connectionId.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionClosed.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter connectionId.
     */
    public static UUID getParamConnectionId(CRecord aRecord, UUID aDefault)
    {
        // Keys "1" to "8" here match CRecordNotifyConnectionOpened for the same parameters, so
        // these two classes can read each other's shared slots.
        ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
        if (slot == null)
        {
            return aDefault;
        }
        // A present slot holding null yields null; aDefault applies only when the slot is missing.
        return (UUID)slot.getValue();
    }
    
    /**
     * Returns the parameter connectionType.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionClosed.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter connectionType.
     */
    public static String getParamConnectionType(CRecord aRecord, String aDefault)
    {
        // connectionType is stored as a plain String by setParamConnectionType. Another type under
        // key "5" throws ClassCastException.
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
     * @param aRecord A record of the type CRecordNotifyConnectionClosed.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter incoming.
     */
    public static boolean getParamIncoming(CRecord aRecord, boolean aDefault)
    {
        // Key "6" holds incoming in all three connection records.
        ISlot slot = aRecord.getSlot(SLOT_INCOMING);
        if (slot == null)
        {
            return aDefault;
        }
        // setParamIncoming stores a Boolean. A null value throws NullPointerException on unboxing
        // rather than returning aDefault.
        return ((Boolean)slot.getValue()).booleanValue();
    }
    
    /**
     * Returns the parameter localAddress.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionClosed.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter localAddress.
     */
    public static String getParamLocalAddress(CRecord aRecord, String aDefault)
    {
        // localAddress and remoteAddress are both Strings, under keys "3" and "4". Swapping these
        // keys would silently exchange the two addresses, because the cast cannot tell them apart.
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
     * @param aRecord A record of the type CRecordNotifyConnectionClosed.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter owner.
     */
    public static ITargetAddress getParamOwner(CRecord aRecord, ITargetAddress aDefault)
    {
        // Owner uses key "7", which CRecordNotifyConnectionDeregistered uses for usage. Reading
        // such a record with this key fails the ITargetAddress cast.
        ISlot slot = aRecord.getSlot(SLOT_OWNER);
        if (slot == null)
        {
            return aDefault;
        }
        // The cast expects the TARGETADDRESS slot written by setParamOwner.
        return (ITargetAddress)slot.getValue();
    }
    
    /**
     * Returns the parameter remoteAddress.
     * 
     * @param aRecord A record of the type CRecordNotifyConnectionClosed.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter remoteAddress.
     */
    public static String getParamRemoteAddress(CRecord aRecord, String aDefault)
    {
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
     * @param aRecord A record of the type CRecordNotifyConnectionClosed.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter targetAddress.
     */
    public static ITargetAddress getParamTargetAddress(CRecord aRecord, ITargetAddress aDefault)
    {
        // targetAddress and owner share the type ITargetAddress, so their keys "2" and "7" are the
        // only thing that keeps them apart.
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
     * @param aRecord A record of the type CRecordNotifyConnectionClosed.
     * @param aDefault The value to return if the parameter was not set.
     * @return The parameter usage.
     */
    public static String getParamUsage(CRecord aRecord, String aDefault)
    {
        // Usage is under "8" here but under "7" in CRecordNotifyConnectionDeregistered.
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
        // The slot is created before it is added. A failure in creation leaves the record as it
        // was.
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
     * Sets the specified value for the parameter incoming.
     * 
     * @param aRecord The record into which the value should be set.
     * @param aValue The value to be set.
     * @exception CException Thrown if the parameter already has been set, has not been added to the record, or aValue is invalid.
     */
    public static void setParamIncoming(CRecord aRecord, boolean aValue)
        throws CException
    {
        // aValue is boxed to a Boolean, and getParamIncoming unboxes it.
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
        // This is stored under key "3". remoteAddress uses the same STRING type under "4".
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
        // The STRING type is stored under key "4", read back by getParamRemoteAddress.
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
        // This uses the same slot type as owner. Only key "2" distinguishes it.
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
        // The STRING type is stored under key "8", read back by getParamUsage.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_USAGE, slot);
    }
    
    
    /**
     * Private default constructor to prevent instantiation of the class.
     */
    private CRecordNotifyConnectionClosed()
    {
        // All members are static, so the class is never instantiated.
        super();
    }
}

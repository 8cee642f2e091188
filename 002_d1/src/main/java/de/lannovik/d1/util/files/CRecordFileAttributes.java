package de.lannovik.d1.util.files;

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
import de.lannovik.d1.util.CBitField;

/**
 * Class to easily (de-)serialize a predefined data structure.
 *
 */
public final class CRecordFileAttributes {
    /**
     * ID for this record.
     */
    public static final IId ID = CIdFactory.create( "a14b820c-efa6-498b-8c2e-ffd2b45a4d9d" );

    // -------------------------------------------------------------------------------------------
    // PUBLIC STATIC SLOT KEYS
    // -------------------------------------------------------------------------------------------

    /**
     * Parameter SLOT_FILE_ATTRIBUTES_BITFIELD contains all file attributes.
     */
    public static final ISlotKey SLOT_FILE_ATTRIBUTES_BITFIELD = CSlotKeyFactory.createByObject( "00535743-8610-4f6a-bc07-ead1abec958e", "" );

    /**
     * Parameter SLOT_FILE_ATTRIBUTES_CREATION_TIME contains the creation time of the file.
     */
    public static final ISlotKey SLOT_FILE_ATTRIBUTES_CREATION_TIME = CSlotKeyFactory.createByObject( "a121f464-8cb0-4d41-b4f7-0e035fff2d75", "" );

    /**
     * Parameter SLOT_FILE_ATTRIBUTES_GROUP_NAME contains the group name.
     */
    public static final ISlotKey SLOT_FILE_ATTRIBUTES_GROUP_NAME = CSlotKeyFactory.createByObject( "f4ff1316-1c79-46aa-997f-cdb370cc5a3f", "" );

    /**
     * Parameter SLOT_FILE_ATTRIBUTES_LAST_ACCESS_TIME contains the last access time of the file.
     */
    public static final ISlotKey SLOT_FILE_ATTRIBUTES_LAST_ACCESS_TIME = CSlotKeyFactory.createByObject( "ca82036c-cc45-4154-b05d-cd3c702f493a", "" );

    /**
     * Parameter SLOT_FILE_ATTRIBUTES_LAST_MODIFIED_TIME contains the last modified time of the file.
     */
    public static final ISlotKey SLOT_FILE_ATTRIBUTES_LAST_MODIFIED_TIME = CSlotKeyFactory.createByObject( "cb01b3e3-ed01-4c50-b735-9742142e5d85", "" );

    /**
     * Parameter SLOT_FILE_ATTRIBUTES_OWNER_NAME contains owner name
     */
    public static final ISlotKey SLOT_FILE_ATTRIBUTES_OWNER_NAME = CSlotKeyFactory.createByObject( "595ddb9c-6a65-4b22-a844-28d2fcaa161a", "" );

    /**
     * Parameter SLOT_FILE_ATTRIBUTES_SIZE contains the size of the file.
     */
    public static final ISlotKey SLOT_FILE_ATTRIBUTES_SIZE = CSlotKeyFactory.createByObject( "694477f0-1a0f-4bfa-a700-f9424a6cc74e", "" );

    /**
     * List of namespaces. Default (empty).
     */
    public static final String[] NAMESPACES = { };

    /**
     * Will this record be used for it's service?
     */
    public static final boolean IS_SERVICE = false;

    /**
     * Creates a new record with predefined id.
     *
     * @return a new record instance.
     */
    public static CRecord create() {
        // The record is tagged with the fixed ID, the same ID that addObserver registers under.
        // Created records and observers line up only while both use this constant.
        return (new CRecord( ID ));
    }

    // -------------------------------------------------------------------------------------------
    // PUBLIC STATIC OBSERVER HELPER
    // -------------------------------------------------------------------------------------------

    /**
     * Add an observer to namespace and id. This helper abstracts overlapping record overlays through namespaces.
     *
     * @param aTarget the observer. Must not be <code>null</code>.
     * @return true, if the observer was successfully registered, false otherwise.
     */
    public static boolean addObserver ( final ITarget aTarget ) {
        // NAMESPACES is empty, so the observer is registered under ID alone, with no namespace
        // overlay.
        return (CRecordAccessHelper.addObserver( aTarget, NAMESPACES, ID ));
    }

    // -------------------------------------------------------------------------------------------
    // PUBLIC STATIC GETTER HELPER
    // -------------------------------------------------------------------------------------------

    /**
     * Gets the parameter FILE_ATTRIBUTES from the given record. If it can't be found, use
     * provided aDefault.
     *
     * @param aRecord the record that contains the parameter.
     * @param aDefault the return value if parameter could not be found
     *
     * @return the value of the parameter, or aDefault if parameter can't be found.
     */
    public static CBitField getParamFileAttributesBitfield ( final CRecord aRecord, final CBitField aDefault ) {
        // Only a missing slot yields aDefault. A slot that holds something other than a CBitField
        // throws ClassCastException instead of falling back.
        final ISlot slot = aRecord.getSlot( SLOT_FILE_ATTRIBUTES_BITFIELD );

        if ( slot == null ) {
            return (aDefault);
        }

        // This cast matches the BITFIELD slot type that setParamFileAttributesBitfield writes.
        // Change both together.
        return ((CBitField)slot.getValue());
    }

    /**
     * Gets the parameter FILE_ATTRIBUTES_CREATION_TIME from the given record. If it can't be found, use
     * provided aDefault.
     *
     * @param aRecord the record that contains the parameter.
     * @param aDefault the return value if parameter could not be found
     *
     * @return the value of the parameter, or aDefault if parameter can't be found.
     */
    public static long getParamFileAttributesCreationTime ( final CRecord aRecord, final long aDefault ) {
        // The value is unboxed from Long, so the slot must have been written with the LONG type,
        // as the setter does. Any other type throws ClassCastException rather than returning
        // aDefault.
        final ISlot slot = aRecord.getSlot( SLOT_FILE_ATTRIBUTES_CREATION_TIME );

        if ( slot == null ) {
            return (aDefault);
        }

        return ((Long)slot.getValue());
    }

    /**
     * Gets the parameter FILE_ATTRIBUTES_GROUP_NAME from the given record. If it can't be found, use
     * provided aDefault.
     *
     * @param aRecord the record that contains the parameter.
     * @param aDefault the return value if parameter could not be found
     *
     * @return the value of the parameter, or aDefault if parameter can't be found.
     */
    public static String getParamFileAttributesGroupName ( final CRecord aRecord, final String aDefault ) {
        // The STRING slot written by setParamFileAttributesGroupName keeps this cast valid. A
        // missing slot returns aDefault, which may itself be null.
        final ISlot slot = aRecord.getSlot( SLOT_FILE_ATTRIBUTES_GROUP_NAME );

        if ( slot == null ) {
            return (aDefault);
        }

        return ((String)slot.getValue());
    }

    /**
     * Gets the parameter FILE_ATTRIBUTES_LAST_ACCESS_TIME from the given record. If it can't be found, use
     * provided aDefault.
     *
     * @param aRecord the record that contains the parameter.
     * @param aDefault the return value if parameter could not be found
     *
     * @return the value of the parameter, or aDefault if parameter can't be found.
     */
    public static long getParamFileAttributesLastAccessTime ( final CRecord aRecord, final long aDefault ) {
        // Same rule as for the creation time: a LONG slot is required, and only a missing slot
        // returns aDefault.
        final ISlot slot = aRecord.getSlot( SLOT_FILE_ATTRIBUTES_LAST_ACCESS_TIME );

        if ( slot == null ) {
            return (aDefault);
        }

        return ((Long)slot.getValue());
    }

    /**
     * Gets the parameter FILE_ATTRIBUTES_LAST_MODIFIED_TIME from the given record. If it can't be found, use
     * provided aDefault.
     *
     * @param aRecord the record that contains the parameter.
     * @param aDefault the return value if parameter could not be found
     *
     * @return the value of the parameter, or aDefault if parameter can't be found.
     */
    public static long getParamFileAttributesLastModifiedTime ( final CRecord aRecord, final long aDefault ) {
        // Same rule as for the creation time: a LONG slot is required, and only a missing slot
        // returns aDefault.
        final ISlot slot = aRecord.getSlot( SLOT_FILE_ATTRIBUTES_LAST_MODIFIED_TIME );

        if ( slot == null ) {
            return (aDefault);
        }

        return ((Long)slot.getValue());
    }

    /**
     * Gets the parameter FILE_ATTRIBUTES_OWNER_NAME from the given record. If it can't be found, use
     * provided aDefault.
     *
     * @param aRecord the record that contains the parameter.
     * @param aDefault the return value if parameter could not be found
     *
     * @return the value of the parameter, or aDefault if parameter can't be found.
     */
    public static String getParamFileAttributesOwnerName ( final CRecord aRecord, final String aDefault ) {
        // Same rule as the group name getter: a String cast, and aDefault only when the slot is
        // missing.
        final ISlot slot = aRecord.getSlot( SLOT_FILE_ATTRIBUTES_OWNER_NAME );

        if ( slot == null ) {
            return (aDefault);
        }

        return ((String)slot.getValue());
    }

    /**
     * Gets the parameter SIZE from the given record. If it can't be found, use
     * provided aDefault.
     *
     * @param aRecord the record that contains the parameter.
     * @param aDefault the return value if parameter could not be found
     *
     * @return the value of the parameter, or aDefault if parameter can't be found.
     */
    public static long getParamFileAttributesSize ( final CRecord aRecord, final long aDefault ) {
        // Reads a LONG slot written by setParamFileAttributesSize, and falls back to aDefault only
        // when the slot is missing.
        final ISlot slot = aRecord.getSlot( SLOT_FILE_ATTRIBUTES_SIZE );

        if ( slot == null ) {
            return (aDefault);
        }

        return ((Long)slot.getValue());
    }

    // -------------------------------------------------------------------------------------------
    // PUBLIC STATIC SETTER HELPER
    // -------------------------------------------------------------------------------------------

    /**
     * Sets the parameter FILE_ATTRIBUTES on the given record. If it fails, a CException is
     * thrown.
     *
     * @param aRecord the record that will contain the parameter.
     * @param aValue the value of the parameter - must not be null
     *
     * @throws CException if the slot can't be created because of invalid value..
     */
    public static void setParamFileAttributesBitfield ( final CRecord aRecord, final CBitField aValue ) throws CException {
        // The BITFIELD slot type must stay in step with the CBitField cast in the getter. The slot
        // is built first, so a CException leaves the record untouched.
        final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.BITFIELD, aValue );

        aRecord.addSlot( SLOT_FILE_ATTRIBUTES_BITFIELD, slot );
    }

    /**
     * Sets the parameter FILE_ATTRIBUTES_CREATION_TIME on the given record. If it fails, a CException is
     * thrown.
     *
     * @param aRecord the record that will contain the parameter.
     * @param aValue the value of the parameter
     *
     * @throws CException if the slot can't be created because of invalid value..
     */
    public static void setParamFileAttributesCreationTime ( final CRecord aRecord, final long aValue ) throws CException {
        // Stored as a LONG slot so that the getter's Long cast succeeds. The record changes only
        // after slot creation succeeded.
        final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.LONG, aValue );

        aRecord.addSlot( SLOT_FILE_ATTRIBUTES_CREATION_TIME, slot );
    }

    /**
     * Sets the parameter FILE_ATTRIBUTES_GROUP_NAME on the given record. If it fails, a CException is
     * thrown.
     *
     * @param aRecord the record that will contain the parameter.
     * @param aValue the value of the parameter - must not be null
     *
     * @throws CException if the slot can't be created because of invalid value..
     */
    public static void setParamFileAttributesGroupName ( final CRecord aRecord, final String aValue ) throws CException {
        // Stored as a STRING slot and read back with a String cast. Slot creation comes first, so
        // a CException leaves the record unchanged.
        final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.STRING, aValue );

        aRecord.addSlot( SLOT_FILE_ATTRIBUTES_GROUP_NAME, slot );
    }

    /**
     * Sets the parameter FILE_ATTRIBUTES_LAST_ACCESS_TIME on the given record. If it fails, a CException is
     * thrown.
     *
     * @param aRecord the record that will contain the parameter.
     * @param aValue the value of the parameter
     *
     * @throws CException if the slot can't be created because of invalid value..
     */
    public static void setParamFileAttributesLastAccessTime ( final CRecord aRecord, final long aValue ) throws CException {
        // Uses a LONG slot, matching the Long cast in getParamFileAttributesLastAccessTime.
        final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.LONG, aValue );

        aRecord.addSlot( SLOT_FILE_ATTRIBUTES_LAST_ACCESS_TIME, slot );
    }

    /**
     * Sets the parameter FILE_ATTRIBUTES_LAST_MODIFIED_TIME on the given record. If it fails, a CException is
     * thrown.
     *
     * @param aRecord the record that will contain the parameter.
     * @param aValue the value of the parameter
     *
     * @throws CException if the slot can't be created because of invalid value..
     */
    public static void setParamFileAttributesLastModifiedTime ( final CRecord aRecord, final long aValue ) throws CException {
        // Uses a LONG slot, matching the Long cast in getParamFileAttributesLastModifiedTime.
        final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.LONG, aValue );

        aRecord.addSlot( SLOT_FILE_ATTRIBUTES_LAST_MODIFIED_TIME, slot );
    }

    /**
     * Sets the parameter FILE_ATTRIBUTES_OWNER_NAME on the given record. If it fails, a CException is
     * thrown.
     *
     * @param aRecord the record that will contain the parameter.
     * @param aValue the value of the parameter - must not be null
     *
     * @throws CException if the slot can't be created because of invalid value..
     */
    public static void setParamFileAttributesOwnerName ( final CRecord aRecord, final String aValue ) throws CException {
        // Uses a STRING slot, matching the String cast in getParamFileAttributesOwnerName.
        final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.STRING, aValue );

        aRecord.addSlot( SLOT_FILE_ATTRIBUTES_OWNER_NAME, slot );
    }

    /**
     * Sets the parameter FILE_ATTRIBUTES_SIZE on the given record. If it fails, a CException is
     * thrown.
     *
     * @param aRecord the record that will contain the parameter.
     * @param aValue the value of the parameter
     *
     * @throws CException if the slot can't be created because of invalid value..
     */
    public static void setParamFileAttributesSize ( final CRecord aRecord, final long aValue ) throws CException {
        // Uses a LONG slot, matching the Long cast in getParamFileAttributesSize.
        final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.LONG, aValue );

        aRecord.addSlot( SLOT_FILE_ATTRIBUTES_SIZE, slot );
    }

    // -------------------------------------------------------------------------------------------
    // PRIVATE CONSTRUCTOR
    // -------------------------------------------------------------------------------------------

    /**
     * d1Slot record factory shall not be instantiated.
     */
    private CRecordFileAttributes () {
        // Nothing more to do.
    }
}

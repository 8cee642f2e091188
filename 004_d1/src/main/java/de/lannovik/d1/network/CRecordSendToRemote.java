package de.lannovik.d1.network;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

public final class CRecordSendToRemote
{
    public static final IId ID = CIdFactory.create("35ac5523-2d9b-4106-8467-9f7488fec2f6");

    public static final ISlotKey SLOT_MESSAGE = CSlotKeyFactory.createByObject("1", "");

    public static final String[] NAMESPACES = new String[] {};

    public static final boolean IS_SERVICE = false;

    /**
     * @return the record
     */
    public static CRecord create()
    {
        return new CRecord(ID);
    }

    /**
     * @param aTarget observer target to add
     */
    public static boolean addObserver(final ITarget aTarget)
    {
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * @param aRec  the record
     * @param aDefault default value
     * @return get the parameter or default if it does not exist
     */
    public static CMessage getParamMessage(final CRecord aRec, final CMessage aDefault)
    {
        final ISlot slot = aRec.getSlot(SLOT_MESSAGE);
        if (slot == null)
        {
            return aDefault;
        }
        return (CMessage) slot.getValue();
    }

    /**
     * @param aRec the record
     * @param aValue value to set
     */
    public static void setParamMessage(final CRecord aRec, final CMessage aValue)
        throws CException
    {
        final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.MESSAGE, aValue);
        aRec.addSlot(SLOT_MESSAGE, slot);
    }

    private CRecordSendToRemote()
    {
        // prevent instantiation
    }
}

package de.lannovik.d1.tcp;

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
 * Class to create a record, get parameters of a record and add new parameter to the record.
 */
public final class CRecordDeleteTcpServer {

    /**
     * Stops and delete the TCP server on given port.
     */
    public static final IId ID = CIdFactory.create("b5704abf-f279-4220-8a0d-3d937e7d341e");

    /**
     * <br>
     * "1"
     */
    public static final ISlotKey SLOT_PORT = CSlotKeyFactory.createByObject("1", "");

    /**
     * <code>Namespace</code> reference.
     */
    public static final String[] NAMESPACES = { "TCP" };

    /**
     * Functions of this class are a service targets and returns a message.
     */
    public static final boolean IS_SERVICE = true;


    // methods -------------------------------------------------------------------

    /**
     * Create a record with the static target ID.
     * 
     * @return Returns newly created record.
     */
    public static CRecord create() {
	// The new record has no port slot until setParamPort runs, so getParamPort returns the
	// caller's default.
	return new CRecord(ID);
    }

    /**
     * Add record to <code>Observer &amp; Dispatcher</code>.
     * 
     * @param aTarget the target to add
     * 
     * @return Returns <code>true</code> if record was added, <code>false</code> if not.
     */
    public static boolean addObserver(final ITarget aTarget) {
	// Registers the target for ID in each namespace in NAMESPACES, which is only "TCP".
	return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Get the namespace of this record.
     * 
     * @return Returns the namespace reference.
     */
    public static INamespace getNamespace() {
	// Only NAMESPACES[0] is consulted.
	return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    /**
     * Get the NID of this record.
     * 
     * @return Returns the namespace ID.
     */
    public static IId getNID() {
	// The NID comes from the same first entry as getNamespace.
	return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Get parameter slot value.<br>
     * "1"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static int getParamPort(final CRecord aRecord, final int aDefault) {
	// Key "1" is the same string as SLOT_SERVER_COUNT in CRecordGetTcpServerList, and both hold an
	// INT.
	final ISlot slot = aRecord.getSlot(SLOT_PORT);

	if (slot == null) {
	    return aDefault;
	}

	// The value is unboxed to int. A null value throws NullPointerException rather than returning
	// the default.
	return (Integer) slot.getValue();
    }

    /**
     * Add parameter to record.<br>
     * "1"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamPort(final CRecord aRecord, final int aValue) throws CException {
	// An INT slot pairs with the Integer cast in getParamPort.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);

	aRecord.addSlot(SLOT_PORT, slot);
    }

    /**
     * The private constructor leaves only the static helpers.
     */
    private CRecordDeleteTcpServer() {
	// static functions only
    }
}

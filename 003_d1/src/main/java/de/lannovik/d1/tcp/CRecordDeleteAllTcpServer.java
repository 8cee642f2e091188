package de.lannovik.d1.tcp;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

/**
 * Class to create a record.
 */
public final class CRecordDeleteAllTcpServer {

    /**
     * Stops and delete all TCP server.
     */
    public static final IId ID = CIdFactory.create("7e6be04b-3903-47c7-806e-e352152745a3");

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
	// This record type defines no parameter slots, so the bare record is the complete command.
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
	// Registers the target for ID in every namespace in NAMESPACES. The result tells whether it
	// was added.
	return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Get the namespace of this record.
     * 
     * @return Returns the namespace reference.
     */
    public static INamespace getNamespace() {
	// Only NAMESPACES[0] ("TCP") is consulted.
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
     * The private constructor leaves only the static helpers.
     */
    private CRecordDeleteAllTcpServer() {
	// static functions only
    }
}

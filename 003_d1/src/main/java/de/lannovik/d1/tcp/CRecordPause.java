package de.lannovik.d1.tcp;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

/**
 * Pause record.
 * <p/>
 * Namespaces: none
 * <p/>
 * Is Service: No
 */
public final class CRecordPause {
    /**
     * Id of record as {@link IId}.
     */
    public static final IId ID = CIdFactory.create("8d2c1342-9aab-480e-ba89-1bc10f0c97d6");

    // META INFO, SHOULD NOT BE CHANGED MANUALLY!
    public static final String[] NAMESPACES = new String[]{};
    /**
     * NAMESPACES is empty, so this record has no getNamespace or getNID; the NAMESPACES[0] lookup
     * of the other records would throw here.
     */
    public static final boolean IS_SERVICE = false;

    /**
     * Create a new instance
     *
     * @return The created {@link CRecord} instance
     */
    public static CRecord create() {
        return new CRecord(ID);
    }

    /**
     * Add an observer to all namespaces.
     *
     * @param aTarget THe observer
     * @return true, if added successfully
     */
    public static boolean addObserver(final ITarget aTarget) {
        // The observer is registered with an empty namespace array.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Do not instantiate
     */
    private CRecordPause() {
    }
}

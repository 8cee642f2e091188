package de.lannovik.d1.network;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.record.CRecord;

import java.util.UUID;

/**
 * Eine minimale Beschreibung eines Netzwerkknotens
 * ({@link CRecordNodeInfo}).
 * 
 */

public final class CNodeInfo implements Comparable<CNodeInfo>
{

    /*
     * -------------------------------
     * Statische Methoden
     * -------------------------------
     */

    /**
     * Erzeugt eine <code>CNodeInfo</code> aus einem vorhandenen <code>CRecord</code>
     * .
     * 
     * @param aRecord
     * @return <code>CNodeInfo</code>
     * @throws CException
     *         {1003}, if the node is not valid (see {@link CNodeIDFactory#isValid(INodeID)}).
     *         {0034}, if the record is not of type {@link CRecordNodeInfo#ID}
     */
    public static CNodeInfo create(final CRecord aRecord) throws CException
    {

        // The record type is checked before any parameter is read. A record of the wrong type
        // fails with 34 even if it carries a node ID.
        if (!CRecordNodeInfo.ID.equals(aRecord.getId())) {
            throw new CException(34)
                    .append("Invalid record ID");
        }

        // Parameter ermitteln und Standardwerte vorgeben
        final INodeID nodeID = CRecordNodeInfo.getParamNodeId(aRecord, null);
        // The node ID is read with a null default, so a record without one reaches the validity
        // check as null.
        if (!CNodeIDFactory.isValid(nodeID)) {
            throw new CException(1003)
                    .append("Invalid node ID");
        }

        // Optional fields fall back to defaults: empty strings, not reachable, and no license.
        final String description = CRecordNodeInfo.getParamDescription(aRecord, "");
        final boolean isReachable = CRecordNodeInfo.getParamIsReachable(aRecord, false);
        final UUID license = CRecordNodeInfo.getParamLicense(aRecord, null);
        final String name = CRecordNodeInfo.getParamName(aRecord, "");
        // The fallback "M" equals CConnectionConstants.START_PACKET_BUILDER_SEQUENCE, not the
        // datapool default "MZA".
        final String packetBuilderSequence = CRecordNodeInfo.getParamPacketBuilderSequence(aRecord, "M");
        final String vendor = CRecordNodeInfo.getParamVendor(aRecord, "");

        return new CNodeInfo(nodeID, name, description, vendor, license, isReachable, packetBuilderSequence);
    }

    /**
     * Creates a new instance of {@link CNodeInfo} using the parameters.
     * 
     * @param aNodeID
     * @param aName
     * @param aDescription
     * @param aVendor
     * @param aLicense
     * @param aIsReachable
     * @param aPacketBuilderSequence
     * @return {@link CNodeInfo}
     * @throws CException
     *         {1003}, if the node is not valid (see {@link CNodeIDFactory#isValid(INodeID)}).
     */
    public static CNodeInfo create(final INodeID aNodeID,
            final String aName,
            final String aDescription,
            final String aVendor,
            final UUID aLicense,
            final boolean aIsReachable,
            final String aPacketBuilderSequence)
            throws CException
    {

        // Only the node ID is validated. Name and the other fields are stored as given, including
        // null.
        if (!CNodeIDFactory.isValid(aNodeID)) {
            throw new CException(1003)
                    .append("Invalid node ID");
        }

        return new CNodeInfo(aNodeID, aName, aDescription, aVendor, aLicense, aIsReachable, aPacketBuilderSequence);
    }

    /*
     * -------------------------------
     * Members
     * -------------------------------
     */

    private final INodeID mNodeID;
    private final String mName;
    private final String mDescription;
    private final String mVendor;
    private final UUID mLicense;
    private final boolean mIsReachable;
    private final String mPacketBuilderSequence;

    /*
     * -------------------------------
     * Konstruktor
     * -------------------------------
     */
    private CNodeInfo(final INodeID aNodeID,
            final String aName,
            final String aDescription,
            final String aVendor,
            final UUID aLicense,
            final boolean aIsReachable,
            final String aPacketBuilderSequence)
    {

        mNodeID = aNodeID;
        mName = aName;
        mDescription = aDescription;
        mVendor = aVendor;
        mLicense = aLicense;
        mIsReachable = aIsReachable;
        mPacketBuilderSequence = aPacketBuilderSequence;
    }

    /*
     * -------------------------------
     * Methoden
     * -------------------------------
     */

    @Override
    public int compareTo(final CNodeInfo aOther)
    {

        // Orders by name first, then by node ID. Two infos for the same node with different names
        // therefore compare unequal, although equals returns true. A null name here throws
        // NullPointerException.
        int result = mName.compareTo(aOther.mName);
        if (result == 0) {
            result = mNodeID.compareTo(aOther.mNodeID);
        }
        return result;
    }

    /**
     * Creates a new record based on the NodeInfo.
     * 
     * @return {@link CRecord}
     * @throws CException
     */
    public CRecord createRecord() throws CException
    {

        // Creates a fresh record of type CRecordNodeInfo.ID, so create(CRecord) accepts it back.
        CRecord record = CRecordNodeInfo.create();
        this.toRecord(record);
        return record;
    }

    @Override
    public boolean equals(final Object aObj)
    {

        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        if (!(aObj instanceof CNodeInfo)) {
            return false;
        }
        CNodeInfo other = (CNodeInfo) aObj;
        // Identity is the node ID alone. Name, reachability and the other fields are ignored.
        if (mNodeID == null) {
            if (other.mNodeID != null) {
                return false;
            }
        }
        else if (!mNodeID.equals(other.mNodeID)) {
            return false;
        }
        return true;
    }

    public String getDescription()
    {

        return mDescription;
    }

    public UUID getLicense()
    {
        return mLicense;
    }

    public String getName()
    {

        return mName;
    }

    /**
     * Returns the identfier of the described node.
     * 
     * @return <code>INodeID</code>
     */
    public INodeID getNodeID()
    {

        return mNodeID;
    }

    public String getPacketBuilderSequence()
    {

        return mPacketBuilderSequence;
    }

    public String getVendor()
    {

        return mVendor;
    }

    @Override
    public int hashCode()
    {

        // Hashes only the node ID, to stay consistent with equals. A null ID gives 31 * 1 + 0 =
        // 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mNodeID == null) ? 0 : mNodeID.hashCode());
        return result;
    }

    /**
     * Eine Kennzeichnung, ob das Netzwerk überhaupt erreichbar in dem Sinne ist, dass eine Nachricht
     * über genau diesen Pfad gehen darf.
     * 
     * @return boolean <code>TRUE</code>, if this node is reachable.
     */
    public boolean isReachable()
    {

        return mIsReachable;
    }

    public boolean match(final INodeID aNodeID)
    {

        // Delegates to the stored ID's equals, so a null stored ID throws NullPointerException.
        return mNodeID.equals(aNodeID);
    }

    /**
     * Converts the NodeInfo to a record.
     * 
     * @param aRecord
     * @throws CException
     */
    public void toRecord(final CRecord aRecord) throws CException
    {

        // Writes every field that create(CRecord) reads back.
        CRecordNodeInfo.setParamDescription(aRecord, mDescription);
        CRecordNodeInfo.setParamIsReachable(aRecord, mIsReachable);
        CRecordNodeInfo.setParamLicense(aRecord, mLicense);
        CRecordNodeInfo.setParamName(aRecord, mName);
        CRecordNodeInfo.setParamNodeId(aRecord, mNodeID);
        CRecordNodeInfo.setParamPacketBuilderSequence(aRecord, mPacketBuilderSequence);
        CRecordNodeInfo.setParamVendor(aRecord, mVendor);
    }

}

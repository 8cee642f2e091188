/*
 * Holds what this node knows about one peer node: descriptive data exchanged through node-info
 * records, the two session keys with their timestamps, the packet builder sequences, and a queue
 * of messages parked for later. fromRecord and toRecord map the descriptive fields to and from a
 * record whose ID must be CRecordNodeInfo.ID. createNodeInfoRecord pairs a fresh record with
 * toRecord. Validity is time-based: setValidated stamps the peer's session key time, and
 * isValidated holds for six hours after that. requestRecord opens a thirty-second window in which
 * isRecordRequested reports an outstanding request, and invalidate clears both stamps.
 */
package de.lannovik.d1.network.nodes;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.network.CRecordNodeInfo;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.util.CUtilString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.SecretKey;

final class CNodeRecord implements INodeRecord {
	/**
	 * Initial capacity of the builder in toString; it is only a size hint, and longer text still
	 * fits.
	 */
	private static final int SB1_SIZE = 120;
	private static final long TIMEOUT_NODE_RECORD_REQUESTED = 30000; // 30 sec.
	private static final long TIMEOUT_NODE_RECORD_OLD = 21600000; // 6 h
	private final INodeID mNodeID;
	private String mName = "";
	private String mVendor = "";
	private String mDescription = "";
	private UUID mLicense = null;
	private long mTimestampCreation = 0;
	private long mTimestampHisSessionKey = 0;
	private long mTimestampMySessionKey = 0;
	private long mTimestampNodeRecordRequested = 0;
	private String mHisPacketBuilderSequence = "";
	private String mMyPacketBuilderSequence = "";
	private SecretKey mHisSessionKey;
	private SecretKey mMySessionKey;
	/**
	 * Null until the first saveMessage; fetchMessages hands the list out and resets this field to
	 * null.
	 */
	private List<CMessage> mPendingMessages = null;

	/**
	 * The creation time is the construction instant in milliseconds since the epoch.
	 */
	CNodeRecord(INodeID aNodeID) {
		mNodeID = aNodeID;

		Date date = new Date();
		mTimestampCreation = date.getTime();
	}

	/**
	 * Copies the identity, name, vendor, description and the creation and peer session key
	 * timestamps. The license, packet builder sequences, session keys, request stamp and pending
	 * messages keep their defaults.
	 */
	CNodeRecord(INodeRecord aOther) {
		mNodeID = aOther.getNodeID();
		mName = aOther.getName();
		mVendor = aOther.getVendor();
		mDescription = aOther.getDescription();
		mTimestampCreation = aOther.getTimestampOfCreation();
		mTimestampHisSessionKey = aOther.getTimestampOfHisSessionKey();
	}

	@Override
	public CRecord createNodeInfoRecord() throws CException {
		CRecord record = CRecordNodeInfo.create();
		toRecord(record);
		return record;
	}

	@Override
	public List<CMessage> fetchMessages() {
		// Hands the queued list to the caller and clears the queue, so each message is returned
		// once. With nothing queued it returns the immutable empty list, which callers must not
		// modify.
		if (mPendingMessages == null) {
			return Collections.emptyList();
		} else {
			List<CMessage> list = mPendingMessages;
			mPendingMessages = null;
			return list;
		}
	}

	@Override
	public void fromRecord(CRecord aNodeInfoRecord) throws CException {
		if (aNodeInfoRecord == null) {
			throw new CException(1000).append("Record is null");
		}

		IId id = aNodeInfoRecord.getId();
		if (!CRecordNodeInfo.ID.equals(id)) {
			throw new CException(34).append("Record ID is not correct");
		}

		// The record must name this same node. A record about another peer is rejected with error
		// 34 before any field is overwritten.
		INodeID nodeID = CRecordNodeInfo.getParamNodeId(aNodeInfoRecord, null);
		if (!mNodeID.equals(nodeID)) {
			throw new CException(34).append("NODE ID is not correct");
		}

		// Missing parameters fall back to the given defaults: empty strings, a null license, and
		// "M" for the peer's packet builder sequence.
		mName = CRecordNodeInfo.getParamName(aNodeInfoRecord, "");
		mDescription = CRecordNodeInfo.getParamDescription(aNodeInfoRecord, "");
		mVendor = CRecordNodeInfo.getParamVendor(aNodeInfoRecord, "");
		mLicense = CRecordNodeInfo.getParamLicense(aNodeInfoRecord, null);
		mHisPacketBuilderSequence = CRecordNodeInfo.getParamPacketBuilderSequence(aNodeInfoRecord, "M");
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	@Override
	public String getHisPacketBuilderSequence() {
		return mHisPacketBuilderSequence;
	}

	@Override
	public SecretKey getHisSessionKey() {
		return mHisSessionKey;
	}

	@Override
	public UUID getLicense() {
		return mLicense;
	}

	@Override
	public String getMyPacketBuilderSequence() {
		return mMyPacketBuilderSequence;
	}

	@Override
	public SecretKey getMySessionKey() {
		// The key is created on first use and kept afterwards. This does not touch its timestamp,
		// which is set separately through setTimestampOfMySessionKey.
		if (mMySessionKey == null) {
			mMySessionKey = CKeyHelper.createSessionKey();
		}
		return mMySessionKey;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public INodeID getNodeID() {
		return mNodeID;
	}

	@Override
	public long getTimestampOfCreation() {
		return mTimestampCreation;
	}

	@Override
	public long getTimestampOfHisSessionKey() {
		return mTimestampHisSessionKey;
	}

	@Override
	public long getTimestampOfMySessionKey() {
		return mTimestampMySessionKey;
	}

	@Override
	public String getVendor() {
		return mVendor;
	}

	@Override
	public void invalidate() {
		// Zero stamps make both time checks fail, because the current time minus zero far exceeds
		// either timeout.
		mTimestampHisSessionKey = 0;
		mTimestampNodeRecordRequested = 0;
	}

	@Override
	public boolean isRecordRequested() {
		// Example: requested at t and checked at t+10 s gives 10000 < 30000, so true; at t+31 s it
		// is false. Before any request the stamp is 0 and the result is false.
		long now = System.currentTimeMillis();
		return (now - mTimestampNodeRecordRequested) < TIMEOUT_NODE_RECORD_REQUESTED;
	}

	@Override
	public boolean isValidated() {
		// True for six hours (21600000 ms) after setValidated or setTimestampOfHisSessionKey;
		// while the stamp is 0 it is false.
		long now = System.currentTimeMillis();
		return (now - mTimestampHisSessionKey) < TIMEOUT_NODE_RECORD_OLD;
	}

	@Override
	public void requestRecord() {
		mTimestampNodeRecordRequested = System.currentTimeMillis();
	}

	@Override
	public void saveMessage(CMessage aMessage) {
		if (mPendingMessages == null) {
			mPendingMessages = new ArrayList<CMessage>();
		}
		mPendingMessages.add(aMessage);
	}

	@Override
	public void setDescription(String aDescription) {
		mDescription = aDescription;
	}

	@Override
	public void setHisPacketBuilderSequence(String aSequence) {
		mHisPacketBuilderSequence = aSequence;
	}

	@Override
	public void setHisSessionKey(SecretKey aSessionKey) {
		mHisSessionKey = aSessionKey;
	}

	@Override
	public void setLicense(UUID aLicense) {
		mLicense = aLicense;
	}

	@Override
	public void setMyPacketBuilderSequence(String aSequence) {
		mMyPacketBuilderSequence = aSequence;
	}

	@Override
	public void setMySessionKey(SecretKey aSessionKey) {
		mMySessionKey = aSessionKey;
	}

	@Override
	public void setName(String aName) {
		mName = aName;
	}

	@Override
	public void setTimestampOfCreation(long aTimestamp) {
		mTimestampCreation = aTimestamp;
	}

	@Override
	public void setTimestampOfHisSessionKey(long aTimestamp) {
		mTimestampHisSessionKey = aTimestamp;
	}

	@Override
	public void setTimestampOfMySessionKey(long aTimestamp) {
		mTimestampMySessionKey = aTimestamp;
	}

	@Override
	public void setValidated() {
		Date date = new Date();
		mTimestampHisSessionKey = date.getTime();
		// Clearing the request stamp ends any outstanding record request, so isRecordRequested
		// returns false right away.
		mTimestampNodeRecordRequested = 0;
	}

	@Override
	public void setVendor(String aVendor) {
		mVendor = aVendor;
	}

	@Override
	public void toRecord(CRecord aRecord) throws CException {
		// Only a node-info record is accepted. The peer's packet builder sequence is written,
		// which is the same value fromRecord reads back.
		if (!CRecordNodeInfo.ID.equals(aRecord.getId())) {
			throw new CException(34).append("Invalid record ID");
		}

		CRecordNodeInfo.setParamDescription(aRecord, mDescription);
		CRecordNodeInfo.setParamLicense(aRecord, mLicense);
		CRecordNodeInfo.setParamName(aRecord, mName);
		CRecordNodeInfo.setParamNodeId(aRecord, mNodeID);
		CRecordNodeInfo.setParamPacketBuilderSequence(aRecord, mHisPacketBuilderSequence);
		CRecordNodeInfo.setParamVendor(aRecord, mVendor);
	}

	@Override
	public String toString() {
		// Produces text such as "NoName (id) from Vendor [text][License=uuid]". The vendor,
		// description and license parts are left out when empty or null.
		StringBuilder sb = new StringBuilder(SB1_SIZE);

		if (CUtilString.isEmpty(mName)) {
			sb.append("NoName");
		} else {
			sb.append(mName);
		}
		sb.append(" (");
		sb.append(mNodeID);
		sb.append(") ");
		if (!CUtilString.isEmpty(mVendor)) {
			sb.append("from ");
			sb.append(mVendor);
			sb.append(' ');
		}
		if (!CUtilString.isEmpty(mDescription)) {
			sb.append('[');
			sb.append(mDescription);
			sb.append(']');
		}
		if (mLicense != null) {
			sb.append("[License=");
			sb.append(mLicense);
			sb.append(']');
		}

		return sb.toString();
	}

}

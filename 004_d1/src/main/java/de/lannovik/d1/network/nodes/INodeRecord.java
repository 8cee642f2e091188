/*
 * Declares the per-peer node state that CNodeRecord implements: descriptive fields carried in
 * node-info records, session keys with their timestamps, and packet builder sequences for both
 * directions. It also covers a queue of pending messages and time-limited validation and
 * record-request flags. Callers queue messages with saveMessage and collect them once with
 * fetchMessages, while fromRecord and toRecord convert to and from node-info records.
 */
package de.lannovik.d1.network.nodes;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;

import java.util.List;
import java.util.UUID;

import javax.crypto.SecretKey;

public interface INodeRecord {
	CRecord createNodeInfoRecord() throws CException;

	List<CMessage> fetchMessages();

	void fromRecord(CRecord aNodeInfoRecord) throws CException;

	String getDescription();

	String getHisPacketBuilderSequence();

	SecretKey getHisSessionKey();

	UUID getLicense();

	String getMyPacketBuilderSequence();

	SecretKey getMySessionKey();

	String getName();

	INodeID getNodeID();

	long getTimestampOfCreation();

	long getTimestampOfHisSessionKey();

	long getTimestampOfMySessionKey();

	String getVendor();

	void invalidate();

	boolean isRecordRequested();

	boolean isValidated();

	void requestRecord();

	void saveMessage(CMessage aMessage);

	void setDescription(String aDescription);

	void setHisPacketBuilderSequence(String aSequence);

	void setHisSessionKey(SecretKey aSessionKey);

	void setLicense(UUID aLicense);

	void setMyPacketBuilderSequence(String aSequence);

	void setMySessionKey(SecretKey aSessionKey);

	void setName(String aName);

	void setTimestampOfCreation(long aTimestamp);

	void setTimestampOfHisSessionKey(long aTimestamp);

	void setTimestampOfMySessionKey(long aTimestamp);

	void setValidated();

	void setVendor(String aVendor);

	void toRecord(CRecord aRecord) throws CException;
}

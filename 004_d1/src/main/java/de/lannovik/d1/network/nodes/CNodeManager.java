/*
 * Keeps an in-memory map of node records keyed by node ID and mirrors it to the datapool. The
 * constructor loads every node subdirectory below PATH_NODES into the map, then reads this node's
 * own packet-builder sequence, which defaults to "M". Lookups read only the map, and
 * getOrCreateNodeRecord adds empty records to it. save writes one record's fields back under that
 * node's subdirectory, using the same keys that load reads.
 */
package de.lannovik.d1.network.nodes;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.util.CUtilByteArray;
import de.lannovik.d1.util.CUtilUuid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CNodeManager implements INodeManager {
	private static final Logger LOG = LoggerFactory.getLogger("connection.nodes");

	private final IDatapool mDatapool;
	/**
	 * Keyed by node ID, so every lookup depends on INodeID's equals and hashCode.
	 */
	private final Map<INodeID, INodeRecord> mNodes;
	private final String mMyPacketBuilderSequence;

	CNodeManager(final IDatapool aDatapool) {
		super();
		mDatapool = aDatapool;
		mNodes = new HashMap<>();

		this.load();

		mMyPacketBuilderSequence = aDatapool.getValue("plugin/network", "PacketBuilderSequence", "M");
	}

	void dump() {
		// Logs each record held in memory, at debug level only; the loop is skipped unless debug
		// logging is on.
		if (LOG.isDebugEnabled()) {
			for (final INodeRecord node : mNodes.values()) {
				LOG.debug("Node Memory: {}", node);
			}
		}
	}

	@Override
	public String getMyPacketBuilderSequence() {
		return mMyPacketBuilderSequence;
	}

	@Override
	public Collection<INodeRecord> getNodeInfo(final Collection<INodeID> aNodeIDs) {
		final List<INodeRecord> result = new ArrayList<>();

		// Unknown IDs are skipped, so the result can be shorter than the input; found records keep
		// the input order.
		for (final INodeID nodeID : aNodeIDs) {
			final INodeRecord node = mNodes.get(nodeID);
			if (node != null) {
				result.add(node);
			}
		}

		return result;
	}

	@Override
	public INodeRecord getNodeRecord(final INodeID aNodeID) {
		// Returns null for an unknown ID, unlike getOrCreateNodeRecord.
		final INodeRecord result = mNodes.get(aNodeID);
		return result;
	}

	@Override
	public INodeRecord getOrCreateNodeRecord(final INodeID aNodeID) {
		INodeRecord result = mNodes.get(aNodeID);
		if (result == null) {
			result = new CNodeRecord(aNodeID);
			mNodes.put(aNodeID, result);
		}
		return result;
	}

	private Collection<INodeRecord> load() {
		// Each subdirectory name is taken as a node ID string and turned into an INodeID by the
		// string overload of load.
		final Collection<String> keys = mDatapool.getSubDirectories(CConstantsDatapool.PATH_NODES);
		for (final String key : keys) {
			this.load(key);
		}
		return null;
	}

	private INodeRecord load(final INodeID aNodeID) {
		// The record goes into the map before the NODEID check, so a subdirectory without that key
		// still yields a record with default values.
		final INodeRecord record = this.getOrCreateNodeRecord(aNodeID);

		final String path = CConstantsDatapool.PATH_NODES + "/" + aNodeID.valueToString();
		String value = mDatapool.getValue(path, CConstantsDatapool.KEY_NODE_ID, null);
		if (value != null) {
			value = mDatapool.getValue(path, CConstantsDatapool.KEY_NAME, "");
			record.setName(value);

			value = mDatapool.getValue(path, CConstantsDatapool.KEY_DESCRIPTION, "");
			record.setDescription(value);

			value = mDatapool.getValue(path, CConstantsDatapool.KEY_VENDOR, "");
			record.setVendor(value);

			// A missing license leaves the record's license untouched.
			value = mDatapool.getValue(path, CConstantsDatapool.KEY_LICENSE, null);
			if (value != null) {
				final UUID license = CUtilUuid.createFromString(value);
				record.setLicense(license);
			}

			// Timestamps default to "0" when absent. Stored text that is not a number makes
			// Long.parseLong throw NumberFormatException out of the constructor.
			value = mDatapool.getValue(path, CConstantsDatapool.KEY_TIMESTAMP_CREATION, "0");
			record.setTimestampOfCreation(Long.parseLong(value));

			value = mDatapool.getValue(path, CConstantsDatapool.KEY_HIS_PACKET_BUILDER_SEQUENCE, "");
			record.setHisPacketBuilderSequence(value);

			value = mDatapool.getValue(path, CConstantsDatapool.KEY_MY_PACKET_BUILDER_SEQUENCE, "");
			record.setMyPacketBuilderSequence(value);

			// Session keys are stored in CUtilByteArray's text form and turned back into AES keys
			// here; a missing key sets null explicitly.
			value = mDatapool.getValue(path, CConstantsDatapool.KEY_HIS_SESSION_KEY, null);
			if (value != null) {
				final byte[] keybytes = CUtilByteArray.fromString(value);
				final SecretKey key = CKeyHelper.decodeSessionKey(keybytes);
				record.setHisSessionKey(key);
			} else {
				record.setHisSessionKey(null);
			}

			value = mDatapool.getValue(path, CConstantsDatapool.KEY_MY_SESSION_KEY, null);
			if (value != null) {
				final byte[] keybytes = CUtilByteArray.fromString(value);
				final SecretKey key = CKeyHelper.decodeSessionKey(keybytes);
				record.setMySessionKey(key);
			} else {
				record.setMySessionKey(null);
			}

			value = mDatapool.getValue(path, CConstantsDatapool.KEY_TIMESTAMP_HIS_SESSION_KEY, "0");
			record.setTimestampOfHisSessionKey(Long.parseLong(value));

			value = mDatapool.getValue(path, CConstantsDatapool.KEY_TIMESTAMP_MY_SESSION_KEY, "0");
			record.setTimestampOfMySessionKey(Long.parseLong(value));
		}

		return null;
	}

	private INodeRecord load(final String aNodeIDString) {
		final INodeID nodeID = CNodeIDFactory.create(aNodeIDString);
		return this.load(nodeID);
	}

	@Override
	public void save(final INodeRecord aRecord) {
		final INodeID nodeID = aRecord.getNodeID();

		final String path = CConstantsDatapool.PATH_NODES + "/" + nodeID.valueToString();
		// load reads the other fields only when this key exists, so it is written on every save.
		mDatapool.setValue(path, CConstantsDatapool.KEY_NODE_ID, nodeID.valueToString());
		mDatapool.setValue(path, CConstantsDatapool.KEY_NAME, aRecord.getName());
		mDatapool.setValue(path, CConstantsDatapool.KEY_DESCRIPTION, aRecord.getDescription());
		mDatapool.setValue(path, CConstantsDatapool.KEY_VENDOR, aRecord.getVendor());

		// A null license is not written, so any license stored earlier for this node stays in the
		// datapool and comes back on the next load.
		final UUID license = aRecord.getLicense();
		if (license != null) {
			mDatapool.setValue(path, CConstantsDatapool.KEY_LICENSE, license.toString());
		}

		mDatapool.setValue(path, CConstantsDatapool.KEY_TIMESTAMP_CREATION, Long.toString(aRecord.getTimestampOfCreation()));
		mDatapool.setValue(path, CConstantsDatapool.KEY_HIS_PACKET_BUILDER_SEQUENCE, aRecord.getHisPacketBuilderSequence());
		mDatapool.setValue(path, CConstantsDatapool.KEY_MY_PACKET_BUILDER_SEQUENCE, aRecord.getMyPacketBuilderSequence());

		// Session keys follow the same rule: a null key is skipped and an earlier stored key is
		// left in place. Otherwise the raw bytes go out in CUtilByteArray's text form, which load
		// reverses.
		final SecretKey key = aRecord.getHisSessionKey();
		if (key != null) {
			final byte[] keybytes = CKeyHelper.encodeSessionKey(key);
			final String keystr = CUtilByteArray.toString(keybytes);
			mDatapool.setValue(path, CConstantsDatapool.KEY_HIS_SESSION_KEY, keystr);
		}

		final SecretKey mykey = aRecord.getMySessionKey();
		if (mykey != null) {
			final byte[] mykeybytes = CKeyHelper.encodeSessionKey(mykey);
			final String mykeystr = CUtilByteArray.toString(mykeybytes);
			mDatapool.setValue(path, CConstantsDatapool.KEY_MY_SESSION_KEY, mykeystr);
		}

		// Timestamps are always written, 0 included, as decimal text that Long.parseLong reads
		// back.
		mDatapool.setValue(path, CConstantsDatapool.KEY_TIMESTAMP_HIS_SESSION_KEY, Long.toString(aRecord.getTimestampOfHisSessionKey()));
		mDatapool.setValue(path, CConstantsDatapool.KEY_TIMESTAMP_MY_SESSION_KEY, Long.toString(aRecord.getTimestampOfMySessionKey()));
	}
}

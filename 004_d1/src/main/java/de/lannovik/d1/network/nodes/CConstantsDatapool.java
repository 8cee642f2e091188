/*
 * Names the datapool path and the keys under which each known node's record is stored, with one
 * subdirectory per node below PATH_NODES.
 */
package de.lannovik.d1.network.nodes;

final class CConstantsDatapool {
	static final String PATH_NODES = "plugin/network/nodes";

	static final String KEY_NODE_ID = "NODEID";
	static final String KEY_NAME = "Name";
	static final String KEY_VENDOR = "Vendor";
	static final String KEY_DESCRIPTION = "Description";
	static final String KEY_LICENSE = "License";
	static final String KEY_TIMESTAMP_CREATION = "TimestampCreation";
	/**
	 * The stored key text differs from the constant's name. Changing any key text here stops
	 * values stored under the old text from being read.
	 */
	static final String KEY_TIMESTAMP_HIS_SESSION_KEY = "TimestampLastValidation";
	static final String KEY_TIMESTAMP_MY_SESSION_KEY = "TimestampMySessionKey";
	static final String KEY_HIS_PACKET_BUILDER_SEQUENCE = "HisPacketBuilderSequence";
	static final String KEY_MY_PACKET_BUILDER_SEQUENCE = "MyPacketBuilderSequence";
	static final String KEY_HIS_SESSION_KEY = "HisSessionKey";
	static final String KEY_MY_SESSION_KEY = "MySessionKey";

	private CConstantsDatapool() {
		super();

		// Constructor is private to hide the implicit public one.
	}

}

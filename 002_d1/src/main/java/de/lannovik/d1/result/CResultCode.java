/*
 * Central table of integer result codes used with CResult and CException and by callers such as
 * the XML writer, which raises INVALID_ARGUMENT for an empty path. Every value is a public static
 * final int, so the compiler copies it into each class that uses it. Changing a number here
 * therefore takes effect elsewhere only after those classes are recompiled. SUCCESS is 0, and
 * CResult.hasSuccess and CResult.log test against exactly that value, so any non-zero code counts
 * as a failure.
 */
package de.lannovik.d1.result;

/**
 * 1. SUCCESS should always be 0<br>
 * 2. List of NOT_SUPPORTED codes; these codes are quite rare but must appear in different locations <br>
 * 3. List of general codes starting with 1 <br>
 * 4. List of specific codes starting with 100 <br>
 * 5. If you can, use standard codes before defining a new one<br>
 * 6. If you add a new code, check if code was already used in the system (use search in project). <br>
 * 7. Check always if an exception fits better than a result code <br>
 */
public final class CResultCode {

	// ##################################################
	// ##### 2. NOT_SUPPORTED CODES
	// ##################################################

	/** Feature <b>not supported</b>. For unsupported slot types use {@link #UNKNOWN_SLOT_TYPE}. */
	public static final int NOT_SUPPORTED = 8;

	// ##################################################
	// ##### 3. GENERAL CODES
	// ##################################################

	public static final int SUCCESS = 0;
	/**
	 * General codes run from 1 to 49 with no gaps once NOT_SUPPORTED, declared above with the
	 * value 8, is counted; the next free general value is 50.
	 */
	public static final int NOT_HANDLED = 1;
	public static final int WRONG_STATE = 2;

	/** Error caused by an exception. */
	public static final int EXCEPTION = 3;

	public static final int WRONGSLOTTYPE = 4;
	public static final int WRONG_HEADER = 5;
	public static final int NO_OWNER = 6;
	public static final int UNPACK = 7;

	public static final int CHECKSUM = 9;
	public static final int CANCEL = 10;
	public static final int ERROR = 11;
	public static final int ALREADY_REGISTERED = 12;
	public static final int WRONG_LENGTH = 13;
	public static final int WRONG_ID = 14;
	public static final int ALREADY_PROCESSED = 15;
	public static final int FULL = 16;
	public static final int REGISTER_TARGET_FIRST = 17;
	public static final int CREATE_MSG = 18;
	public static final int TRANSITION_RUNNING = 19;
	public static final int CANNOT_SEND_ANSWER_AGAIN = 20;
	public static final int NOT_FOUND = 21;
	public static final int FILE_NOT_FOUND = 22;
	/**
	 * IOEXCEPTION is distinct from EXCEPTION (3). CResult's Throwable constructor always picks
	 * EXCEPTION whatever the throwable's type, so an IOException turned into a CResult that way
	 * carries 3, not 23.
	 */
	public static final int IOEXCEPTION = 23;
	public static final int INITIALIZE_FIRST = 24;
	public static final int MSG_IS_NULL = 25;
	public static final int MSG_WITH_NO_ADDRESS = 26;
	public static final int INVALID_FORMAT = 27;
	public static final int MSG_WITH_NO_ID = 28;
	public static final int PARSING_EXCEPTION = 29;
	public static final int SIGNALFACTORY_IS_NULL = 30;
	public static final int SENDER_IS_NULL = 31;
	public static final int SENDER_IS_INVALID = 32;
	public static final int IS_LOCAL_MSG = 33;
	public static final int INVALID_ID = 34;
	public static final int STREAM_ERROR = 35;
	public static final int UNKNOWN_ID = 36;
	public static final int TOO_SHORT = 37;
	public static final int SOCKET_CLOSED = 38;
	public static final int MISSING_RIGHT = 39;
	public static final int RUNNING = 40;
	public static final int NO_MESSAGING = 41;
	public static final int UNKNOWN_TRANSACTION = 42;
	public static final int TIMEOUT = 43;
	public static final int OPEN_CONNECTION = 44;
	public static final int START_APPLICATION = 45;
	public static final int INDEX_OUT_OF_RANGE = 46;
	public static final int UNKNOWN_SLOT_TYPE = 47;
	public static final int MSG_WITH_NO_RECORD = 48;
	public static final int MISSING_ARGUMENT = 49;

	// ##################################################
	// ##### 4. SPECIFIC CODES
	// ##################################################

	// ### REGISTRY ERRORS ###
	public static final int UNKNOWN_KERNEL = 101;
	/**
	 * Registry codes start at UNKNOWN_KERNEL with 101, leaving 50 to 100 unused between the
	 * general and specific ranges.
	 */
	public static final int UNKNOWN_TIMERSERVICE = 102;
	public static final int UNKNOWN_MESSAGEFACTORY = 103;
	public static final int UNKNOWN_RECORDFACTORY = 104;
	public static final int UNKNOWN_OBJECT = 105;
	public static final int UNKNOWN_NAMESPACE = 106;
	public static final int UNKNOWN_SERVICE = 107;
	public static final int UNKNOWN_QUEUE = 108;
	public static final int UNKNOWN_OBSERVER = 109;

	public static final int UNKNOWN_ADDRESS = 110;
	public static final int UNKNOWN_TARGET = 111;
	public static final int UNKNOWN_ROUTER = 112;
	public static final int UNKNOWN_PACKET_TYPE = 112;
	public static final int UNKNOWN_HSM_STATE = 113;
	public static final int UNKNOWN_NAMESPACE_REGISTRY = 114;
	public static final int UNKNOWN_RECORD = 115;
	public static final int UNKNOWN_SERVICE_REGISTER_FACTORY = 116;
	public static final int UNKNOWN_MESSAGE_QUEUE_FACTORY = 117;
	public static final int UNKNOWN_QUEUE_REGISTRY = 118;

	// ### USER INTERFACE ERRORS ###
	public static final int UNKNOWN_USER_OR_PASSWORD = 119;
	/**
	 * User-interface codes occupy 119 to 126, directly following the registry block.
	 */
	public static final int UNKNOWN_TOKEN = 120;
	public static final int UNKNOWN_USER = 121;
	public static final int UNKNOWN_USER_GROUP = 122;
	public static final int UNKNOWN_RIGHT = 123;
	public static final int UNKNOWN_APP = 124;
	public static final int UNKNOWN_WIDGET = 125;
	public static final int UNKNOWN_USER_REGISTRY = 126;

	// ### DATABASE ERRORS ###
	public static final int UNKNOWN_DATAPOOL_FACTORY = 127;
	/**
	 * Database codes are 127 to 130; the record and file-system entries take 131 and 132.
	 */
	public static final int UNKNOWN_DATAPOOL_IOFACTORY = 128;
	public static final int UNKNOWN_DATAPOOL_READER = 129;
	public static final int DATABASE_CONNECTION = 130;

	// ### RECORD ERRORS ###
	public static final int NO_SLOT_FACTORY = 131;

	// ### FILESYSTEM ERRORS ###
	public static final int NO_DIRECTORY = 132;

	/**
	 * From 133 to 148, codes are appended without a category heading, so the next specific code
	 * would take 149.
	 */
	public static final int UNKNOWN_USER_REGISTRY_PROVIDER = 133;
	public static final int CREATE_NAMESPACE = 134;
	public static final int NO_TRANSPORT_NAMESPACE = 135;
	public static final int UNKNOWN_DATAPOOL = 136;
	public static final int WAIT = 137;
	public static final int INVALID_AES_KEY = 138;
	public static final int MISSING_CONFIGURATION_KEY = 139;
	public static final int FILE_INCOMPLETE = 140;
	public static final int FILE_NOT_RENAMED = 141;
	public static final int FILE_TIMESTAMP_DOES_NOT_MATCH = 142;
	public static final int FILE_MD5_DOES_NOT_MATCH = 143;
	public static final int FILE_EXISTS = 144;
	public static final int DOUBLE_NODEID_DIFFERENT_INSTANCEID = 145;
	public static final int NO_OBSERVER = 146;
	public static final int UNKNOWN_NODEID = 147;
	public static final int PLUGIN_CLASS_NOT_FOUND = 148;

	// ##################################################
	// ##### 5. UNINITIALIZED VARIABLES
	// ##################################################

	public static final int INVALID_ARGUMENT = 1000;
	/**
	 * The INVALID_* codes count up from INVALID_ARGUMENT at 1000, one per kind of identifier or
	 * input, ending at 1012.
	 */
	public static final int INVALID_TID = 1001;
	public static final int INVALID_NID = 1002;
	public static final int INVALID_NODEID = 1003;
	public static final int INVALID_SID = 1004;
	public static final int INVALID_QUEUEID = 1005;
	public static final int INVALID_OBSERVER = 1006;
	public static final int INVALID_ADDRESS = 1007;
	public static final int INVALID_MID = 1008;
	public static final int INVALID_TOKEN = 1009;
	public static final int INVALID_KEY = 1010;
	public static final int INVALID_USERID = 1011;
	public static final int INVALID_OBSERVABLE = 1012;

	/**
	 * 1013 and 1014 extend the same block that starts at 1000.
	 */
	public static final int YOUR_TURN = 1013;

	public static final int REJECTED_BY_GATEKEEPER = 1014;

	// ##################################################
	// ##### 6. INTERNAL ERRORS IN APPLICATIONS
	// ##################################################

	public static final int PRIVATE = 1000000;

	// ##################################################
	// ##### 7. JAVA EXIT CODES
	// ##################################################

	public static final int EXIT_CODE_NO_DATAPOOL = PRIVATE + 1;
	/**
	 * Exit codes are offsets from PRIVATE, so EXIT_CODE_NO_DATAPOOL is 1000001 and this one is
	 * 1000002; changing PRIVATE shifts both.
	 */
	public static final int EXIT_CODE_OPEN_DATABASE = PRIVATE + 2;

	// do not modify
	private CResultCode() {
		// The private constructor keeps this constants holder from being instantiated outside the
		// class.
		super();
	}

}

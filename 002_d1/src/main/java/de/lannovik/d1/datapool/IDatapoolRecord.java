package de.lannovik.d1.datapool;

/**
 * <p>
 * The datapool stores values in records. Each value is identified by it's path and key. A record
 * itself contains more information, for example a description.
 * </p>
 */
public interface IDatapoolRecord {

	/**
	 * Checks if the given path and key match to the record address.
	 * 
	 * @param aPath
	 *            The path address of the record
	 * @param aKey
	 *            The key address of the record
	 * @return If true then both addresses match to the record data
	 */
	boolean equals(String aPath, String aKey);

	/**
	 * Retrieve the description of the record.
	 * 
	 * @return Description of the record
	 */
	String getDescription();

	/**
	 * Retrieve the key string.
	 * 
	 * @return The key string
	 */
	String getKey();

	/**
	 * Retrieve the path string.
	 * 
	 * @return The path string.
	 */
	String getPath();

	/**
	 * The string value of the record.
	 * 
	 * @return The string with the value
	 */
	String getValue();

	/**
	 * If set to true then the update of this value will be refused.
	 * 
	 * @return If set to true then the entry is read only
	 */
	boolean isReadOnly();

	/**
	 * A temporary flag defines if a record entry shall be kept only temporarily.
	 * 
	 * @return If true then it's a temporary record.
	 */
	boolean isTemporary();

	/**
	 * Checks if the notification shall be raised.
	 * 
	 * @param aRecord
	 *            The new record
	 * @return If true then a notification shall be raised
	 */
	boolean shallNotify(IDatapoolRecord aRecord);

	/**
	 * Checks if the value of the given record shall be stored in the datapool.
	 * 
	 * @param aRecord
	 *            The new record
	 * @return If true then it's allowed to update the record
	 */
	boolean shallUpdate(IDatapoolRecord aRecord);
}

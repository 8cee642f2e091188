package de.lannovik.d1.datapool;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.result.CResult;

import java.io.File;
import java.util.Collection;

import org.slf4j.Logger;

/**
 * <p>
 * The datapool provides a interface to simple key-value value pairs. The pairs are organized in a
 * directory-like structure. You can consider it as a simple file system.
 * </p>
 */
public interface IDatapool {

	/**
	 * The delimiter is used to split a path for element-wise access.
	 */
	char PATH_DELIMITER = '/';

	/**
	 * Add the given address as listener for a datapool record at the given path and key. The last
	 * parameters defines if the actual record contents shall be delivered initially.
	 * 
	 * @param aPath
	 *            The path within the datapool
	 * @param aKey
	 *            The key of the entry on the given path
	 * @param aObserver
	 *            The observer itself, must be different from null
	 * @param aWantNotification
	 *            If true then a notification for the current datas will be sent
	 * @throws CException
	 *             If the observer has not been set
	 */
	void addListener(String aPath, String aKey, ITargetAddress aObserver, boolean aWantNotification)
		throws CException;

	/**
	 * Insert or update a record in the datapool.
	 * 
	 * @param aRecord
	 *            The record for insert or update
	 * @param aForce
	 *            If true then an existing record may be updated, otherwise only new records will
	 *            be inserted
	 */
	void addOrUpdateRecord(IDatapoolRecord aRecord, boolean aForce);

	/**
	 * Disable the notifications.
	 */
	void disableNotifications();

	/**
	 * Dump the datapool.
	 * 
	 * @param aLogger
	 *            The logger to use
	 */
	void dumpValues(Logger aLogger);

	/**
	 * Enable the notifications.
	 * 
	 * @param aNamespace
	 *            The namespace to register the notification target at
	 * @throws CException
	 *             Error getting the target registry
	 */
	void enableNotifications(INamespace aNamespace) throws CException;

	/**
	 * Return the record count of the datapool.
	 * 
	 * @return The record count
	 */
	int getCount();

	/**
	 * Return the record count for the given path.
	 * 
	 * @param aPath
	 *            The path for observation
	 * @return The record count
	 */
	int getCount(String aPath);

	/**
	 * Return the internal table dump for debugging reasons.
	 * 
	 * @return A collective of strings
	 */
	Collection<String> getDump();

	/**
	 * Retrieve a collection of all key entries of a given path.
	 * 
	 * @param aPath
	 *            The path you want to read
	 * @return A collection of record keys
	 */
	Collection<String> getKeys(String aPath);

	/**
	 * Retrieve the datapool name.
	 * 
	 * @return The name of the datapool
	 */
	String getName();

	/**
	 * Return the path delimiter, e.g. '/'.
	 * 
	 * @return The char for path delimitation
	 */
	char getPathDelimiter();

	/**
	 * Retrieve a collection of all resources (records) of a given path.
	 * 
	 * @param aPath
	 *            The path you want to read
	 * @return A collection of records
	 */
	Collection<IDatapoolRecord> getRecords(String aPath);

	/**
	 * Retrieve a collection of all sub directories of the given path.
	 * 
	 * @param aPath
	 *            The path you want to read
	 * @return A collective of records
	 */
	Collection<String> getSubDirectories(String aPath);

	/**
	 * Retrieve a collection of sub entries relative to the given start path. For example: given is
	 * A/B then it will return all entries A/B and all children of A/B, for example A/B/C, A/B/BD,
	 * etc.
	 * 
	 * @param aPath
	 *            The start path
	 * @return A collective of all records below the given path
	 */
	Collection<IDatapoolRecord> getSubRecords(String aPath);

	/**
	 * Retrieve the value of an item given by it's path and key. If no value can be found or the
	 * database cannot be accessed, null will be returned.
	 * 
	 * @param aPath
	 *            The path address of the item
	 * @param aKey
	 *            The key address of the item
	 * @return The record value
	 */
	String getValue(String aPath, String aKey);

	/**
	 * Retrieve the value of an item given by it's path and key. If no value can be found or the
	 * database cannot be accessed the default value will be returned.
	 * 
	 * @param aPath
	 *            The path address of the item
	 * @param aKey
	 *            The key address of the item
	 * @param aDefaultValue
	 *            The default value to provide if no entry can be found
	 * @return The record value
	 */
	String getValue(String aPath, String aKey, String aDefaultValue);

	/**
	 * Read the given config file.
	 * 
	 * @param aPath
	 *            The full path to the config file
	 * @return null if no error occurred while importing, otherwise a CResult with the error
	 *         backtrace.
	 */
	CResult importConfigFile(String aPath);

	/**
	 * Import XML data from a fully qualified file path with all data.
	 * 
	 * @param aFile
	 *            The import file
	 * @throws CException
	 *             On any import error
	 */
	void importXml(File aFile) throws CException;

	/**
	 * Checks if the notifications are enabled.
	 * 
	 * @return If true then notifications are enabled
	 */
	boolean isNotificationEnabled();

	/**
	 * Remove all entries of the given path.
	 * 
	 * @param aPath
	 *            The path address of the item
	 */
	void remove(String aPath);

	/**
	 * Remove the entry given by path and key.
	 * 
	 * @param aPath
	 *            The path address of the item
	 * @param aKey
	 *            The key address of the item
	 */
	void remove(String aPath, String aKey);

	/**
	 * Remove the given address as listener for a datapool record at the given path and key.
	 * 
	 * @param aPath
	 *            The path within the datapool
	 * @param aKey
	 *            The key of the entry on the given path
	 * @param aObserver
	 *            The observer itself, must be different from null
	 * @throws CException
	 *             If the observer has not been set
	 */
	void removeListener(String aPath, String aKey, ITargetAddress aObserver) throws CException;

	/**
	 * Add or update the given value by it's path and key values.
	 * 
	 * @param aPath
	 *            The path of the value
	 * @param aKey
	 *            The record key within a path
	 * @param aValue
	 *            The value itself
	 */
	void setValue(String aPath, String aKey, String aValue);
}

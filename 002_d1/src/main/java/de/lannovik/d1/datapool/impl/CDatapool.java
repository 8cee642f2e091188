package de.lannovik.d1.datapool.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.constants.CConstants;
import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.datapool.IDatapoolRecord;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.util.CUtilString;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * The {@link IDatapool} implementation for H2 database.
 * </p>
 */
final class CDatapool implements IDatapool, ICookie {

	/**
	 * The logger instance.
	 */
	private static final Logger LOG = LoggerFactory.getLogger("d1.datapool");
	/**
	 * The size of a string buffer for connect.
	 */
	private static final int SB1_SIZE = 100;

	/**
	 * The name of the datapool.
	 */
	private final String mName;
	/**
	 * The database connection.
	 */
	private final Connection mConnection;
	/**
	 * The datapool table instance.
	 */
	private final CDatapoolTable mTableDatapool;
	/**
	 * The adapter instance to the name space.
	 */
	private CDatapoolTarget mTarget = null;

	/**
	 * The datapool constructor.
	 * 
	 * @param aName
	 *            The datapool name
	 * @param aConfigPath
	 *            The configuration directory of the datapool (if empty an in-memory database is
	 *            used)
	 */
	CDatapool(String aName, String aConfigPath) {
		mName = aName;
		// Any exception while opening the database ends the process in createConnection. The
		// constructor only continues with a connection, or with null if the driver returned none.
		mConnection = createConnection(mName, aConfigPath);

		// mConnection is assigned before the table is built from this instance, which exposes the
		// connection through getConnection.
		mTableDatapool = new CDatapoolTable(this);
		try {
			// Temporary records left in a file-based pool are cleared at start. A failure here is
			// only logged, and construction goes on.
			mTableDatapool.removeTemp();
		} catch (final SQLException e) {
			LOG.error("Error removing temprary entries from data pool", e);
		}
	}

	/**
	 * <p>
	 * Add the given address as listener with set target address. The last parameter added the
	 * possibility to inform the listener initially if a record already exists.
	 * </p>
	 */
	@Override
	public void addListener(String aPath, String aKey, ITargetAddress aObserver,
			boolean aWantInitialNotification) throws CException {
		// Without a notification target the call does nothing. No listener is stored and no
		// initial notification is sent, so listeners added before enableNotifications are never
		// registered.
		String path = preparePath(aPath);
		if (mTarget != null) {
			mTarget.addListener(path, aKey, aObserver);
			// check for initial
			if (aWantInitialNotification) {
				IDatapoolRecord record = getRecord(path, aKey);
				if (record != null) {
					if (mTarget != null) {
						mTarget.notifyListener(record, aObserver);
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * Add or update a record. If the record itself is already existing then the called datapool
	 * record knows himself if it is really updated.
	 * </p>
	 */
	@Override
	public void addOrUpdateRecord(IDatapoolRecord aRecord, boolean aForce) {
		// A null record is silently ignored.
		if (aRecord != null) {
			try {
				IDatapoolRecord old = mTableDatapool.getRecord(aRecord.getPath(), aRecord.getKey());
				// A new record is always inserted and triggered, whatever the value of aForce.
				if (old == null) {
					mTableDatapool.insert(aRecord);
					trigger(aRecord);
				} else {
					// A read-only record is never replaced, even when aForce is set.
					if (old.isReadOnly()) {
						LOG.warn("Can't update a read only record: path={}, key={}",
								aRecord.getPath(), aRecord.getKey());
					} else {
						// Without aForce, an existing record stays unchanged and no warning is
						// logged.
						if (aForce) {
							// can be updated
							if (old.shallUpdate(aRecord)) {
								// The stored record decides both whether the update is applied and
								// whether listeners hear about it.
								mTableDatapool.update(aRecord);

								if (old.shallNotify(aRecord)) {
									trigger(aRecord);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Errors from the table and from notification alike are only logged, never
				// rethrown. An insert can already be stored when the trigger fails.
				LOG.warn("Error add record: path={}, key={}, error={}", aRecord.getPath(),
						aRecord.getKey(), e.getMessage());
			}
		}
	}

	/**
	 * Open the database where the URL is set via constants.
	 * 
	 * @return The instance of java.sql.Connection
	 */
	private Connection createConnection(String aName, String aConfigPath) {
		Connection connection = null;

		StringBuilder sb = new StringBuilder(SB1_SIZE);
		// aConfigPath is joined to the name without a separator, so it must end with one. For
		// example, "config/" and "datapool" give "jdbc:h2:config/datapool". An empty path instead
		// gives "jdbc:h2:mem:" plus a random UUID, which is a private in-memory database for each
		// instance.
		if (CUtilString.isValid(aConfigPath)) {
			sb.append(CConstants.H2_URL);
			sb.append(aConfigPath);
			sb.append(aName);
		} else {
			sb.append(CConstants.H2_URL_MEMORY);
			String name = UUID.randomUUID().toString();
			sb.append(name);
		}
		String url = sb.toString();

		try {
			// Loading database driver
			Class.forName(CConstants.H2_DRIVER);

			// Open database
			connection = DriverManager.getConnection(url, CConstants.H2_USER, CConstants.H2_PASSWORD);
			LOG.info("URL = {}", url);
			if (connection == null) {
				LOG.error("Error creating a datapool instance, connection is null: URL = {}", url);
			} else {
				LOG.info("Database connection established: {}", connection.toString());
				// Both create and adapt run on every open, whether the database file is new or
				// existing.
				CDatapoolTable.create(connection);
				CDatapoolTable.adapt(connection);
			}
		} catch (final Exception e) {
			LOG.error("Exception on creating a datapool instance: URL = {}, {}", url, e);
			connection = null;
			// Subsystem missing
			System.err.println("Exit because: Can't open the datapool.");
			// Without a datapool the process cannot run, so it terminates with exit code 1000001
			// instead of returning.
			System.exit(1000001);
		}

		return connection;
	}

	@Override
	public synchronized void disableNotifications() {
		if (mTarget != null) {
			try {
				// A deregistration error is swallowed, and the target is dropped regardless, so
				// notifications always end up disabled.
				mTarget.deregisterTarget();
			} catch (final CException e) {

			}
			LOG.info("Datapool {}: Notifications disabled.", mName);
			mTarget = null;
		}
	}

	/**
	 * Dismiss the datapool instance. This brings the instance to a state where it can be garbage
	 * collected.
	 */
	void dismiss() {
		if (mTarget != null) {
			try {
				// mTarget is not cleared here. The connection is closed only if it is still open,
				// and all errors are ignored because the instance is being discarded.
				mTarget.getNamespace().getTargetRegistry().deregisterTarget(mTarget);
			} catch (final CException e) {

			}
		}
		if (mConnection != null) {
			try {
				if (!mConnection.isClosed()) {
					mConnection.close();
				}
			} catch (SQLException e) {

			}
		}
	}

	@Override
	public void dumpValues(Logger aLogger) {
		final CDatapool dp = this;
		aLogger.info(CConstants.STRING_LINE);
		aLogger.info("Datapool:");
		Collection<String> dump = dp.getDump();
		for (String s : dump) {
			aLogger.info(s);
		}
		aLogger.info(CConstants.STRING_LINE);
	}

	@Override
	public synchronized void enableNotifications(INamespace aNamespace) throws CException {
		if (mTarget != null) {
			// Targets are compared by namespace NID. The same namespace keeps the registered
			// target, while a different one moves the target to the new namespace.
			if (!mTarget.getNamespace().getNID().equals(aNamespace.getNID())) {
				mTarget.deregisterTarget();
				mTarget = null;
			}
		}

		if (mTarget == null) {
			mTarget = new CDatapoolTarget();
			aNamespace.getTargetRegistry().registerTarget(mTarget);
		}
		LOG.info("Datapool {}: Notifications enabled.", mName);
	}

	@Override
	public Connection getConnection() {
		return mConnection;
	}

	@Override
	public synchronized int getCount() {
		// A null path stands for the whole datapool.
		return getCount(null);
	}

	/**
	 * The count of records for the given path.
	 */
	@Override
	public synchronized int getCount(String aPath) {
		String path = preparePath(aPath);
		try {
			return mTableDatapool.getCount(path);
		} catch (final SQLException e) {
			LOG.error("Error fetching the row count for Path {}.", aPath);
			// -1 marks a database error and differs from 0 for a path without records.
			return -1;
		}
	}

	@Override
	public synchronized Collection<String> getDump() {
		Collection<String> result = Collections.emptyList();
		try {
			result = mTableDatapool.getDump();
		} catch (SQLException e) {
			LOG.error("Error on dump Datapool", e);
		}
		return result;
	}

	@Override
	public Collection<String> getKeys(String aPath) {
		String path = preparePath(aPath);
		Collection<String> list;
		try {
			list = mTableDatapool.getKeys(path);
		} catch (SQLException e) {
			LOG.error("Error fetching the key list for Path={}", aPath);
			// A database error yields an immutable empty list, which looks the same as a path
			// without keys.
			list = Collections.emptyList();
		}
		return list;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public char getPathDelimiter() {
		// The delimiter is always '/', and preparePath relies on it.
		return PATH_DELIMITER;
	}

	/**
	 * Get the single record via it's path and key.
	 * 
	 * @param aPath
	 *            The path
	 * @param aKey
	 *            The key
	 * @return The record datas readed from database
	 */
	public IDatapoolRecord getRecord(String aPath, String aKey) {
		String path = preparePath(aPath);
		IDatapoolRecord record = null;
		try {
			// Both a missing record and a database error return null.
			record = mTableDatapool.getRecord(path, aKey);
		} catch (SQLException e) {
			LOG.error("Error fetching the record for Path={}, Key={}", aPath, aKey);
		}
		return record;
	}

	@Override
	public Collection<IDatapoolRecord> getRecords(String aPath) {
		String path = preparePath(aPath);
		Collection<IDatapoolRecord> list;
		try {
			list = mTableDatapool.getRecords(path);
		} catch (SQLException e) {
			LOG.error("Error fetching the records for Path={}", aPath);
			list = Collections.emptyList();
		}
		return list;
	}

	@Override
	public Collection<String> getSubDirectories(String aPath) {
		String path = preparePath(aPath);
		Collection<String> list;
		try {
			list = mTableDatapool.getSubDirectories(path);
		} catch (SQLException e) {
			LOG.error("Error fetching the sub directories for Path={}", aPath);
			list = Collections.emptyList();
		}
		return list;
	}

	@Override
	public Collection<IDatapoolRecord> getSubRecords(String aPath) {
		String path = preparePath(aPath);
		Collection<IDatapoolRecord> list;
		try {
			list = mTableDatapool.getSubRecords(path);
		} catch (SQLException e) {
			LOG.error("Error fetching the sub-records for Path={}", aPath);
			list = Collections.emptyList();
		}
		return list;
	}

	/**
	 * Retrieve the value related to the given path/key combination.
	 * 
	 * @param aPath
	 *            The record path within the datapool
	 * @param aKey
	 *            The record key within the datapool
	 * @return The value of the path/key combination, or null
	 */
	@Override
	public String getValue(String aPath, String aKey) {
		String path = preparePath(aPath);
		String value = null;
		try {
			value = mTableDatapool.getValue(path, aKey);
		} catch (SQLException e) {
			LOG.error("Error fetching the value for Path={}, Key={}", aPath, aKey);
		}
		return value;
	}

	/**
	 * Retrieve the value related to the given path/key combination.
	 * 
	 * @param aPath
	 *            The record path within the datapool
	 * @param aKey
	 *            The record key within the datapool
	 * @param aDefaultValue
	 *            The default value
	 * @return The value of the path/key combination, or the default value
	 */
	@Override
	public String getValue(String aPath, String aKey, String aDefaultValue) {
		String path = preparePath(aPath);
		String value = null;
		try {
			value = mTableDatapool.getValue(path, aKey);
		} catch (SQLException e) {
			LOG.error("Error fetching the value for Path={}, Key={}", aPath, aKey);
		}
		// A stored value always wins. The default is used only when no value is stored or the read
		// failed.
		return (value == null) ? aDefaultValue : value;
	}

	@Override
	public CResult importConfigFile(String aPath) {
		CResult r = null;
		File dpfile = new File(aPath);
		// A missing file is not an error and returns null, the same as a successful import.
		if (dpfile.exists()) {
			try {
				importXml(dpfile);
			} catch (Exception e) {
				// error handling
				r = new CResult(3)
						.append("Error reading the datapool config file=").append(aPath);
				LOG.error(r.toString(), e);
			}
		}
		return r;
	}

	@Override
	public void importXml(File aFile) throws CException {
		CDatapoolXmlReader reader = new CDatapoolXmlReader();
		reader.readDatapool(this, aFile);
	}

	@Override
	public synchronized boolean isNotificationEnabled() {
		return (mTarget != null);
	}

	/**
	 * Remove a trailing path delimiter from the given path.
	 */
	private String preparePath(String aPath) {
		// For example, "kernel/" becomes "kernel", so both spellings address the same records.
		String path = CUtilString.removeLastChar(aPath, getPathDelimiter());
		return path;
	}

	@Override
	public void remove(String aPath) {
		String path = preparePath(aPath);
		try {
			mTableDatapool.remove(path);
		} catch (final SQLException e) {
			LOG.error("Error removing the path {}.", aPath, e);
		}
	}

	@Override
	public void remove(String aPath, String aKey) {
		String path = preparePath(aPath);
		try {
			mTableDatapool.remove(path, aKey);
		} catch (final SQLException e) {
			LOG.error("Error removing the slot {}.{}.", aPath, aKey, e);
		}
	}

	@Override
	public void removeListener(String aPath, String aKey, ITargetAddress aObserver)
			throws CException {
		String path = preparePath(aPath);
		if (mTarget != null) {
			// The listener is found again by a CDatapoolKey built from the trimmed path and the
			// key.
			CDatapoolKey key = new CDatapoolKey(path, aKey);
			mTarget.removeListener(key, aObserver);
		}
	}

	@Override
	public void setValue(String aPath, String aKey, String aValue) {
		String path = preparePath(aPath);
		// The emptiness check runs after trimming, so a path of "/" is rejected. Calls with an
		// empty path or key are dropped silently.
		if (!CUtilString.isEmpty(path) && !CUtilString.isEmpty(aKey)) {
			try {
				// Unlike addOrUpdateRecord, an existing writable record is always offered for
				// update, as if aForce were set. The new record has an empty description.
				CDatapoolRecord record = new CDatapoolRecord(path, aKey, aValue,
						"", false, false);
				IDatapoolRecord old = mTableDatapool.getRecord(path, aKey);
				if (old == null) {
					mTableDatapool.insert(record);
					trigger(record);
				} else {
					if (old.isReadOnly()) {
						LOG.warn("Can't update a read only record: path={}, key={}", aPath, aKey);
					} else {
						// can be updated
						if (old.shallUpdate(record)) {
							mTableDatapool.update(record);

							if (old.shallNotify(record)) {
								trigger(record);
							}
						}
					}
				}
			} catch (Exception e) {
				LOG.warn("Error add record: path={}, key={}, error={}", aPath, aKey, e.getMessage());
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("Datapool: ");
		// toString queries the database for the current count.
		sb.append(getCount());
		sb.append(" entries.");

		return sb.toString();
	}

	/**
	 * Notify all observers of the given record.
	 * 
	 * @param aRecord
	 *            The record that shall be used for notification
	 */
	private void trigger(IDatapoolRecord aRecord) {
		// Without a target, changes are stored, but no listener is notified and no later catch-up
		// happens.
		CDatapoolTarget target = mTarget;
		if (target != null) {
			target.notifyListeners(aRecord);
		}
	}
}

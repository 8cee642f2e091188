/*
 * Boots a message-routing node and then routes its messages. main turns command-line arguments
 * into datapool records. The constructor opens the datapool from the configuration directory, with
 * command-line records overriding file values. initialize then builds the name database,
 * factories, record database and registries in dependency order, registers the system targets,
 * loads plug-ins and raises the started signal. At runtime every sendRequest, sendNotification and
 * sendBack variant sets envelope flags and funnels into send. send hands local messages to their
 * namespace's dispatcher and wraps remote ones in a route-message notification. shutdown sets a
 * flag that send consults to drop messages for namespaces that have already gone.
 */
package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.constants.CConstantsDatapoolKernel;
import de.lannovik.d1.datapool.CDatapoolHelper;
import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.datapool.IDatapoolFactory;
import de.lannovik.d1.datapool.IDatapoolRecord;
import de.lannovik.d1.datapool.impl.CDatapoolFactory;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.hsm.IHsmFactory;
import de.lannovik.d1.hsm.impl.CHsmFactory;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.CRecordRouteMessage;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.log.catcher.CLogCatcher;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.EPriority;
import de.lannovik.d1.message.hook.EMessageHookCause;
import de.lannovik.d1.message.hook.IMessageHookRegistry;
import de.lannovik.d1.message.hook.impl.CMessageHookRegistry;
import de.lannovik.d1.message.logger.IMessageLoggerFactory;
import de.lannovik.d1.message.logger.impl.CMessageLoggerFactory;
import de.lannovik.d1.module.kernel.CModuleKernel;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.namedb.impl.CNameDbFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.impl.CNamespaceRegistry;
import de.lannovik.d1.plugin.impl.CPlugInList;
import de.lannovik.d1.plugin.impl.CPlugInLoader;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.record.db.IRecordDatabase;
import de.lannovik.d1.record.db.impl.CRecordDatabase;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.result.CResultCode;
import de.lannovik.d1.services.IServiceRegistryFactory;
import de.lannovik.d1.services.availability.CModuleAvailability;
import de.lannovik.d1.services.impl.CServiceRegistryFactory;
import de.lannovik.d1.signal.CWellknownSignalIds;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.signal.impl.CSignalFactory;
import de.lannovik.d1.slot.ISlotFactory;
import de.lannovik.d1.slot.impl.CSlotFactory;
import de.lannovik.d1.target.ITarget;
import de.lannovik.d1.target.listener.IListenerRegistry;
import de.lannovik.d1.target.listener.impl.CListenerRegistry;
import de.lannovik.d1.target.registry.ITargetRegistry;
import de.lannovik.d1.thread.IThreadFactory;
import de.lannovik.d1.thread.impl.CThreadFactory;
import de.lannovik.d1.timer.ITimerManager;
import de.lannovik.d1.timer.impl.CTimerManager;
import de.lannovik.d1.util.CUtilString;
import de.lannovik.d1.util.CUtilUuid;
import de.lannovik.d1.util.args.CUtilArgs;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The D1 kernel. Owns the registries and factories and routes messages.
 */
public final class CKernel implements IKernel {

	private static final int			KERNEL_VERSION	= 1;
	@SuppressWarnings("nls")
	private static final Logger			LOG				= LoggerFactory.getLogger("d1.kernel"); //$NON-NLS-1$
	/** Initial size of  StringBuilder. */
	private static final int			SB1_SIZE		= 100;
	/**
	 * Set by main so the kernel built at process start stays reachable from a static field.
	 */
	private static IKernel				mKernel			= null;
	/**
	 * This function is called once at the very beginning of the runtime
	 * process.
	 * 
	 * @param aArgs
	 * @throws CException
	 */
	public static void main(final String[] aArgs) throws CException {
		// CUtilArgs turns the raw arguments into datapool records, which the constructor applies
		// after datapool.xml so they win over file values.
		final CUtilArgs args = new CUtilArgs(aArgs);
		final Collection<IDatapoolRecord> recs = args.getDatapoolRecords();
		// All startup work happens in the constructor, so a CException from opening the datapool
		// or initializing propagates out of main.
		mKernel = new CKernel(recs);
		mKernel.getNodeID();
	}
	/**
	 * Filled by createNodeId; an invalid or missing kernel/NODEID ends the process, so after
	 * construction this is the node that isLocal, completeAddress and the monitor methods compare
	 * against.
	 */
	private INodeID						mNodeID;
	/**
	 * Name, description and vendor start empty and are replaced during initialize by the datapool
	 * value or a placeholder.
	 */
	private String						mName			= ""; //$NON-NLS-1$
	private String						mDescription	= ""; //$NON-NLS-1$
	private String						mVendor			= ""; //$NON-NLS-1$
	/**
	 * Stays null unless kernel/LICENSE is configured.
	 */
	private UUID						mLicense		= null;
	/**
	 * Random for each kernel object, so it differs on every start even when the NodeID is the
	 * same.
	 */
	private final UUID					mInstanceID		= UUID.randomUUID();

	/**
	 * Atomic so a flag set by shutdown is visible to other threads running send, which uses it to
	 * drop undeliverable messages quietly.
	 */
	private final AtomicBoolean			mIsShutdown		= new AtomicBoolean(false);
	/** Registry for Targets and their Listeners. */
	private CListenerRegistry			mListenerRegistry;
	/** The Message Hook Registry. Checked on message sending. */
	private CMessageHookRegistry		mMessageHookRegistry;
	/** The Name Database. Contains Live Properties.*/
	private INameDb						mNameDb;
	/** The Message Logger Factory. Loggers are created by this Factory. */
	private IMessageLoggerFactory		mMessageLoggerFactory;
	/** The Slot Factory */
	private ISlotFactory				mSlotFactory;
	/** The HSM (Hierarchical State Machine) Factory. */
	private IHsmFactory					mHsmFactory;
	private ISignalRegistry				mSignalRegistry;
	/**
	 * Passed to the timer manager, which is its only user here.
	 */
	private IThreadFactory				mThreadFactory;

	/** The Namespace Registry. Contains all namespaces. */
	private CNamespaceRegistry			mNamespaceRegistry;
	/** The Service Registry Factory. Services are created by this Factory. */
	private IServiceRegistryFactory		mServiceRegistryFactory;
	/**
	 * Created and filled by loadRecordDatabase before the service registry factory, which is built
	 * from it.
	 */
	private CRecordDatabase				mRecordDatabase;
	/**	Catches Log messages from SLF4J */
	private CLogCatcher					mLogCatcher;
	/** The start time of Kernel. */
	private final long					mStartTime		= System.currentTimeMillis();
	/** The Timer Manager/Service. */
	private ITimerManager				mTimerService;
	/** The Datapool Factory. */
	private IDatapoolFactory			mDatapoolFactory;
	/** The D1 Datapool instance. */
	private IDatapool					mDatapool;
	/** The System Namespace. */
	private INamespace					mSystemNamespace;
	/** The Kernel Target. */
	private ITarget						mKernelTarget;
	/** The Plug-In List. */
	private CPlugInList					mPlugInList;
	/**
	 * Constructor. Called by main().
	 * 
	 * @param aProperties
	 * @throws CException
	 */
	public CKernel(final Collection<IDatapoolRecord> aProperties) throws CException {
		// The datapool must exist first because initialize reads all kernel settings from it.
		openDatapool(aProperties);
		initialize();
	}
	/** Throw if the message is null. */
	private void checkNullMsg(final CMessage aMsg) throws CException {
		// Rejects null up front so send and sendBack fail with a CException rather than a
		// NullPointerException on getEnvelope.
		if (aMsg == null) {
			throw new CException(25).append("Can't send null message."); //$NON-NLS-1$
		}
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#completeAddress(de.lannovik.d1.address.ITargetAddress)
	 */
	@Override
	public ITargetAddress completeAddress(final ITargetAddress aAddress) {
		// An address with an invalid node ID means "this node", the same rule isLocal applies, so
		// the kernel's own NodeID is filled in.
		if (!aAddress.getNodeID().isValid()) {
			return aAddress.changeNodeID(mNodeID);
		}
		return aAddress;
	}
	/** Set the Kernel description. */
	@SuppressWarnings("nls")
	private void createDescription() {
		// A missing value is replaced by a placeholder and written back so later datapool readers
		// see the same value.
		mDescription = mDatapool.getValue("kernel", "DESCRIPTION");
		if (mDescription == null) {
			mDescription = "NoDescription";
			mDatapool.setValue("kernel", "DESCRIPTION", mDescription);
		}
		LOG.info("DESCRIPTION = {}", mDescription);
	}
	/** Set the Kernel name. */
	@SuppressWarnings("nls")
	private void createName() {
		mName = mDatapool.getValue("kernel", "NAME");
		if (mName == null) {
			mName = "NoName";
			mDatapool.setValue("kernel", "NAME", mName);
		}
		LOG.info("NAME = {}", mName);
	}
	/** Set the Node ID. */
	@SuppressWarnings("nls")
	private void createNodeId() {
		// No default exists for the node ID. If the key is absent, mNodeID stays unset and the
		// validity check below decides.
		final String nodeIDString = mDatapool.getValue("kernel", "NODEID");
		if (nodeIDString != null) {
			mNodeID = CNodeIDFactory.create(nodeIDString);
		}
		if (!CNodeIDFactory.isValid(mNodeID)) {
			LOG.error("No NodeID found.");
			LOG.error("{}/{}", "kernel", "NODEID");
			// Startup cannot continue without a node identity, so the process exits with status 1
			// after logging the expected path and key.
			System.exit(1);
		}
		LOG.info("NodeID = {}", mNodeID.valueToString());
	}
	/** Create the Ping target. */
	private void createPingTarget() throws CException {
		// Needs mSystemNamespace, so it is called only after the system namespace is created. The
		// target is registered under the well-known PING ID.
		final CPingTarget tgt = new CPingTarget();
		mSystemNamespace.getTargetRegistry().registerTarget(tgt, CWellKnownTID.PING);
	}
	/** Set the Kernel vendor. */
	@SuppressWarnings("nls")
	private void createVendor() {
		mVendor = mDatapool.getValue("kernel", "VENDOR");
		if (mVendor == null) {
			mVendor = "NoVendor";
			mDatapool.setValue("kernel", "VENDOR", mVendor);
		}
		LOG.info("VENDOR = {}", mVendor);
	}
	/** @see de.lannovik.d1.kernel.IKernel#deregisterTargetMonitor(de.lannovik.d1.address.ITargetAddress, de.lannovik.d1.address.ITargetAddress) */
	@Override
	@SuppressWarnings("nls")
	public void deregisterTargetMonitor(final ITargetAddress aTargetAddress,
			final ITargetAddress aObserverAddress) throws CException {
		// Monitors can only be placed on targets of this node. Unlike isLocal, there is no
		// exception for an invalid node ID; it must equal this kernel's NodeID.
		if (aTargetAddress == null) {
			throw new CException(1000)
			.append("Target address is null.");
		}
		final INodeID nodeID = aTargetAddress.getNodeID();
		if (!mNodeID.equals(nodeID)) {
			throw new CException(1000)
			.append("Wrong NodeID.");
		}
		final IId nid = aTargetAddress.getNID();
		// The namespace is looked up from the address's NID; the TID then selects the target
		// inside it.
		final INamespace ns = mNamespaceRegistry.getNamespace(nid);
		if (ns == null) {
			throw new CException(1000)
			.append("Unknown Namespace.");
		}
		ns.deregisterTargetMonitor(aTargetAddress.getTID(), aObserverAddress);
	}

	public void dismiss() {
		mNamespaceRegistry.dismiss();
	}
	/* (non-Javadoc)
	 * @see de.lannovik.d1.kernel.IKernel#getDatapool()
	 */
	@Override
	public IDatapool getDatapool() {
		return mDatapool;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getDatapoolFactory()
	 */
	@Override
	public IDatapoolFactory getDatapoolFactory() {
		return mDatapoolFactory;
	}
	/* (non-Javadoc)
	 * @see de.lannovik.d1.kernel.IKernel#getDescription()
	 */
	@Override
	public String getDescription() {
		return mDescription;
	}
	/* (non-Javadoc)
	 * @see de.lannovik.d1.kernel.IKernel#getHsmFactory()
	 */
	@Override
	public IHsmFactory getHsmFactory() {
		return mHsmFactory;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getInstanceID()
	 */
	@Override
	public UUID getInstanceID() {
		return mInstanceID;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getKernelVersion()
	 */
	@Override
	public int getKernelVersion() {
		return KERNEL_VERSION;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getLicense()
	 */
	@Override
	public UUID getLicense() {
		return mLicense;
	}
	/**
	 * @return the listenerRegistry
	 */
	@Override
	public IListenerRegistry getListenerRegistry() {
		return mListenerRegistry;
	}
	/* (non-Javadoc)
	 * @see de.lannovik.d1.kernel.IKernel#getLogCatcher()
	 */
	@Override
	public CLogCatcher getLogCatcher() {
		return mLogCatcher;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getMessageHookRegistry()
	 */
	@Override
	public IMessageHookRegistry getMessageHookRegistry() {
		return mMessageHookRegistry;
	}
	/**
	 * @return the messageLoggerFactory
	 */
	@Override
	public IMessageLoggerFactory getMessageLoggerFactory() {
		return mMessageLoggerFactory;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getName()
	 */
	@Override
	public String getName() {
		return mName;
	}
	/* (non-Javadoc)
	 * @see de.lannovik.d1.kernel.IKernel#getNameDb()
	 */
	@Override
	public INameDb getNameDb() {
		return mNameDb;
	}
	/**
	 * @return the namespace registry
	 */
	@Override
	public CNamespaceRegistry getNamespaceRegistry() {
		// Exits the process instead of returning null when called before initialize has created
		// the registry.
		if (mNamespaceRegistry == null) {
			System.err.println("Namespace Registry not found."); //$NON-NLS-1$
			System.exit(CResultCode.UNKNOWN_NAMESPACE_REGISTRY);
		}
		return mNamespaceRegistry;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getNodeID()
	 */
	@Override
	public INodeID getNodeID() {
		return mNodeID;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getPlugIns()
	 */
	@Override
	public CPlugInList getPlugIns() {
		return mPlugInList;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getRecordDatabase()
	 */
	@Override
	public IRecordDatabase getRecordDatabase() {
		return mRecordDatabase;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getServiceRegistryFactory()
	 */
	@Override
	public IServiceRegistryFactory getServiceRegistryFactory() {
		return mServiceRegistryFactory;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getSignalRegistry()
	 */
	@Override
	public ISignalRegistry getSignalRegistry() {
		return mSignalRegistry;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getSlotFactory()
	 */
	@Override
	public ISlotFactory getSlotFactory() {
		return mSlotFactory;
	}
	/**
	 * @return the startTime
	 */
	@Override
	public long getStartTime() {
		return mStartTime;
	}
	/**
	 * @return the systemNamespace
	 */
	@Override
	public INamespace getSystemNamespace() {
		// Same guard as getNamespaceRegistry: a caller reaching this before the system namespace
		// exists ends the process.
		if (mSystemNamespace == null) {
			System.err.println("System Namespace not found."); //$NON-NLS-1$
			System.exit(CResultCode.UNKNOWN_NAMESPACE);
		}
		return mSystemNamespace;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getTimerManager()
	 */
	@Override
	public ITimerManager getTimerManager() {
		return mTimerService;
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#getVendor()
	 */
	@Override
	public String getVendor() {
		return mVendor;
	}
	/**
	 * Initialize Kernel objects.
	 * 
	 * @throws CException
	 */
	@SuppressWarnings("nls")
	private void initialize() throws CException {
		// The catcher is created first so it can keep log output from the rest of startup. A
		// maximum of 0 or less leaves it unstarted.
		mLogCatcher = new CLogCatcher();
		final String defaultValue = Integer.toString(CConstantsDatapoolKernel.DEFAULT_MAXIMUM_SAVED_EARLY_LOGS);
		final String maximumLogSavingString = mDatapool.getValue("kernel", "MaximumSavedEarlyLogs", defaultValue);
		// This parse runs before the try block, so a non-numeric setting throws an unwrapped
		// NumberFormatException out of the constructor.
		final int maximumLogSaving = Integer.parseInt(maximumLogSavingString);
		if (maximumLogSaving > 0) {
			mLogCatcher.start(maximumLogSaving);
		}
		// Identity comes before the plug-in list because CPlugInList is built with mNodeID.
		createNodeId();
		createName();
		createVendor();
		createDescription();

		mPlugInList = new CPlugInList(mNodeID);

		// The license is optional; without the key, mLicense stays null and the null is passed to
		// valueToString for the log line.
		final String licStr = mDatapool.getValue("kernel", "LICENSE", null);
		if (licStr != null) {
			mLicense = CUtilUuid.createFromString(licStr);
		}
		LOG.info("License key is {}", CUtilUuid.valueToString(mLicense));

		printSystemProperties();
		try {
			/* Name Database */
			mNameDb = CNameDbFactory.createNameDb();
			/* Slots */
			mSlotFactory = new CSlotFactory();
			/* Records */
			CRecord.setNameDb(mNameDb);
			// Static setters, so every CRecord created later in the process uses this name
			// database and slot factory. Hence they come before anything that builds records.
			CRecord.setSlotFactory(mSlotFactory);
			/* Message Loggers */
			mMessageLoggerFactory = new CMessageLoggerFactory(mNameDb);
			/* HSMs */
			mHsmFactory = new CHsmFactory(mNameDb, mMessageLoggerFactory);
			/* Record Database */
			mRecordDatabase = new CRecordDatabase(mNameDb, mSlotFactory);
			// Failures here are only logged, so startup continues with an empty or partly filled
			// record database.
			loadRecordDatabase();
			/* Services */
			mServiceRegistryFactory = new CServiceRegistryFactory(mRecordDatabase);
			
			/* Listeners */
			mListenerRegistry = new CListenerRegistry();
			/* Message Hooks */
			mMessageHookRegistry = new CMessageHookRegistry();
			/* Signals */
			mSignalRegistry = CSignalFactory.createSignalRegistry();
			/* Threads */
			mThreadFactory = new CThreadFactory();
			/* Namespaces */
			mNamespaceRegistry = new CNamespaceRegistry(this);
			// Static hand-off so record access code can resolve namespaces without holding a
			// kernel reference.
			CRecordAccessHelper.setNamespaceRegistry(mNamespaceRegistry);
			
			/* Timer */
			this.mTimerService = new CTimerManager(this, mThreadFactory);

			/* system namespace */
			mNamespaceRegistry.createAndRegisterNamespace(CWellKnownNID.SYSTEM);
			// The system namespace must exist before the timer and plug-ins use it and before any
			// target is registered below.
			mSystemNamespace = mNamespaceRegistry.getNamespace(CWellKnownNID.SYSTEM);

			// The test namespace is created only when kernel/CreateNamespaceTest is true; the
			// default is false.
			final boolean createTest = CDatapoolHelper.getBoolean(mDatapool, "kernel", //$NON-NLS-1$
							"CreateNamespaceTest", false);

			if (createTest) {
				mNamespaceRegistry.createAndRegisterNamespace(CWellKnownNID.TEST);
			}

			// Runs after the namespaces exist so services from the record database can be
			// registered into them.
			mRecordDatabase.enableRegisteringServices(this);

			/* kernel target */
			final ITargetRegistry tr = mSystemNamespace.getTargetRegistry();
			mKernelTarget = new CTargetKernel(this);
			// The kernel target gets the well-known KERNEL ID. The listener registry on the next
			// line is registered without an explicit ID.
			tr.registerTarget(mKernelTarget, CWellKnownTID.KERNEL);
			tr.registerTarget(mListenerRegistry);

			createPingTarget();

			/* enable Namespaces */
			mNamespaceRegistry.notifyKernelRunning(this);

			/* make this static variable available for all namespaces */
			CModuleAvailability.initialize(this);

			/* load plug-ins */
			final String plugInDir = mDatapool.getValue("kernel", "PluginDir", "plugin"); //$NON-NLS-1$ //$NON-NLS-2$
			// Defaults resolve against the working directory: plug-ins from "plugin" and the list
			// from "./plugins.txt".
			final String configPath = mDatapool.getValue("kernel", "ConfigDir", "."); //$NON-NLS-1$ //$NON-NLS-2$
			final Path configFilePath = Paths.get(configPath, "plugins.txt"); //$NON-NLS-1$
			final File configFile = configFilePath.toFile();
			// A missing plugins.txt is logged as an error, but startup continues with no plug-ins
			// loaded.
			if (!configFile.exists()) {
				LOG.error("Could not find plug-in configuration file."); //$NON-NLS-1$
			} else {
				final File pluginDir = new File(plugInDir);
				final CPlugInLoader pl = new CPlugInLoader(this, mPlugInList);
				pl.loadPlugIns(pluginDir, configFile);
			}

			LOG.info("Kernel started."); //$NON-NLS-1$
			// The started signal follows plug-in loading, so plug-ins are already present when
			// listeners react.
			mSignalRegistry.signal(CWellknownSignalIds.KERNEL_STARTED, mNodeID, this);

			mSystemNamespace.getTargetRegistry().registerTarget(mMessageHookRegistry, CWellKnownTID.MSG_HOOK_REGISTRY);

			// Datapool change notifications are delivered through the system namespace and start
			// only at the end of startup.
			mDatapool.enableNotifications(mSystemNamespace);

			/* This target monitors changes in datapool. */
			final CTargetDatapoolMonitor tgt = new CTargetDatapoolMonitor();
			mSystemNamespace.getTargetRegistry().registerTarget(tgt);
		} catch (final Exception e) {
			// Any exception in the block is printed to stderr and wrapped in CException(3), so
			// callers see a single exception type.
			e.printStackTrace();
			// Catch all exceptions and log it.
			throw new CException(3).append(e);
		}
	}
	/**
	 * Ask datapool if dump is enabled.
	 * @return
	 */
	@SuppressWarnings("nls")
	private boolean isDumpEnabled() {
		// The default is false. Boolean.parseBoolean treats only "true", ignoring case, as
		// enabled.
		return Boolean.parseBoolean(mDatapool.getValue("kernel", "DumpDatapool", Boolean.FALSE.toString()));
	}
	/** @see de.lannovik.d1.kernel.IKernel#isLocal(de.lannovik.d1.address.INamespaceAddress) */
	@Override
	public boolean isLocal(final INamespaceAddress aAddress) {
		final INodeID nodeID = aAddress.getNodeID();
		// Three ways to count as local: the same object, an invalid node ID on the address, or an
		// equal node ID. For example, an address built without a node is local, while one carrying
		// another node's ID goes to the remote path in send.
		if (mNodeID == nodeID) {
			return true;
		}
		if (!nodeID.isValid()) {
			return true;
		}
		if (mNodeID.equals(nodeID)) {
			return true;
		}
		return false;
	}
	@Override
	public boolean isShutdown() {
		return mIsShutdown.get();
	}
	/**
	 * Try to load record database.
	 */
	private void loadRecordDatabase() {
		boolean done = false;
		// CModuleKernel.readRecordFile runs unconditionally first. The configured RecordDbFile is
		// then read on top of it when the key is present.
		CModuleKernel.readRecordFile(this);
		final String filename = mDatapool.getValue("kernel", "RecordDbFile", null);
		if (filename == null) {
			LOG.warn("Could not find record db file. Please provide configuration property: path={}, key={}", "kernel", "RecordDbFile");
		} else {
			done = tryLoadingRecordDatabase(new File(filename));
		}
		// Never throws. done is false when the key is missing, the file does not exist or reading
		// fails; all three only log a warning.
		if (!done) {
			LOG.warn("Proceed without record database; Services will not be registered automatically.");
		} else {
			LOG.info("Success!"); //$NON-NLS-1$
		}
	}
	/**
	 * Open the Datapool and add configuration files.
	 * 
	 * @param aProperties 
	 */
	@SuppressWarnings("nls")
	private void openDatapool(final Collection<IDatapoolRecord> aProperties) {
		String configPath = "";
		// Every record is scanned, so if kernel/ConfigDir appears more than once the last one
		// wins.
		for (final IDatapoolRecord rec : aProperties) {
			if (rec.equals("kernel", "ConfigDir")) {
				configPath = rec.getValue();
			}
		}

		if (CUtilString.isValid(configPath)) {
			// A trailing separator is added so file names can be appended directly. On Unix,
			// "conf" becomes "conf/" and datapool.xml is then read from "conf/datapool.xml".
			if (!CUtilString.endsWithChar(configPath, File.separatorChar)) {
				configPath += File.separatorChar;
			}
		}
		LOG.info("Configuration Path is {}", configPath);

		mDatapoolFactory = new CDatapoolFactory();
		// With an empty configPath, the datapool is still created, but no datapool.xml is imported
		// and no config dir is stored.
		mDatapool = mDatapoolFactory.create("datapool", configPath);
		/* read settings from local configuration files */
		if (CUtilString.isValid(configPath)) {
			final StringBuilder sb = new StringBuilder(SB1_SIZE);
			sb.append(configPath);
			sb.append("datapool"); //$NON-NLS-1$
			sb.append(".xml"); //$NON-NLS-1$
			final String pathDpConfig = sb.toString();
			mDatapool.importConfigFile(pathDpConfig);
			// The normalized path, with its trailing separator, is stored back under the default
			// config-dir key.
			mDatapool.setValue("kernel", CConstantsDatapoolKernel.DEFAULT_CONFIG_DIR, configPath); //$NON-NLS-1$
		}
		/* write settings from command line to datapool */
		for (final IDatapoolRecord rec : aProperties) {
			// Command-line records are applied after the file import, so they override values from
			// datapool.xml.
			mDatapool.addOrUpdateRecord(rec, true);
		}
		// The dump runs after all sources are merged, so it shows the effective configuration.
		if (isDumpEnabled()) {
			mDatapool.dumpValues(LOG);
		}
	}
	/** Print Java System Properties. */
	@SuppressWarnings("nls")
	private void printSystemProperties() {
		// Printing is on by default; only a configured value other than "true" turns it off.
		final String printString = mDatapool.getValue("kernel", "EnablePrintingEnvironment", Boolean.toString(true));
		final boolean enable = Boolean.parseBoolean(printString);
		if (enable) {
			final Properties properties = System.getProperties();
			LOG.info("--------------------------------------------------------------------------------");
			LOG.info("Environment:");
			for (final Map.Entry<Object, Object> entry : properties.entrySet()) {
				LOG.info("{} = {}", entry.getKey(), entry.getValue());
			}
			LOG.info("--------------------------------------------------------------------------------");
		}
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#registerTargetMonitor(de.lannovik.d1.address.ITargetAddress, de.lannovik.d1.address.ITargetAddress)
	 */
	@Override
	@SuppressWarnings("nls")
	public void registerTargetMonitor(final ITargetAddress aTargetAddress,
									final ITargetAddress aObserverAddress) throws CException {
		if (aTargetAddress == null) {
			throw new CException(1000)
			.append("Target address is null.");
		}
		final INodeID nodeID = aTargetAddress.getNodeID();
		// Same rules as deregisterTargetMonitor: a non-null address, exactly this node's ID and a
		// known namespace are required.
		if (!mNodeID.equals(nodeID)) {
			throw new CException(1000)
			.append("Wrong NodeID.");
		}
		final IId nid = aTargetAddress.getNID();
		final INamespace ns = mNamespaceRegistry.getNamespace(nid);
		if (ns == null) {
			throw new CException(1000)
			.append("Unknown Namespace.");
		}
		ns.registerTargetMonitor(aTargetAddress.getTID(), aObserverAddress);
	}
	/** This is a convenience method to create the message object and send it. */
	@Override
	public void send(final CEnvelope aEnvelope, final CRecord aRecord) throws CException {
		send(new CMessage(aEnvelope, aRecord));
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#send(de.lannovik.d1.message.CMessage)
	 */
	@Override
	@SuppressWarnings("nls")
	public void send(final CMessage aMsg) throws CException {
		// In the first step we check the message object in order to avoid
		// executing operations on null-pointers.
		CMessage msgToSend = aMsg;
		checkNullMsg(msgToSend);
		// Fetch the addresses, so we can check where the message has to be sent.
		CEnvelope env = msgToSend.getEnvelope();
		final ITargetAddress receiver = env.getReceiver();
		final ITargetAddress sender = env.getSender();
		// Answers are stamped with the send-back time, and all other messages with the send time.
		// sendBack stamps before calling here, and this later stamp overwrites it.
		if (env.isAnswer()) {
			env.setTimeSendBack(System.currentTimeMillis());
		} else {
			env.setTimeSend(System.currentTimeMillis());
		}
		if (!isLocal(receiver)) {
			// send to external kernel
			if (!env.isOnlyLocal()) {
				// Hooks run only on the remote path. A hook may return a replacement message, or
				// null to suppress sending.
				msgToSend = mMessageHookRegistry.invokeMessageHook(msgToSend, EMessageHookCause.SEND);
				if (msgToSend == null) {
					return;
				}
				env = msgToSend.getEnvelope();
				// Remote sending requires a transport namespace to be registered; without one, a
				// CException is thrown.
				final INamespace transportNamespace = mNamespaceRegistry.getNamespace(CWellKnownNID.TRANSPORT);
				if (transportNamespace == null) {
					throw new CException(135)
					.append("No Transport Namespace found.");
				}
				final IId nid = CRecordRouteMessage.getNID();
				final CEnvelope env2 = new CEnvelope(nid);
				// The wrapper is marked only-local, so if it were itself judged remote it would be
				// dropped at the check above instead of being wrapped again.
				env2.setOnlyLocal();
				env2.disableLog();
				final CRecord rec = new CRecord(CRecordRouteMessage.ID);
				CRecordRouteMessage.setParamMessage(rec, msgToSend);
				final CMessage msg = new CMessage(env2, rec);
				// The wrapper re-enters send as a notification, carrying the hooked message as its
				// route-message parameter.
				sendNotification(msg); /* send over KernelRouter */
			}
		} else {

			// Get the namespace id from the envelope.
			IId nid = receiver.getNID();

			// A receiver without a valid namespace ID is delivered into the sender's namespace.
			if (!nid.isValid()) {
				nid = sender.getNID();
			}

			// Get the namespace using the namespace id.
			final INamespace ns = mNamespaceRegistry.getNamespace(nid);

			if (ns == null) {
				// sometimes timing issues can occur
				if (mIsShutdown.get()) {
					return;
				}
				// this error is not repairable
				// the message cannot be delivered
				throw new CException(106)
				.append("Could not dispatch message because of invalid ReceiverNamespace: " + receiver); //$NON-NLS-1$
			}

			ns.getDispatcher().send(msgToSend);
		}
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#sendBack(de.lannovik.d1.message.CEnvelope,
	 *      de.lannovik.d1.record.CRecord)
	 */
	@Override
	public void sendBack(final CEnvelope aEnvelope, final CRecord aRecord) throws CException {
		sendBack(new CMessage(aEnvelope, aRecord));
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#sendBack(de.lannovik.d1.message.CMessage)
	 */
	@Override
	public void sendBack(final CMessage aMsg) throws CException {
		checkNullMsg(aMsg);
		// let's check if the reply flag is set or not
		final CEnvelope env = aMsg.getEnvelope();
		// Answers are never answered again, which stops two targets replying to each other
		// forever.
		if (env.isAnswer()) { // loop prevention
			return;
		}
		if (!env.wantAnswer()) {
			final int resultCode = env.getResultCode();
			// A notification (one that wants no answer) with result code 0 or 1 gets no reply. The
			// same notification with any other result code, for example 5, is sent back.
			if ((resultCode == 0) || (resultCode == 1)) {
				// loop prevention
				return;
			}
		}
		// reply allowed
		if (env.isBlocked()) {
			LOG.debug("Message is blocked. Ignore: {}", aMsg); //$NON-NLS-1$
		} else {
			// swap exchanges the envelope's addresses. If it reports an error, the reply is
			// dropped silently.
			final CResult error = env.swap();
			if (error != null) {
				return;
			}
			env.setTimeSendBack(System.currentTimeMillis());
			env.setIsAnswer(true);
			// The reply is flagged as an answer, so a later sendBack on this same message returns
			// at once, and it is sent with high priority.
			env.setPriority(EPriority.HIGH);
			send(aMsg);
		}
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#sendNotification(de.lannovik.d1.message.CEnvelope,
	 *      de.lannovik.d1.record.CRecord)
	 */
	@Override
	public void sendNotification(final CEnvelope aEnvelope, final CRecord aRecord) throws CException {
		// Changes the caller's envelope, so the wantAnswer flag stays false after the call.
		aEnvelope.setWantAnswer(false);
		send(aEnvelope, aRecord);
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#sendNotification(de.lannovik.d1.message.CMessage)
	 */
	@Override
	public void sendNotification(final CMessage aMsg) throws CException {
		aMsg.getEnvelope().setWantAnswer(false);
		send(aMsg);
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#sendRequest(de.lannovik.d1.message.CEnvelope,
	 *      de.lannovik.d1.record.CRecord)
	 */
	@Override
	public void sendRequest(final CEnvelope aEnvelope, final CRecord aRecord) throws CException {
		// Likewise sets wantAnswer on the caller's envelope, which lets sendBack reply whatever
		// the result code.
		aEnvelope.setWantAnswer(true);
		send(aEnvelope, aRecord);
	}
	/**
	 * @see de.lannovik.d1.kernel.IKernel#sendRequest(de.lannovik.d1.message.CMessage)
	 */
	@Override
	public void sendRequest(final CMessage aMsg) throws CException {
		aMsg.getEnvelope().setWantAnswer(true);
		send(aMsg);
	}
	@Override
	public void shutdown() {
		// Does nothing unless the kernel target is attached to a namespace. The flag is set before
		// the shutdown message is sent so concurrent sends to removed namespaces are dropped. Each
		// call sends another shutdown notification.
		if (mKernelTarget.getNamespace() != null) {
			mIsShutdown.set(true);
			try {
				final CEnvelope env = new CEnvelope(mKernelTarget.getAddress());
				final CRecord rec = new CRecord(CMessageShutdown.ID);
				// The shutdown request goes as a notification to the kernel's own target, so it is
				// handled through normal dispatch. A failure to send is logged, not thrown.
				sendNotification(env, rec);
			} catch (final CException e) {
				LOG.error("Can't send shutdown message.", e); //$NON-NLS-1$
			}
		}
	}
	void shutDownHard() {
		// Stops only the timer manager; namespaces are left to dismiss().
		mTimerService.dismiss();
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Kernel: " + mNodeID; //$NON-NLS-1$
	}

	/** Read in message definitions. */
	private boolean tryLoadingRecordDatabase(final File aFile) {
		// Returns true only when the file exists and is read without an exception; the name
		// database is dumped after a successful read.
		final String path = aFile.getPath();
		try	{
			if (aFile.exists()) {
				LOG.info("Read messages from XML: {}", path); //$NON-NLS-1$
				mRecordDatabase.readRecordFile(aFile);
				LOG.info("Ready reading messages from XML."); //$NON-NLS-1$
				mNameDb.dump();
				return true;
			} else {
				LOG.error("Could not load message db file {}", path); //$NON-NLS-1$
			}
		} catch (final Exception e) {
			LOG.warn("Couldn't load Message Database {}: ", path, e); //$NON-NLS-1$
		}
		return false;
	}

}

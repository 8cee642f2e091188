package de.lannovik.d1.kernel;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.datapool.IDatapoolFactory;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.hsm.IHsmFactory;
import de.lannovik.d1.log.catcher.CLogCatcher;
import de.lannovik.d1.message.IMessageSender;
import de.lannovik.d1.message.hook.IMessageHookRegistry;
import de.lannovik.d1.message.logger.IMessageLoggerFactory;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.plugin.impl.CPlugInList;
import de.lannovik.d1.record.db.IRecordDatabase;
import de.lannovik.d1.services.IServiceRegistryFactory;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.slot.ISlotFactory;
import de.lannovik.d1.target.listener.IListenerRegistry;
import de.lannovik.d1.timer.ITimerManager;

import java.util.UUID;

/** Definition of a kernel, every instance must implement this to make a instance as a kernel usable. */
public interface IKernel extends IMessageSender {
    /** Completes the given address.
     *
     * @param aAddress Address to complete.
     *
     * @return Completed address.
     */
    ITargetAddress completeAddress(ITargetAddress aAddress);

    /** Deregister a target monitor relation.
     *
     * @param aTargetAddress Address of monitored target.
     * @param aMonitorAddress Address of monitor.
     *
     * @throws CException Exception if relation can not deregistered.
     */
    void deregisterTargetMonitor(ITargetAddress aTargetAddress, ITargetAddress aMonitorAddress) throws CException;

    /**
     * None of these methods has a default body. Every kernel implementation must therefore provide
     * each one, and a method added here must be added to every implementor.
     */
    IDatapool getDatapool();

    /**
     * This returns the factory. getDatapool returns the datapool itself.
     */
    IDatapoolFactory getDatapoolFactory();

    /** Returns description of kernel.
     *
     * @return Description.
     */
    String getDescription();

    /**
     * This returns a factory, like getDatapoolFactory, not a built instance.
     */
    IHsmFactory getHsmFactory();

    /** Returns current instance id.
     *
     * @return Current instance id if running, otherwise null.
     */
    UUID getInstanceID();

    /** Returns version of kernel library as an int value.
     *
     * @return Version of kernel library.
     */
    int getKernelVersion();

    /** Returns license.
     *
     * @return License.
     */
    UUID getLicense();

    IListenerRegistry getListenerRegistry();

    /** Returns log-catcher of the kernel. The log-catcher stores the last log messages.
     *
     * @return Log-catcher.
     */
    CLogCatcher getLogCatcher();

    /** Returns the message hook registry of the kernel.
     *
     * @return Message hook registry.
     */
    IMessageHookRegistry getMessageHookRegistry();

    /**
     * This returns a factory for message loggers, not a logger.
     */
    IMessageLoggerFactory getMessageLoggerFactory();

    /** Returns name of kernel.
     *
     * @return name.
     */
    String getName();

    /** Returns the name database of the kernel.
     *
     * @return Name database.
     */
    INameDb getNameDb();

    /**
     * This returns the registry of namespaces. getSystemNamespace returns one namespace.
     */
    INamespaceRegistry getNamespaceRegistry();

    /** Returns current node id.
     *
     * @return Current node id if running, otherwise null.
     */
    INodeID getNodeID();

    /** Returns the list of plug-ins.
     *
     * @return List of plug-ins.
     */
    CPlugInList getPlugIns();

    IRecordDatabase getRecordDatabase();

    /**
     * This returns a factory, not a service registry instance.
     */
    IServiceRegistryFactory getServiceRegistryFactory();

    ISignalRegistry getSignalRegistry();

    /** Returns the slot factory of the kernel.
     *
     * @return Slot factory.
     */
    ISlotFactory getSlotFactory();

    /** Returns time stamp when the kernel started.
     *
     * @return Time stamp.
     */
    long getStartTime();

    /** Returns system namespace.
     *
     * @return System namespace.
     */
    INamespace getSystemNamespace();

    ITimerManager getTimerManager();

    /** Returns vendor.
     *
     * @return vendor.
     */
    String getVendor();

    /** Checks if the kernel is running or stopped.
     *
     * @return True if the kernel is stopped, otherwise false.
     */
    boolean isShutdown();

    /** Register an relation between a target and a monitor.
     *
     * @param aTargetAddress    Address of monitored target.
     * @param aMonitorAddress   Address of monitor.
     *
     * @throws CException Exception if relation can not registered.
     */
    void registerTargetMonitor(ITargetAddress aTargetAddress, ITargetAddress aMonitorAddress) throws CException;

    /** Stops all running targets and cleans up. */
    void shutdown();

}

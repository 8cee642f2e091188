/*
 * Declares a registry that keys services by IId and ties target addresses to them as observers,
 * listeners or monitors. Because it extends ITarget, an implementation can also be handled
 * wherever a target is expected. Most changes come as matching pairs, such as registerService with
 * deregisterService, registerMonitor with deregisterMonitor and addObserver with removeObserver.
 * triggerObserver takes a CMessage for one service id.
 */
package de.lannovik.d1.services;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.ITarget;

public interface IServiceRegistry extends ITarget {

	void addObserver(IId aSid, ITargetAddress aTargetAddress) throws CException;

	void addObservers(IId[] aSids, ITargetAddress aTargetAddress) throws CException;

	void deregisterListener(ITargetAddress aId);

	void deregisterMonitor(IId aSid, ITargetAddress aListener);

	void deregisterService(IId aSid) throws CException;

	boolean existService(IId aSid);

	boolean existService(IId aSid, ITargetAddress aAddress);

	String getName(IId aSid);

	int getObserverCount(IId aSid);

	/**
	 * Fills a record that the caller supplies instead of returning a new one, so the caller
	 * creates and owns the CRecord.
	 */
	void getServiceInfo(IId aSid, CRecord aTargetRecord) throws CException;

	void recallTrigger(IId aSid) throws CException;

	void recallTrigger(IId aSid, ITargetAddress aListener) throws CException;

	IId[] registerListener(ITargetAddress aListenerAddress);

	void registerMonitor(IId aSid, ITargetAddress aListener);

	void registerService(IId aSid, String aName) throws CException;

	void removeAllObserver(IId aId) throws CException;

	void removeObserver(IId aSid, ITargetAddress aTargetAddress) throws CException;

	void removeObservers(ITargetAddress aTargetAddress) throws CException;

	int size();

	void triggerObserver(IId aSid, CMessage aMsg) throws CException;
}

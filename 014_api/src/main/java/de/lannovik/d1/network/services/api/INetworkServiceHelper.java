package de.lannovik.d1.network.services.api;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;

/**
 * This interface defines the interface of the helper.
 */
public interface INetworkServiceHelper {

  /**
   * Adds the given observer to the registry, only the observed service is taken into account.
   *
   * @param aSID the service ID of the service to be observed.
   * @param aObserverAddress the observing target.
   *
   * @throws CException in case of errors.
   */
  public void addObserver(final IId aSID, final ITargetAddress aObserverAddress) throws CException;

  /**
   * Register a new network service.
   *
   * @param aSID the service ID.
   * @param aName a meaningful name for the service.
   */
  public void registerNetworkService(final IId aSID, final String aName);

  /**
   * Register a new network service and adds the given observer for it.
   *
   * @param aSID the service ID.
   * @param aName a meaningful name for the service.
   * @param aObserverAddress   the observing target.
   *
   * @throws CException in case of errors.
   */
  public void registerNetworkServiceAndObserver(final IId aSID, final String aName, final ITargetAddress aObserverAddress) throws CException;

  /**
   * Removes the given observer from the registry.
   *
   * @param aSID the service ID of the service to be observed.
   * @param aObserverAddress the observing target.
   */
  public void removeObserver(final IId aSID, ITargetAddress aObserverAddress);

  /**
   * Sends a message to a network service.
   *
   * @param aEnvelope the envelope (mandatory).
   * @param aRecord the record (optional).
   *
   * @throws CException in case of errors (for example if there is no service registered).
   */
  public void sendToNetworkService(final CEnvelope aEnvelope, final CRecord aRecord) throws CException;

  /**
   * Tries to send the given message to a network service.
   *
   * @param aMessage the message to be processed.
   *
   * @throws CException in case of errors (for example if there is no service registered).
   */
  public void sendToNetworkService(final CMessage aMessage) throws CException;

  /**
   * Sends a message to a network service on a remote node.
   *
   * @param aNodeId the remote node the package should be sent to.
   * @param aEnvelope the envelope (mandatory).
   * @param aRecord the record (optional).
   *
   * @throws CException in case of errors (for example if there is no service registered).
   */
  public void sendToNetworkService(final INodeID aNodeId, final CEnvelope aEnvelope, final CRecord aRecord) throws CException;

  /**
   * Tries to send the given message to a network service on a remote node.
   *
   * @param aNodeId the remote node the package should be sent to.
   * @param aMessage the message to be processed.
   *
   * @throws CException in case of errors (for example if there is no service registered).
   */
  public void sendToNetworkService(final INodeID aNodeId, CMessage aMessage) throws CException;

}

/*
 * Lists what one connection's transport gives its handlers: the node and packet builder managers,
 * the addresses, the kernel, namespace and router, and the validation state. It also gives the
 * send paths to the transport layer, to local receivers or to another transport.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.network.IConnectionEntry;
import de.lannovik.d1.network.nodes.INodeManager;
import de.lannovik.d1.network.router.IRouter;

import java.util.UUID;

interface ITransport {

    CPacketBuilderManager getPacketBuilderManager();

    INodeManager getNodeManager();

    INodeID getRemoteNodeID();

    IConnectionEntry getConnectionEntry();

    ITargetAddress getAddress();

    IKernel getKernel();

    INamespace getNamespace();

    IRouter getRouter();

    boolean isValidated();

    void setValidated(INodeID aNodeID, UUID aUUID);

    void forwardPacketToOtherTransport(CPacketMessage aPacket);

    /**
     * The output handler packs a non-raw message to a remote node only when this returns true.
     */
    boolean canSendMessage(CMessage aMessage) throws CException;

    /**
     * The output handler passes true for headers and queued message packets and false for pings.
     */
    void sendPacketToTransportLayer(IPacket aPacket, boolean aAddDelimiter) throws CException;

    void sendToLocal(CMessage aMessage) throws CException;

    void sendDismissToConnection() throws CException;

}

/*
 * Runs a TCP or TLS listening socket as a kernel target. A start-server message opens the socket,
 * holds its envelope blocked and starts a thread running run(). That thread sends the started
 * notification, releases the start request, then accepts clients and registers each one as a
 * connection target in the transport namespace. A dismiss message sets the stop flag and closes
 * the socket, which ends the accept loop; the thread then triggers THREAD_STOPPED on this target,
 * whose handler sends the stopped notification, answers the held dismiss and deregisters. mStop,
 * mRunning, mPort and mServerSocket are shared between the message handlers and the server thread.
 */
package de.lannovik.d1.tcp.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordDismiss;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.tcp.CRecordNotifyTcpServerStarted;
import de.lannovik.d1.tcp.CRecordNotifyTcpServerStopped;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CTargetTcpServer extends CTarget implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger("tcp.server");
    /**
     * Id of the internal message the server thread sends to this target when its loop ends, so the
     * stop handling runs through this target's own message handlers.
     */
    private static final IId THREAD_STOPPED = CIdFactory.create(EIdType.STRING, "THREAD_STOPPED");

    private final CCookie       mCookie;
    private final boolean       mIsSsl;
    /**
     * Dismiss request held blocked while the socket closes; notifyStopped answers it and clears
     * it, and it stays null when no dismiss is pending.
     */
    private CMessage            mMessageDismiss;
    /**
     * Start request held blocked until run() has sent the started notification; run() then
     * releases it and clears it.
     */
    private CMessage            mMessageStartServer = null;
    
    private final ITargetAddress mOwner;

    /**
     * Holds the requested port until open() overwrites it with the port actually bound.
     */
    private int                 mPort               = 0;
    /**
     * Volatile because the start handler and the server thread write it, and the dismiss handler
     * reads it through isOpened().
     */
    private volatile boolean    mRunning            = false;
    private ServerSocket        mServerSocket;
    /**
     * Set by close() and checked by the accept loop only between two accepts.
     */
    private final AtomicBoolean mStop               = new AtomicBoolean();
    private Thread              mThread;

    /**
     * Transaction id of the start request; notifyStarted copies it onto the started notification
     * once and then clears it.
     */
    private UUID                mTransactionIdStart;

    CTargetTcpServer(final CCookie aCookie, ITargetAddress aOwner, final boolean aIsSsl) {
        mCookie = aCookie;
        mIsSsl = aIsSsl;
        mOwner = aOwner;

        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                final ITargetAddress address = getAddress();
                getKernel().getNameDb().getTargetNameDb().putName(address, "TcpServer");
                aEnvelope.setResult(null);
                return true;
            }
        });
        addMessageHandler(CRecordStartServer.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // A record without a port gives 0. ServerSocket then binds any free port, and
                // open() stores the bound port in mPort.
                final int port = CRecordStartServer.getParamPort(aRecord, 0);
                getKernel().getNameDb().getTargetNameDb().putName(getAddress(), "TcpServer" + port);
                // Stored before opening so that the started notification sent from the server
                // thread carries the requester's transaction id.
                mTransactionIdStart = aEnvelope.getTransactionId();
                try {
                    open(port, mIsSsl);
                    aEnvelope.setResult(null);
                    // The reply is held back here and sent by run() after the started notification
                    // has gone out.
                    aEnvelope.setBlocked(true);
                    mMessageStartServer = new CMessage(aEnvelope, aRecord);
                    // Clears a stop flag left over from an earlier close(), otherwise the new
                    // accept loop would end at once.
                    mStop.set(false);
                    // Set before the thread starts so that a dismiss arriving before run() begins
                    // still sees the server as open and closes the socket.
                    mRunning = true;
                    mThread = new Thread(CTargetTcpServer.this, "TcpServer-" + mPort);
                    mThread.start();
                } catch (Exception e) {
                    LOG.error("Exception on open server on port {}.", port, e);
                    // On failure no thread is started and the request is answered at once with
                    // error code 3 instead of being held blocked.
                    aEnvelope.setResult(3, "Exception on open server");
                }
                return true;
            }
        });
        addMessageHandler(CRecordDismiss.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                LOG.debug("Dismiss tcp server on port {}.", mPort);
                aEnvelope.setResult(null);
                // When the server is not running no THREAD_STOPPED message will arrive, so the
                // target is deregistered here directly.
                if (isOpened() == true) {
                    mMessageDismiss = new CMessage(aEnvelope, aRecord);
                    aEnvelope.setBlocked(true);
                    // Closing the socket makes the blocked accept() fail, which ends the loop; the
                    // held dismiss is answered later by notifyStopped.
                    close();
                } else {
                    deregisterTarget();
                }
                return true;
            }
        });
        addMessageHandler(THREAD_STOPPED, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                LOG.info("TCP server thread stopped on port {}.", mPort);
                notifyStopped();
                if (isTargetRegistered() == true) {
                    deregisterTarget();
                }
                aEnvelope.setResult(null);
                return true;
            }
        });
    }

    /**
     * Sets the stop flag before closing, so that when accept() throws, the loop condition sees the
     * flag and exits. It is only called while isOpened() is true, which is set only after open()
     * has stored a socket.
     */
    private void close() {
        mStop.set(true);
        if (mServerSocket.isClosed() == false) {
            LOG.debug("Close socket on port {}.", mPort);
            try {
                mServerSocket.close();
                LOG.debug("Socket on port {} closed.", mPort);
            } catch (IOException e) {
                LOG.error("Exception on closing server sockert on port {}.", mPort);
            }
        }
    }

    /**
     * Equality depends only on the server socket, so two servers that were never opened compare
     * equal.
     */
    @Override
    public boolean equals(final Object aObject) {
        if (this == aObject) {
            return true;
        }
        if (aObject == null) {
            return false;
        }
        if (aObject instanceof CTargetTcpServer == false) {
            return false;
        }
        final CTargetTcpServer other = (CTargetTcpServer)aObject;
        if (mServerSocket == null) {
            if (other.mServerSocket != null) {
                return false;
            }
        } else if (mServerSocket.equals(other.mServerSocket) == false) {
            return false;
        }
        return true;
    }

    private int getPort() {
        return mPort;
    }

    /**
     * Reads the port from the socket instead of mPort, so open() must have run first; port 0
     * leaves out the bracketed part.
     */
    String getStatus() {
        final StringBuilder sb = new StringBuilder(40);
        sb.append("TcpServer");
        final int port = mServerSocket.getLocalPort();
        if (port != 0) {
            sb.append("[port=");
            sb.append(port);
            sb.append(']');
        }
        return sb.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mServerSocket == null ? 0 : mServerSocket.hashCode());
        return result;
    }

    private boolean isOpened() {
        return mRunning;
    }

    private void notifyStarted() {
        final ITargetAddress adr = this.getAddress();
        final int port = this.getPort();
        try {
            final IId nid = CRecordNotifyTcpServerStarted.getNID();
            final CEnvelope env = new CEnvelope(nid);
            env.setTransactionId(mTransactionIdStart);
            mTransactionIdStart = null;
            final CRecord rec = CRecordNotifyTcpServerStarted.create();
            CRecordNotifyTcpServerStarted.setParamPort(rec, port);
            CRecordNotifyTcpServerStarted.setParamTargetAddress(rec, adr);
            CRecordNotifyTcpServerStarted.setParamOwner(rec, mOwner);
            this.sendNotification(env, rec);
        } catch (CException e) {
            LOG.error("Error sending CRecordNotifyTcpServerStarted: ", e);
        }
    }

    private void notifyStopped() {
        final ITargetAddress adr = this.getAddress();
        final int port = this.getPort();
        try {
            final IId nid = CRecordNotifyTcpServerStopped.getNID();
            final CEnvelope env = new CEnvelope(nid);
            if (mMessageDismiss != null) {
                env.setTransactionId(mMessageDismiss.getEnvelope().getTransactionId());
            }
            final CRecord rec = CRecordNotifyTcpServerStopped.create();
            CRecordNotifyTcpServerStopped.setParamPort(rec, port);
            CRecordNotifyTcpServerStopped.setParamTargetAddress(rec, adr);
            CRecordNotifyTcpServerStopped.setParamOwner(rec, mOwner);
            this.sendNotification(env, rec);
            if (mMessageDismiss != null) {
                mMessageDismiss.getEnvelope().setResult(null);
                mMessageDismiss.getEnvelope().setBlocked(false);
                sendBack(mMessageDismiss);
                mMessageDismiss = null;
            }
        } catch (CException e) {
            LOG.error("Error sending CRecordNotifyTcpServerStopped: ", e);
        }
    }

    /**
     * Port 0 lets the system pick a free port, and the final line stores it: open(0, false)
     * binding 50123 leaves mPort at 50123. The TLS branch uses the JVM's default SSL context, so
     * the keys come from its default configuration.
     */
    private void open(final int aPort, final boolean aUseSsl) throws Exception {
        mPort = aPort;
        LOG.info("Create Socket on port {}.", mPort);
        if (aUseSsl == true) {
            final SSLServerSocketFactory sslServerSocketfactory = (SSLServerSocketFactory)SSLServerSocketFactory.getDefault();
            final SSLServerSocket ss = (SSLServerSocket)sslServerSocketfactory.createServerSocket(mPort);
            mServerSocket = ss;
        }
        else {
            mServerSocket = new ServerSocket(mPort);
        }
        mPort = mServerSocket.getLocalPort();
    }

    @Override
    public void run() {
        LOG.info("Start TCP server thread on port {}.", mPort);
        mRunning = true;
        // The notification goes out before the start request is released, so the requester
        // receives its answer after the started notification.
        notifyStarted();
        if (mMessageStartServer != null) {
            try {
                mMessageStartServer.getEnvelope().setBlocked(false);
                sendBack(mMessageStartServer);
            } catch (CException e) {
                LOG.error("Exception on sending back: CRecordStartServer", e);
            }
            mMessageStartServer = null;
        }
        // A blocked accept() is not interrupted by the flag itself; only closing the socket in
        // close() wakes it.
        while (mStop.get() == false) {
            Socket clientSocket = null;
            try {
                clientSocket = mServerSocket.accept();
                final CTargetTcpConnection conn = new CTargetTcpConnection(mCookie, clientSocket, true, this.getAddress(), "UNKNOWN", 1);
                getKernel().getNamespaceRegistry().getNamespace(CWellKnownNID.TRANSPORT).getTargetRegistry().registerTarget(conn);
            } catch (SocketException e) {
                LOG.debug("Socket closed.");
            } catch (Exception e) {
                LOG.error("Exception on server accept or creating connection target.", e);
                // Only non-null when accept() succeeded but wrapping or registering the connection
                // failed; closing it keeps the client from being left open.
                if (clientSocket != null) {
                    try {
                        clientSocket.close();
                    } catch (IOException closeError) {
                        LOG.debug("Error on closing socket: {}", closeError.getMessage());
                    }
                }
            }
        }
        // Cleared before THREAD_STOPPED is triggered, so a dismiss handled afterwards deregisters
        // directly instead of waiting for a stop that already happened.
        mRunning = false;
        try {
            triggerThisTarget(THREAD_STOPPED);
        } catch (CException e) {
            LOG.error("Exception sending notification.", e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(40);
        sb.append(this.getClass().getSimpleName());
        sb.append(" on port ");
        sb.append(mPort);
        return sb.toString();
    }

}

package de.lannovik.d1.id.common;

import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

/**
 * This class contains the system's TIDs.
 */
public final class CWellKnownTID {
	
	/** The application registry. */
	public static final IId APPLICATION_REGISTRY        = CIdFactory.create(EIdType.STRING, "APPREG");

	/** This TID can be used for sending messages to MessageHooks. */
    public static final IId BROADCAST                   = CIdFactory.create(EIdType.STRING, "BROADCAST");

    /**
     * Like every constant here, CLIENT is a STRING id that CIdFactory builds when the class
     * initializes. TIMER and TIMER_SERVICE below are built from the same text "TIMER", so they
     * carry the same value. SYSTEM and TRANSPORT use the same strings as the matching
     * CWellKnownNID constants. Renaming a string changes the id that targets are addressed by.
     */
    public static final IId CLIENT                      = CIdFactory.create(EIdType.STRING, "CLIENT");

    /** The client widget registry. */
    public static final IId CLIENT_WIDGET_REGISTRY      = CIdFactory.create(EIdType.STRING, "CLIENTWIDGETS");

    /** A connection registry manages all open connections to other D1 clusters. */
    public static final IId CONNECTION_REGISTRY         = CIdFactory.create(EIdType.STRING, "CONNREG");
    
    /** The FileTransfer TID. */
    public static final IId FILE_TRANSFER               = CIdFactory.create(EIdType.STRING, "FILETRANSFER");
    
    /** A message hook that sends logging events to frontends. */
    public static final IId LOG_CATCHER                 = CIdFactory.create(EIdType.STRING, "LOG_CATCHER");
    
    /** A registry for all message hooks. */
    public static final IId MSG_HOOK_REGISTRY           = CIdFactory.create(EIdType.STRING, "MSG_HOOK");

    /** A registry containing all namespaces on this machine. */
    public static final IId NAMESPACE                   = CIdFactory.create(EIdType.STRING, "NAMESPACE");

    /** A Ping TID. */
    public static final IId PING                        = CIdFactory.create(EIdType.STRING, "PING");
    
    /**
     * The Router TID.
     */
    public static final IId ROUTER                      = CIdFactory.create(EIdType.STRING, "ROUTER");
    
    /**
     * This is the well known TID where services register themselves
     * for toolbar and menu visualization in the client.
     */
    public static final IId SERVER_WIDGET_REGISTRY      = CIdFactory.create(EIdType.STRING, "SERVERWIDGETS");
    
    /** The KERNEL TID. */
    public static final IId KERNEL                      = CIdFactory.create(EIdType.STRING, "KERNEL");

    /** The SYSTEM TID. */
    public static final IId SYSTEM                      = CIdFactory.create(EIdType.STRING, "SYSTEM");

    /**
     * This is the well known TID for handling TCP client registration.
     */
    public static final IId TCP_CLIENT_REGISTRY         = CIdFactory.create(EIdType.STRING, "TCPCLIENTREG");

    /** This TID is responsible for creating TCP connections. */
    public static final IId TCP_FACTORY                 = CIdFactory.create(EIdType.STRING, "TCPFACTORY");

    /** The TCP_STARTER TID. */
    public static final IId TCP_STARTER                 = CIdFactory.create(EIdType.STRING, "TCP_STARTER");

    /** The name of the system wide {TIMER} HSM. */
    public static final IId TIMER                       = CIdFactory.create(EIdType.STRING, "TIMER");

    /**
     * The name of the timer service that can be registered in the service registry.
     * This is the public interface to the timer functionality.
     */
    public static final IId TIMER_SERVICE               = CIdFactory.create(EIdType.STRING, "TIMER");

    /**
     * The TRANSPORT TID.
     */
    public static final IId TRANSPORT                   = CIdFactory.create(EIdType.STRING, "TRANSPORT");

    /** This is the user registry. */
    public static final IId USER_REGISTRY               = CIdFactory.create(EIdType.STRING, "USERREG");

    
    /**
     * The network service register TID.
     */
    public static final IId NETWORK_SERVICE_REGISTER    = CIdFactory.create(EIdType.STRING, "NETSERVREG");
    
    /**
     * This TID is responsible for server side registration of services.
     */
    public static final IId SERVICE_REGISTRY    = CIdFactory.create(EIdType.STRING, "SERVICEREG");

    /**
     * Disabling the Ctor.
     */
    private CWellKnownTID() {
        /* Do not use this ctr. */
    }
}

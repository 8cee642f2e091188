/*
 * Holds one IId constant per record kind, each built once by CIdFactory.create from a fixed string
 * when the class is first loaded, so every use of a field shares that single instance. If create
 * throws an unchecked exception for any string, class initialization fails and none of the
 * constants can be used. The fields are kept in alphabetical order by name. Four of them are built
 * from the same strings as the ID fields of the record helper classes, so a string changed in one
 * place must be changed in the other to keep both naming the same record.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

/** Contains all wellknown record ids. */
@SuppressWarnings("PMD.ClassNamingConventions")
public final class CWellknownRecordIds {  // NOPMD
    /**
     * Its removal counterpart, REMOVE_LOG_OBSERVER, sits further down because the list is sorted
     * by name rather than grouped by pairs.
     */
    public static final IId ADD_LOG_OBSERVER = CIdFactory.create("a547063a-89a1-4249-b5ea-af4be4ad497c");
    public static final IId CHOOSE_NODE = CIdFactory.create("ad3de13b-e2cc-4890-877c-b40b75d4111c");
    public static final IId CREATE_ASYNC_QUEUE = CIdFactory.create("6ffb4518-7b07-4666-8771-23f1119e1e72");
    public static final IId CREATE_NAMESPACE = CIdFactory.create("9f9dfda5-21aa-4fb9-a15f-5dccef2612e0");
    public static final IId DELETE_NAMESPACE = CIdFactory.create("a5db70a4-8098-4c7b-9113-22303c8121a7");
    public static final IId DELETE_QUEUE = CIdFactory.create("b09d7636-ad5a-4a91-92c5-742b17b43b89");
    /**
     * Each DEREGISTER_ constant in this block has a REGISTER_ constant with the same suffix
     * further down, except DEREGISTER_OBSERVER, whose counterpart is spelled REGISTER_OBSERVERS.
     * REGISTER_TARGET has no DEREGISTER_ partner here.
     */
    public static final IId DEREGISTER_DATAPOOL_LISTENER = CIdFactory.create("8a043fd0-2f28-441e-be83-7d4bcfaf8fb4");
    public static final IId DEREGISTER_MESSAGE_LOGGER = CIdFactory.create("71874483-d618-4537-aa6e-06e4fa0e7cd6");
    public static final IId DEREGISTER_NAMESPACE_LISTENER = CIdFactory.create("a2b1b922-a734-4fac-a3b3-88193d3e1d7f");
    public static final IId DEREGISTER_OBSERVER = CIdFactory.create("f630a6e8-f3d5-41d5-b138-a13ee46aa6f2");
    public static final IId DEREGISTER_QUEUE_LISTENER = CIdFactory.create("35157caa-0008-460e-815d-c91b5a9e7cf8");
    public static final IId DEREGISTER_SERVICE = CIdFactory.create("6cbace34-9a68-475e-a15a-63dfe1fb14e7");
    public static final IId DEREGISTER_SERVICE_LISTENER = CIdFactory.create("904b0980-75fd-4cc9-9335-a26a9523d4cd");
    public static final IId DEREGISTER_TARGET_LISTENER = CIdFactory.create("e06647ca-7580-4fb3-96d8-f152e2a9c820");
    public static final IId DEREGISTER_TARGET_MONITOR = CIdFactory.create("1570ffc7-f552-46a0-a62b-e700bae34b79");
    public static final IId DISMISS = CIdFactory.create("18922431-4cb8-4bb8-ae39-f4ae9bfa2b63");
    public static final IId GET_QUEUE_INFO = CIdFactory.create("2da3e618-71c2-42b2-a671-15fe88b37360");
    public static final IId GET_QUEUE_LIST = CIdFactory.create("a5461c32-d1f5-4eeb-9d80-001e00dd589e");
    public static final IId GET_SERVICE_INFO = CIdFactory.create("850a6167-794b-414c-a566-dff1db2073db");
    public static final IId GET_TARGET_INFO = CIdFactory.create("51243608-fed1-4111-9b09-32788310b697");
    /**
     * LOG and LOG_CATCHER_AVAILABLE are separate ids, so code must not match a record against LOG
     * by name prefix.
     */
    public static final IId LOG = CIdFactory.create("7b139e71-a955-4e2a-b3d1-db4ab806479f");
    public static final IId LOG_CATCHER_AVAILABLE = CIdFactory.create("64974d0c-7dc8-4216-9d9a-c8a1428616ff");
    public static final IId NOTIFY_CONNECTION_REGISTRY_AVAILABLE = CIdFactory.create("6af2b4df-bee0-4e29-8d48-0034e42ff026");
    /**
     * The NOTIFY_ constants follow one naming scheme: an event name, often in REGISTERED and
     * DEREGISTERED pairs, such as NOTIFY_QUEUE_REGISTERED and NOTIFY_QUEUE_DEREGISTERED.
     */
    public static final IId NOTIFY_DATAPOOL_VALUE_CHANGED = CIdFactory.create("dacfc01d-fb50-4862-a05b-2cf8a058e629");
    public static final IId NOTIFY_MESSAGE_RECEIVED = CIdFactory.create("c6ae64be-d018-4666-8c2e-889d0edb0284");
    public static final IId NOTIFY_MESSAGE_SEND = CIdFactory.create("65417237-fd9a-40d7-8bac-3cefbca096bf");
    public static final IId NOTIFY_MONITORED_TARGET_DEREGISTERED = CIdFactory.create("02a157fe-13c5-4b45-8182-b16ff6172fd0");
    public static final IId NOTIFY_MONITORED_TARGET_REGISTERED = CIdFactory.create("45950e8f-b034-4ac0-91ff-793eb4a4e193");
    public static final IId NOTIFY_NAMESPACE_DEREGISTERED = CIdFactory.create("d913816d-207e-4d82-86af-7940c22a4ab6");
    public static final IId NOTIFY_NAMESPACE_REGISTERED = CIdFactory.create("0c1c694d-9744-440e-a665-0433144ca080");
    public static final IId NOTIFY_OTHER_TARGET_DEREGISTERED = CIdFactory.create("21dca654-0c9e-41b4-a030-1fae63739562");
    public static final IId NOTIFY_QUEUE_DEREGISTERED = CIdFactory.create("461bb629-cb11-4f57-929c-143e3ab08d6a");
    public static final IId NOTIFY_QUEUE_REGISTERED = CIdFactory.create("5bdd97d8-60d7-46e2-9621-2f89d49ce2e9");
    public static final IId NOTIFY_REMOTE_NODE_ID_DEREGISTERED = CIdFactory.create("c023b9c0-e394-4017-a3a4-04bbe2562ad5");
    public static final IId NOTIFY_SERVICE_DEREGISTERED = CIdFactory.create("04ac4500-c28d-4aab-a103-644326f60bfe");
    public static final IId NOTIFY_SERVICE_OBSERVER_DEREGISTERED = CIdFactory.create("5949ba05-6823-4e36-b911-1eeace16fc7a");
    public static final IId NOTIFY_SERVICE_OBSERVER_REGISTERED = CIdFactory.create("274fac7c-f223-4648-85c5-faa2afc62146");
    public static final IId NOTIFY_SERVICE_REGISTERED = CIdFactory.create("fd0b271b-7e38-4d08-95bf-de6c6a1da0cd");
    public static final IId NOTIFY_TARGET_DEREGISTERED = CIdFactory.create("e915380c-d096-4d01-bf72-ec35fef0a7c0");
    public static final IId NOTIFY_TARGET_REGISTERED = CIdFactory.create("485a3736-c2d0-40ad-8453-af98c32d770a");
    public static final IId NOTIFY_TCP_FACTORY_STARTED = CIdFactory.create("cb3cfe79-faf2-486b-b3e3-3e21dcb33546");
    /**
     * PING is built from a short digit string, not the hyphenated form every other constant here
     * uses, so code that parses, formats or validates these ids must not assume the hyphenated
     * form.
     */
    public static final IId PING = CIdFactory.create("73265");
    public static final IId REGISTER_DATAPOOL_LISTENER = CIdFactory.create("5fa48049-288c-4698-a094-daff2ec5b483");
    public static final IId REGISTER_MESSAGE_LOGGER = CIdFactory.create("907c79bf-b033-40df-9ce7-54a876fd1e09");
    public static final IId REGISTER_NAMESPACE_LISTENER = CIdFactory.create("a357b115-a5cf-4a45-9d8c-81161a229cdc");
    public static final IId REGISTER_OBSERVERS = CIdFactory.create("6838a89e-c82a-4d28-8476-28c2e49c6890");
    public static final IId REGISTER_QUEUE_LISTENER = CIdFactory.create("3307d7e7-42d4-486d-a53c-0b80831feef9");
    public static final IId REGISTER_SERVICE = CIdFactory.create("3e1cc533-d77d-4b18-8e79-a0c6df7d6672");
    public static final IId REGISTER_SERVICE_LISTENER = CIdFactory.create("da40a38b-a15f-40b8-8371-267c208291cd");
    public static final IId REGISTER_TARGET = CIdFactory.create("1685ebe1-b0e4-4560-a3ec-98e8b3968f3f");
    public static final IId REGISTER_TARGET_LISTENER = CIdFactory.create("3ac76626-9ee4-4266-a149-98311fe836f9");
    public static final IId REGISTER_TARGET_MONITOR = CIdFactory.create("255010dd-41b2-4bd0-b1fa-4b05e3c9f2dc");
    public static final IId REMOVE_LOG_OBSERVER = CIdFactory.create("6a633f1e-baf6-4389-92bf-7236a8496a7b");
    public static final IId ROUTE_MESSAGE = CIdFactory.create("92025e51-9a96-447b-bf06-29ba365b268b");
    public static final IId SET_LOG_LEVEL = CIdFactory.create("184d8372-6a1b-47f9-83eb-386896f3d8ad");
    /**
     * Built from the same string as CRecordSetLogPattern.ID, so a record made by
     * CRecordSetLogPattern.create() carries the id this constant names.
     */
    public static final IId SET_LOG_PATTERN = CIdFactory.create("d8995a2b-1695-4edc-a9d4-89610d41bebd");
    /**
     * Built from the same string as CRecordStartTarget.ID; both strings must change together.
     */
    public static final IId START_TARGET = CIdFactory.create("42e31e06-40f6-4c84-870f-1e54bec696bd");
    /**
     * Built from the same string as CRecordTriggerRecall.ID; both strings must change together.
     */
    public static final IId TRIGGER_RECALL = CIdFactory.create("87c5e085-1ee4-4aa9-ac65-065d3ad994fe");
    /**
     * Built from the same string as CRecordUpdateLogVars.ID; both strings must change together.
     */
    public static final IId UPDATE_LOG_VARS = CIdFactory.create("c14853d5-db30-407d-9ccb-f2079354f45f");

    /** Private constructor. */
    private CWellknownRecordIds() {
        // Only the superclass constructor runs here; with the constructor private, no instance can
        // be made outside this class.
        super();
    }

}

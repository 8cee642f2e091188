/*
 * Holds the names of the loggers used across the system as string constants, and the private
 * constructor keeps the class from being instantiated. Names are dotted, and several extend
 * another, as "d1.datapool.db" extends "d1.datapool".
 */
package de.lannovik.d1.id.common;

/**
 * This class contains well known loggers.
 */
public final class CWellKnownLogger {
    /**
     * Handling of the datapool itself.
     */
    public static final String D1_DATAPOOL         = "d1.datapool";

    /**
     * The logger of the resource handler.
     */
    public static final String D1_RESOURCE_HANDLER = "d1.resource.handler";
    
    /**
     * Handling of the datapool database.
     */
    public static final String D1_DATAPOOL_DB = "d1.datapool.db";
    
    /**
     * Handling of all factories.
     */
    public static final String D1_FACTORY = "d1.factory";
    
    /**
     * Log the message database.
     */
    public static final String D1_MESSAGE_DB = "d1.message.db";
    
    /**
     * Log the message hook stuff.
     */
    public static final String D1_MESSAGE_HOOK = "d1.message.hook";
    /**
     * Log the message queue.
     */
    public static final String D1_MESSAGE_QUEUE               = "d1.message.queue";
    /**
     * The five names after D1_NAME_DB each add one segment to "d1.name.db", so a logger hierarchy
     * built on dotted names would place them under it.
     */
    public static final String D1_NAME_DB                     = "d1.name.db";
    public static final String D1_NAME_DB_IDS                 = "d1.name.db.ids";
    public static final String D1_NAME_DB_MESSAGES            = "d1.name.db.messages";
    public static final String D1_NAME_DB_RESULTS             = "d1.name.db.results";
    public static final String D1_NAME_DB_SLOTS               = "d1.name.db.slots";
    public static final String D1_NAME_DB_TARGETS             = "d1.name.db.targets";
    /**
     * D1_NAMESPACE, D1_ONLY_LOCAL and D1_PLUGIN are single names directly under "d1", with no
     * shared prefix among them.
     */
    public static final String D1_NAMESPACE                   = "d1.namespace";
    public static final String D1_ONLY_LOCAL                  = "d1.onlylocal";
    public static final String D1_PLUGIN                      = "d1.plugin";
    /**
     * Both record loggers sit under a common "d1.record" prefix, which has no constant of its own
     * here.
     */
    public static final String D1_RECORD_FACTORY              = "d1.record.factory";
    public static final String D1_RECORD_FROM_STREAM          = "d1.record.from.stream";
    public static final String D1_SENSITIVE                   = "d1.sensitive";
    /**
     * The three service names share the "d1.service" prefix, and the same holds for the five
     * "d1.target" names below.
     */
    public static final String D1_SERVICE_ENTRY               = "d1.service.entry";
    public static final String D1_SERVICE_REGISTRY            = "d1.service.registry";
    public static final String D1_SERVICE_TRIGGER             = "d1.service.trigger";
    public static final String D1_SLOT_FACTORY                = "d1.slot.factory";
    /**
     * D1_KERNEL sits directly under "d1", between groups with deeper names.
     */
    public static final String D1_KERNEL                      = "d1.kernel";
    public static final String D1_TARGET_HSM                  = "d1.target.hsm";
    public static final String D1_TARGET_MESSAGE              = "d1.target.message";
    public static final String D1_TARGET_MONITOR              = "d1.target.monitor";
    public static final String D1_TARGET_PENDING              = "d1.target.pending";
    public static final String D1_TARGET_REGISTRY             = "d1.target.registry";
    /**
     * Handling of D1 threads.
     */
    public static final String D1_THREAD                      = "d1.thread";
    /**
     * The two timer loggers share the "d1.timer" prefix, which, like "d1.service" and "d1.target",
     * has no constant of its own.
     */
    public static final String D1_TIMER_ENTRY                 = "d1.timer.entry";
    public static final String D1_TIMER_MANAGER               = "d1.timer.manager";

    /**
     * Disabling the Ctor.
     */
    private CWellKnownLogger() {
        /* Do not use this ctr. */
    }
}

package de.lannovik.d1.signal;

import java.util.UUID;

/**
 * Following signal ids are registered and used in the internal core functions. <BR>
 * 
 *
 */
public final class CWellknownSignalIds
{
	/**
	 * Signal issued, if a target was registered within the namespace.
	 */
	public static final UUID TARGET_REGISTERED = UUID.fromString("a3506047-29f5-4241-b502-e52f5a12eb1b");
	/**
	 * Signal issued, if a target will be deregistered within the namespace.
	 */
	public static final UUID TARGET_DEREGISTERED = UUID.fromString("e9a36b0e-cc33-40f3-bb04-8c1e741c1f89");
	/**
	 * Signal issued, if a service was registered within the namespace. A service will handle
	 * commands (incoming signals).
	 */
	public static final UUID SERVICE_REGISTERED = UUID.fromString("d507d1f3-6730-4946-8a4c-2597f5a0591d");
	/**
	 * Signal issued, if a service will be deregistered within the namespace.
	 */
	public static final UUID SERVICE_DEREGISTERED = UUID.fromString("25cc9303-0c56-4c3a-a6cb-4c9156cf9258");
	/**
	 * Signal issued, if a service observer was registered within the namespace. A service will
	 * handle notifications (outgoing signals).
	 */
	public static final UUID SERVICE_OBSERVER_REGISTERED = UUID.fromString("a534be73-268c-4b96-8d13-10f0c20d2439");
	/**
	 * Signal issued, if a service observer will be deregistered within the namespace.
	 */
	public static final UUID SERVICE_OBSERVER_DEREGISTERED = UUID.fromString("21530c98-2c5c-4526-a4d1-e84d1ece73f1");
	/**
	 * Signal issued, if a service was triggert, but has no observer entries
	 */
	public static final UUID SERVICE_TRIGGERERD_BUT_NO_OBSERVER = UUID.fromString("6d845d14-6e00-4c0c-8daa-32d2935e3677");
	/**
	 * Signal issued, if a namespace was startet.
	 */
	public static final UUID NAMESPACE_STARTED = UUID.fromString("8f30e473-c951-4fa8-85db-80116772adc2");

	/**
	 * Signal issued, if a namespace was requested to stop all kernels and pools within. In this
	 * phase every kernel and pool processing pending work. In this step the Kernels and the Pools
	 * can veto against the shutdown, they can log the status and specific messages using the
	 * severity, which had to be set in the start request. This signal issued against every kernel or
	 * pool, so it does not meen anything, that this signal is not cought be counterpart. <BR>
	 */
	public static final UUID NAMESPACE_REQUEST_SHUTDOWN = UUID.fromString("752a0c82-90d0-4544-bfb0-45e3c7c46c0e");

	/**
	 * Signal issued from every component inside the namespace, which is working on shutdown, but
	 * should not be terminated. This signal cancels the shutdown.
	 */
	public static final UUID NAMESPACE_PROHIBIT_SHUTDOWN = UUID.fromString("23fcf031-d9f2-4bd7-a4f3-4eddcf9d22b5");

	/**
	 * Signal issued from every component inside the namespace, which is working on shutdown and this
	 * signal should terminated now. That means, that there are no pending tasks and there is no
	 * reason to keep alive. This signal does not stop the shutdown.
	 */
	public static final UUID NAMESPACE_PROCEED_SHUTDOWN = UUID.fromString("ba6e6920-f44f-4b8c-a8a6-8614edcb47d8");

	/**
	 * Signal issued, if the shutdown of a namespace is stopped.
	 */
	public static final UUID NAMESPACE_STOP_SHUTDOWN = UUID.fromString("ef73cc6f-7d36-4373-a003-c90b8708194f");

	/**
	 * Signal issued, if a namespace shuts down.
	 */
	public static final UUID NAMESPACE_SHUTDOWN = UUID.fromString("05cec5ba-4020-4560-8272-d825ebbb0109");

	/**
	 * Signal issued from every component, which unregister itself from namespace.
	 */
	public static final UUID NAMESPACE_DEREGISTERED = UUID.fromString("300ccd9a-9c8a-4a99-8a07-a881f2f7d5de");
	/**
	 * Signal issued, if a pool was 'initialized', but is not opened for use.
	 */
	public static final UUID POOL_INIT = UUID.fromString("2b85fb6c-c7e2-45d2-bfe8-275cc6775ac6");
	/**
	 * Signal issued, if a pool was created (and borrowed), but is not released.
	 */
	public static final UUID POOL_CREATE = UUID.fromString("6b957220-f4f2-45c5-acb3-d69344ed989a");
	/**
	 * Signal issued, if a pool from the pool was borrowed.
	 */
	public static final UUID POOL_BORROW = UUID.fromString("75cad8e0-ddee-489b-9ad6-b24522e1fbec");
	/**
	 * Signal issued, if a pool was released back to the pool. The object is reset and will be used.
	 * The object is not exported to kernels.
	 */
	public static final UUID POOL_RELEASE = UUID.fromString("05e0853a-ed1d-4fd5-b4b9-472be476d7a2");
	/**
	 * Signal issued, if a pool was marked to be dropped. The object is not reset and will not be
	 * used again, it will be destroyed.
	 */
	public static final UUID POOL_DROP = UUID.fromString("82bf7a24-4d36-4b21-855a-5f9a421f708d");
	/**
	 * Signal issued, if a kernel was started
	 */
	public static final UUID KERNEL_STARTED = UUID.fromString("e582084c-33ca-4c7f-9241-8cf1c05e365f");
	/**
	 * Signal issued, if a timer-id was registered
	 */
	public static final UUID TIMER_REGISTERED = UUID.fromString("4ce70206-67e6-4a29-999b-135169b0b9f6");
	/**
	 * Signal issued, if a timer-id was deregistered
	 */
	public static final UUID TIMER_DEREGISTERED = UUID.fromString("f433f2ef-edfe-4b35-b61e-db0874396f17");

	/**
	 * Signal issued with parameter signal key = id, if a timer-id was triggered
	 */
	public static final UUID TIMER_TRIGGERD = UUID.fromString("e74a030c-cae6-45b1-8cfa-21a3abf18860");

	/**
	 * Signal issued with parameter signal key = id, if a queue was registered
	 */
	public static final UUID QUEUE_REGISTERED = UUID.fromString("dc8ee16d-2363-4d30-bbb8-eaa17fe1024c");

	/**
	 * Signal issued with parameter signal key = id, if a queue was deregistered
	 */
	public static final UUID QUEUE_DEREGISTERED = UUID.fromString("41399907-f718-4ae8-af8b-39fbd959732c");

	/**
	 * The UUIDs below are matched by equality as map keys in the signal registry, so a listener
	 * registered under one only receives signals sent with that same value. Changing a value
	 * breaks every listener or sender that still uses the old one. Two constants with equal values
	 * would deliver to each other's listeners. The private constructor keeps this a holder of
	 * constants that is never instantiated.
	 */
	private CWellknownSignalIds()
	{}
}

/*
 * Creates one service registry per namespace, giving it a new cookie that carries the namespace,
 * the dispatcher, the signal registry and the message database held by the factory. The factory
 * validates itself on construction, and createServiceRegistry returns null when it is not valid.
 * Each new registry preloads its services before it is returned.
 */
package de.lannovik.d1.services.impl;

import de.lannovik.d1.factory.impl.CFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.db.IRecordDatabase;
import de.lannovik.d1.services.ISendMessage;
import de.lannovik.d1.services.IServiceRegistry;
import de.lannovik.d1.services.IServiceRegistryFactory;
import de.lannovik.d1.signal.ISignalRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a Service Registry
 */
public final class CServiceRegistryFactory extends CFactory implements IServiceRegistryFactory {

	private static final Logger LOG = LoggerFactory.getLogger("d1.service.registry");

	private final IRecordDatabase mMessageDatabase;

	/**
	 * Initializes the Factory
	 * 
	 * @param aMessageDatabase
	 *            the message database
	 */
	public CServiceRegistryFactory(final IRecordDatabase aMessageDatabase) {
		mMessageDatabase = aMessageDatabase;
		// The result of validate() is what isValid() checks later; when it fails,
		// createServiceRegistry returns null.
		validate();
	}

	@Override
	public IServiceRegistry createServiceRegistry(INamespace aNamespace, final ISendMessage aDispatcher, final ISignalRegistry aSignalRegistry) {
		CServiceRegistry reg = null;

		if (isValid()) {
			final CCookie cc = new CCookie(aNamespace);

			cc.setDispatcher(aDispatcher);
			cc.setSignalRegistry(aSignalRegistry);
			cc.setMessageDb(mMessageDatabase);

			// A missing database only produces a warning, and the registry is built anyway.
			if (mMessageDatabase == null) {
				LOG.warn("MessageDatabase is null.");
			}

			reg = new CServiceRegistry(cc);

			// Preload services

			LOG.info("Create ServiceRegistry for Namespace {}.", aNamespace.getNID());
			
			LOG.debug("Preload Servives...");
			
			// Runs before the registry is returned, so the caller gets it with its services
			// already loaded.
			reg.preloadServices();
			
			LOG.info("Services loaded: {}.", reg.size());
		}

		return reg;
	}
}

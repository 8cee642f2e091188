/*
 * Builds CHsm instances and hands them shared services: the name database and, when a message
 * logger factory was supplied, a factory-wide message logger plus loggers per owner. create
 * returns null instead of a machine when the inherited validity check fails.
 */
package de.lannovik.d1.hsm.impl;

import de.lannovik.d1.factory.impl.CFactory;
import de.lannovik.d1.hsm.IHsm;
import de.lannovik.d1.hsm.IHsmFactory;
import de.lannovik.d1.message.logger.IMessageLogger;
import de.lannovik.d1.message.logger.IMessageLoggerFactory;
import de.lannovik.d1.namedb.INameDb;

public final class CHsmFactory extends CFactory implements IHsmFactory {

	private final INameDb mNameDb;

	private final IMessageLoggerFactory mMessageLoggerFactory;

	private IMessageLogger mMessageLogger = null;

	public CHsmFactory(final INameDb aNameDb, final IMessageLoggerFactory aMessageLoggerFactory) {

		this.mNameDb = aNameDb;
		this.mMessageLoggerFactory = aMessageLoggerFactory;

		// Without a logger factory, mMessageLogger stays null and createMessageLogger returns
		// null, so registries get no logger from here.
		if (this.mMessageLoggerFactory != null) {
			this.mMessageLogger = this.mMessageLoggerFactory.createLogger(this.getClass());
		}

		this.validate();
	}

	@Override
	public IHsm create(final String aName, final Object aOwnerOrLogger) {

		IHsm result = null;

		// Machines are built only while the inherited isValid reports true.
		if (this.isValid()) {

			result = new CHsm(this, aName, aOwnerOrLogger);

			CConstants.LOG.info("create HSM {}.", aName);
		}

		return result;
	}

	public IMessageLogger createMessageLogger(final Object aOwnerOrLogger) {

		if (this.mMessageLoggerFactory != null) {

			return this.mMessageLoggerFactory.createLogger(aOwnerOrLogger);
		}

		return null;
	}

	IMessageLogger getMessageLogger() {

		return this.mMessageLogger;
	}

	INameDb getNameDb() {

		return this.mNameDb;
	}

}

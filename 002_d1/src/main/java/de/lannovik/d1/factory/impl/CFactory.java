package de.lannovik.d1.factory.impl;

import de.lannovik.d1.basics.IDismissible;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CFactory implements IDismissible {

	private static final Logger LOG = LoggerFactory.getLogger("d1.factory");

	/**
	 * An instance starts invalid; a subclass must call validate before isValid returns true.
	 */
	private final AtomicBoolean mValid = new AtomicBoolean(false);

	protected CFactory() {
		LOG.info("--------- {} 0", getClass().getSimpleName());
	}

	/**
	 * After a call of this method this instance is invalid!
	 *
	 */
	@Override
	public void dismiss() {
		// Only the first dismiss after validate logs; further calls do nothing.
		if (mValid.get()) {
			mValid.set(false);
			LOG.info("--------- {} 0", getClass().getSimpleName());
		}
	}

	/**
	 * Helper method to check validity of this instance.
	 *
	 * @return true if this instance is active.
	 */
	protected final boolean isValid() {
		// Every call on an invalid instance logs a warning.
		boolean valid = mValid.get();
		if (!valid) {
			LOG.warn("{} has been dismissed.", getClass().getSimpleName());
		}
		return valid;
	}

	/**
	 * Marks this instance as valid.
	 */
	protected final void validate() {
		boolean valid = mValid.get();
		if (!valid) {
			mValid.set(true);
			LOG.info("--------- {} 1", getClass().getSimpleName());
		}
	}

}

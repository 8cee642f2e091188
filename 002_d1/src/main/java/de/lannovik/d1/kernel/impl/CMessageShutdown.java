package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

/**
 * ID of the kernel shutdown message.
 */
public final class CMessageShutdown {
	/**
	 * This is the record ID of the notification that shutdown() sends to the kernel target.
	 */
	public static final IId ID = CIdFactory.create("7f6c148d-e653-4ac4-9b67-21c38b5e2ac3"); //$NON-NLS-1$
	private CMessageShutdown() {}
}

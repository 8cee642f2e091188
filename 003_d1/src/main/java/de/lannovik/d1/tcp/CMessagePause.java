package de.lannovik.d1.tcp;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

/**
 * Message ID to pause a while.
 */
public final class CMessagePause {

    /**
     * This is a fixed ID, so every sender and receiver must use this exact string.
     */
    public static final IId ID = CIdFactory.create("8d2c1342-9aab-480e-ba89-1bc10f0c97d6");

    private CMessagePause() {
	// constants
    }
}

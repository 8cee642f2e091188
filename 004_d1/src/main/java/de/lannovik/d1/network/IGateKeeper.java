package de.lannovik.d1.network;

import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.result.CResult;

/**
 * the gate keeper is able to decide whether a message must be accepted or
 * rejected.
 */
public interface IGateKeeper
{
    /**
     * a message is received by the network layer and submitted to the gate keeper
     */
    public CResult checkMessage(final int aConnectionId, final CEnvelope aEnv, final CRecord aRec);
}

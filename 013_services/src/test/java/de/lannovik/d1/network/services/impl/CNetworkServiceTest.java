/*
 * Runs node A as a child JVM and node B in this JVM through CTwoNodes and sends ECHO from B's
 * target to the network service twice. The first send must come back with result code 0 and be
 * counted once on A; A then removes its observer, so the second send must not show up as a second
 * count within five seconds.
 */
package de.lannovik.d1.network.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.network.services.api.CNetworkServiceHelperFactory;
import de.lannovik.d1.record.CRecord;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job S1: a service offered on node A is used from node B; the answer reaches B; once A has
 * removed its observer, requests no longer reach it.
 */
class CNetworkServiceTest {

    @TempDir
    File mDir;

    @Test
    void serviceOnAUsedFromB() throws Exception {
        try (CTwoNodes nodes = new CTwoNodes(mDir)) {
            assertNotNull(nodes.mAllowed.poll(60, TimeUnit.SECONDS));
            // A's log of the registration in namespace NETSRVREG is awaited so the first send does
            // not go out before the service is registered.
            assertTrue(nodes.mA.waitForLog("to service Echo in namespace NETSRVREG", 10));
            send(nodes);
            assertEquals(0, nodes.mAnswers.poll(30, TimeUnit.SECONDS));
            assertTrue(nodes.mA.waitForLog("Echo received 1", 1));
            assertTrue(nodes.mA.waitForLog("from SID ECHO", 10));
            send(nodes);
            assertFalse(nodes.mA.waitForLog("Echo received 2", 5));
        }
    }

    private static void send(final CTwoNodes aNodes) throws Exception {
        // The envelope names B's target as sender and asks for an answer, so the reply reaches the
        // ECHO handler CTwoNodes installed, which puts its result code into mAnswers.
        final CEnvelope env = new CEnvelope();
        env.setSender(aNodes.mTarget.getAddress());
        env.setWantAnswer(true);
        CNetworkServiceHelperFactory.getHelper().sendToNetworkService(env, new CRecord(CEchoPlugIn.ECHO));
    }
}

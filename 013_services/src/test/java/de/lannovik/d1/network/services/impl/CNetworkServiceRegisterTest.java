package de.lannovik.d1.network.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job S2: the register on node A announces itself on A and to node B; both helpers announce
 * SendAllowed for A.
 */
class CNetworkServiceRegisterTest {

    @TempDir
    File mDir;

    @Test
    void registerIsAnnounced() throws Exception {
        try (CTwoNodes nodes = new CTwoNodes(mDir)) {
            assertEquals(nodes.mNodeA, nodes.mAllowed.poll(60, TimeUnit.SECONDS));
            assertTrue(nodes.mA.waitForLog("Network Service Register detected on node " + nodes.mNodeA, 10));
            assertTrue(nodes.mA.waitForLog("SendAllowed " + nodes.mNodeA, 10));
        }
    }
}

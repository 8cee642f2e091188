package de.lannovik.d1.tcp;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.impl.CTarget;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test target in a namespace of the in-JVM kernel: keeps every message it gets, sends requests and
 * waits for their answers. Also makes nodes with the TCP and network plug-ins and free ports.
 */
public final class CProbe extends CTarget {

  private final BlockingQueue<CMessage> mIn = new LinkedBlockingQueue<>();
  private final List<CMessage> mKept = new ArrayList<>();

  public CProbe(final IKernel aKernel, final IId aNID) throws CException {
    addMessageHandler(null, (aEnv, aRec) -> mIn.add(new CMessage(aEnv, aRec)));
    aKernel.getNamespaceRegistry().getNamespace(aNID).getTargetRegistry().registerTarget(this);
  }

  /**
   * The first answer (or other message) with this record ID, kept or arriving within the seconds;
   * null after them.
   */
  public CMessage await(final IId aID, final boolean aAnswer, final long aSeconds) throws InterruptedException {
    final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(aSeconds);
    CMessage msg = null;
    do {
      if (msg != null) {
        mKept.add(msg);
      }
      for (final CMessage kept : mKept) {
        if (kept.getFirstRecord().getId().equals(aID) && (kept.getEnvelope().isAnswer() == aAnswer)) {
          mKept.remove(kept);
          return kept;
        }
      }
    } while ((msg = mIn.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null);
    return null;
  }

  /**
   * Sends the request and returns its answer (null if none within 30 s).
   */
  public CMessage call(final CEnvelope aEnv, final CRecord aRec) throws Exception {
    sendRequest(aEnv, aRec);
    return await(aRec.getId(), true, 30);
  }

  public static int freePort() throws IOException {
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return s.getLocalPort();
    }
  }

  /**
   * A node with the TCP and network plug-ins (TCP first).
   */
  public static CTestNode node(final File aDir, final String aNodeId) throws IOException {
    return new CTestNode(aDir, aNodeId).plugIn("003_d1-1.0", "de.lannovik.d1.module.tcp.CModuleTcp")
      .plugIn("004_d1-1.0", "de.lannovik.d1.module.network.CModule");
  }
}

package de.lannovik.d1.module.monitorapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.monitor.CRecordMonitorAddPanel;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.impl.CTarget;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MONITOR_ADD_PANEL is a service only by this plug-in's recorddb.xml: a notification sent to it
 * before anyone observes it is kept and handed to the first observer.
 */
class CServiceBeforeObserverTest {

	@TempDir
	File mDir;

	@Test
	void notificationReachesFirstObserver() throws Exception {
		final IKernel kernel = new CTestNode(mDir, UUID.randomUUID().toString())
				.plugIn("008_d1-1.0", CModuleMonitorApi.class.getName()).start();
		try {
			// created after the plug-in read its records, as the monitor frame does
			kernel.getNamespaceRegistry().createAndRegisterNamespace(CWellKnownNID.MONITOR);
			final CRecord rec = CRecordMonitorAddPanel.create();
			CRecordMonitorAddPanel.setParamTabname(rec, "Early");
			kernel.sendNotification(new CEnvelope(CRecordMonitorAddPanel.getNID()), rec);

			final BlockingQueue<String> got = new ArrayBlockingQueue<String>(1);
			CRecordMonitorAddPanel.getNamespace().getTargetRegistry().registerTarget(new CTarget() {
				{
					addMessageHandler(CRecordStartTarget.ID, (aEnv, aRec) -> CRecordMonitorAddPanel.addObserver(this));
					addMessageHandler(CRecordMonitorAddPanel.ID,
							(aEnv, aRec) -> got.add(CRecordMonitorAddPanel.getParamTabname(aRec, null)));
				}
			});
			assertEquals("Early", got.poll(10, TimeUnit.SECONDS));
		} finally {
			kernel.shutdown();
		}
	}
}

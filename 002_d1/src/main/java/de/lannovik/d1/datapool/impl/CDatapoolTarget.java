package de.lannovik.d1.datapool.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.datapool.IDatapoolRecord;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.CRecordNotifyDatapoolValueChanged;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.target.listener.IListenerRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * D1 Datapool.
 */
final class CDatapoolTarget extends CTarget {

	private static final Logger LOG = LoggerFactory.getLogger("d1.datapool");

	private static final int HASHMAP_SIZE = 10;

	/**
	 * Lookups build a new CDatapoolKey for each call, so they rely on the key's equality to find
	 * the id stored earlier.
	 */
	private final Map<CDatapoolKey, UUID> mListeners = new HashMap<CDatapoolKey, UUID>(HASHMAP_SIZE);
	private IListenerRegistry mListenerRegistry;

	/**
	 * Erzeugt ein Target für das Datenpool.
	 */
	CDatapoolTarget() {
		addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {

			/**
			 * @see de.lannovik.d1.target.IMessageHandler#handleMessage(de.lannovik.d1.message.CEnvelope,
			 *      de.lannovik.d1.record.CRecord)
			 */
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// The listener registry is only assigned here, when the start message is handled.
				// addListener, notifyListeners and removeListener all dereference it, so they must
				// not run before this target has been started.
				mListenerRegistry = getNamespace().getKernel().getListenerRegistry();
				aEnvelope.setResult(null);
				return true;
			}

		});
	}

	/**
	 * Meldet einen Datenpool-Ereignis-Hörer an.
	 *
	 * @param aPath
	 *            Pfad, in dem ein Ereignis geschehen muss.
	 * @param aKey
	 *            Schlüssel, für den ein Ereignis eintreten muss.
	 * @param aObserver
	 *            der Empfänger des Ereignisses.
	 */
	synchronized void addListener(final String aPath, final String aKey, final ITargetAddress aObserver) {
		CDatapoolKey key = new CDatapoolKey(aPath, aKey);
		// Each path/key pair gets one UUID, and it is reused, so all observers of the same pair
		// share one registry entry. An id is never removed from this map, even after its last
		// observer is deregistered.
		UUID listenerId = mListeners.get(key);
		if (listenerId == null) {
			listenerId = UUID.randomUUID();
			mListeners.put(key, listenerId);
		}
		mListenerRegistry.registerListener(listenerId, aObserver);
	}

	/**
	 * Benachrichtigt einen Datenpool-Ereignis-Hörer.
	 *
	 * @param aRecord
	 *            der geänderte Datensatz.
	 * @param aObserver
	 *            der Empfänger des Ereignisses.
	 */
	synchronized void notifyListener(final IDatapoolRecord aRecord, final ITargetAddress aObserver) {
		try {
			// Benachrichtigung des Hörers
			CEnvelope env = new CEnvelope(aObserver);
			CRecord rec = new CRecord(CRecordNotifyDatapoolValueChanged.ID);

			CRecordNotifyDatapoolValueChanged.setParamPath(rec, aRecord.getPath());
			CRecordNotifyDatapoolValueChanged.setParamKey(rec, aRecord.getKey());
			CRecordNotifyDatapoolValueChanged.setParamValue(rec, aRecord.getValue());
			CRecordNotifyDatapoolValueChanged.setParamDescription(rec, aRecord.getDescription());

			sendNotification(env, rec);
		} catch (CException e) {
			// Only CException is caught; any other exception propagates and ends the loop in
			// notifyListeners.
			LOG.warn("Datapool: Can't send data pool notification, Error on send: {}", e.getMessage());
		}
	}

	/**
	 * Benachrichtigt alle Hörer über ein Ereignis.
	 *
	 * @param aRecord
	 *            der geänderte Datensatz.
	 */
	synchronized void notifyListeners(final IDatapoolRecord aRecord) {
		// Alle Hörer ermitteln, welche für das Ereignis eingetragen sind
		CDatapoolKey key = new CDatapoolKey(aRecord.getPath(), aRecord.getKey());
		UUID listenerId = mListeners.get(key);
		if (listenerId != null) {
			ITargetAddress[] observers = mListenerRegistry.getListeners(listenerId);
			// Für jeden Hörer ein Ereignis senden
			for (ITargetAddress ta : observers) {
				// A failing send is logged per observer, so the other observers are still
				// notified. The nested synchronized call reenters the lock this thread already
				// holds.
				notifyListener(aRecord, ta);
			}
		}
	}

	/**
	 * Entfernt den Hörer für die gegebene Adresse von dem Pfad, Schlüssel-Paar.
	 *
	 * @param aKey
	 *            der Pfad/Schlüssel des Datenpools.
	 * @param aObserver
	 *            die Adresse, die zu entfernen ist.
	 */
	synchronized void removeListener(final CDatapoolKey aKey, final ITargetAddress aObserver) {
		UUID listenerId = mListeners.get(aKey);
		// An unknown path/key pair is ignored.
		if (listenerId != null) {
			mListenerRegistry.deregisterListener(listenerId, aObserver);
		}
	}

}

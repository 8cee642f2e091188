/*
 * Wraps one TCP socket as a message-driven target. The start message records the local and remote
 * addresses, wraps the socket streams (through a stream hook when the cookie supplies a factory)
 * and launches a reader thread. That thread sleeps while paused; after a start-receiving message
 * it forwards every chunk read from the socket to the sender of that message. Send messages write
 * through the same filtered output stream. The flags mStop and mPaused are shared between the
 * message handlers and the reader thread, and the start message must come first because it creates
 * the streams both sides use.
 */
package de.lannovik.d1.tcp.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.CRecordDismiss;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.namedb.ITargetNameDb;
import de.lannovik.d1.network.CRecordDataForRemote;
import de.lannovik.d1.network.CRecordDataFromRemote;
import de.lannovik.d1.network.CRecordNotifyConnectionClosed;
import de.lannovik.d1.network.CRecordNotifyConnectionOpened;
import de.lannovik.d1.network.CRecordStartReceiving;
import de.lannovik.d1.network.CRecordStopReceiving;
import de.lannovik.d1.network.EConnectionType;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.streamhook.IStreamHook;
import de.lannovik.d1.streamhook.IStreamHookFactory;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.util.CUtilUuid;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable is implemented so the target itself is the body of the reader thread started by the
 * start handler.
 */
final class CTargetTcpConnection extends CTarget implements Runnable {
	private static final Logger LOG = LoggerFactory.getLogger("tcp.connection");

	private static final EConnectionType TYPE = EConnectionType.TCP;
	/**
	 * Milliseconds the reader thread sleeps on each loop pass while receiving is paused.
	 */
	private static final int SLEEP_TIME = 100;

	/**
	 * Size of the single shared read buffer; one read yields at most this many bytes.
	 */
	private final int aBufSize = 270000;

	private final int mCosts;
	private final CCookie mCookie;
	private ITargetAddress mDataReceiver = null;
	private InputStream mFilterIn;
	private OutputStream mFilterOut;
	private final UUID mId;

	private final String mIdString;
	private final boolean mIsIncoming;

	private String mLocalAddress;
	private BufferedInputStream mInputStream;
	private BufferedOutputStream mOutputStream;
	private final ITargetAddress mOwner;

	private IStreamHook mHookRegistry;
	/**
	 * Starts true, so nothing is read from the socket until a start-receiving message names a
	 * receiver.
	 */
	private final AtomicBoolean mPaused = new AtomicBoolean(true);
	private String mRemoteAddress;
	private final AtomicBoolean mRunning = new AtomicBoolean();
	private final Socket mSocket;
	/**
	 * Set by close, by a failed send and by the reader on end of stream or error; the reader loop
	 * ends once it is true.
	 */
	private final AtomicBoolean mStop = new AtomicBoolean();
	private final byte[] mBuffer;
	private Thread mThread;
	private UUID mTransactionId;
	private String mUsage = "UNKNOWN";

	CTargetTcpConnection(final CCookie aCookie, final Socket aSocket, final boolean aIsIncoming, final ITargetAddress aOwner, final String aUsage,
			final int aCosts) throws IOException {
		super();

		mCookie = aCookie;
		mSocket = aSocket;
		mIsIncoming = aIsIncoming;
		mOwner = aOwner;
		mUsage = aUsage;
		mCosts = aCosts;

		mId = UUID.randomUUID();
		mIdString = CUtilUuid.toString(mId);

		mBuffer = new byte[aBufSize];

		// Start method
		addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {

				// Setting name in name-db
				final ITargetNameDb targetNameDb = getKernel().getNameDb().getTargetNameDb();
				targetNameDb.putName(CTargetTcpConnection.this.getAddress(), "TCP-Connection");

				mRemoteAddress = mSocket.getInetAddress().toString() + ":" + mSocket.getPort();
				mLocalAddress = mSocket.getLocalAddress().toString() + ":" + mSocket.getLocalPort();

				final IStreamHookFactory factory = mCookie.getStreamHookFactory();
				if (factory != null) {
					mHookRegistry = factory.createHook();
				} else {
					mHookRegistry = null;
				}

				// Get streams
				final InputStream is = mSocket.getInputStream();
				mInputStream = new BufferedInputStream(is);
				// The hook stream wraps the buffered stream, so filtering sits between the buffer
				// and this target; all later reads and writes use mFilterIn and mFilterOut, never
				// the raw buffered streams.
				if (mHookRegistry != null) {
					mFilterIn = mHookRegistry.createInputStream(mInputStream);
				} else {
					mFilterIn = mInputStream;
				}

				final OutputStream os = mSocket.getOutputStream();
				mOutputStream = new BufferedOutputStream(os);
				if (mHookRegistry != null) {
					mFilterOut = mHookRegistry.createOutputStream(mOutputStream);
				} else {
					mFilterOut = mOutputStream;
				}

				// Start Thread to read data from Tcp
				mStop.set(false);
				mThread = new Thread(CTargetTcpConnection.this, "TcpConnection-" + mIdString);
				mThread.start();
				aEnvelope.setResult(null);

				return true;
			}
		});

		// SEND Method
		addMessageHandler(CRecordDataForRemote.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				final byte[] bb = CRecordDataForRemote.getParamData(aRecord, null);

				// Missing or empty data is answered with result code 1000 without touching the
				// socket.
				if ((bb == null) || (bb.length == 0)) {
					final String txt = "Can't send 0 bytes.";
					LOG.error("Can't send 0 bytes.");
					aEnvelope.setResult(1000, txt);
					return true;
				}

				try {
					sendInternal(bb);
					aEnvelope.setResult(null);
				} catch (final Exception e) {
					final InetAddress inetAddress = mSocket.getInetAddress();
					final int port = mSocket.getPort();
					LOG.error("Can't write to socket {}:{}: {}", inetAddress, port, e.getMessage());
					// A failed write answers code 38 and closes the socket, which also makes the
					// reader thread's pending read fail, so the thread ends and sends the closed
					// notification.
					aEnvelope.setResult(38, "Socket Closed");
					mStop.set(true);
					close();
				}

				return true;
			}
		});

		// Start receiving message
		addMessageHandler(CRecordStartReceiving.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// The sender becomes the receiver of all later incoming data; a second
				// start-receiving message replaces the earlier receiver.
				mDataReceiver = aEnvelope.getSender();
				mPaused.set(false);
				aEnvelope.setResult(null);
				return true;
			}
		});

		// Stop receiving message
		addMessageHandler(CRecordStopReceiving.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// Takes effect only at the reader's next loop pass; a read already blocked still
				// forwards its data.
				mPaused.set(true);
				aEnvelope.setResult(null);
				return true;
			}
		});

		// Dismiss
		addMessageHandler(CRecordDismiss.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				close();
				aEnvelope.setResult(null);
				return true;
			}
		});

	}

	/**
	 * The stop flag is set before closing so the reader exits once its blocked read fails; the
	 * isClosed check makes repeated calls (dismiss after a failed send) log and close only once.
	 */
	protected void close() {
		mStop.set(true);
		if (mSocket.isClosed() == false) {
			final InetAddress inetAddress = mSocket.getInetAddress();
			final int port = mSocket.getPort();
			LOG.debug("Close connection socket for {}:{}.", inetAddress, port);

			try {
				mSocket.close();
				LOG.info("Connection socket for {}:{} closed.", inetAddress, port);
			} catch (final IOException e) {
				LOG.info("Error on closing Connection socket for {}:{}.", inetAddress, port, e);
			}
		}
	}

	UUID getId() {
		return mId;
	}

	private OutputStream getOutputStream() {
		return mFilterOut;
	}

	public String getRemoteAddress() {
		return mRemoteAddress;
	}

	private boolean isClosed() {
		return mSocket.isClosed();
	}

	/**
	 * Runs on the reader thread after the loop ends, carrying the same connection id and addresses
	 * as the opened notification so listeners can pair them.
	 */
	private void notifyClosed() {
		final ITargetAddress adr = getAddress();

		try {
			final IId nid = CRecordNotifyConnectionClosed.getNID();
			final CEnvelope env = new CEnvelope(nid);
			env.setTransactionId(mTransactionId);

			final CRecord rec = CRecordNotifyConnectionClosed.create();
			CRecordNotifyConnectionClosed.setParamConnectionId(rec, mId);
			CRecordNotifyConnectionClosed.setParamTargetAddress(rec, adr);
			CRecordNotifyConnectionClosed.setParamLocalAddress(rec, mLocalAddress);
			CRecordNotifyConnectionClosed.setParamRemoteAddress(rec, mRemoteAddress);
			CRecordNotifyConnectionClosed.setParamConnectionType(rec, TYPE.toString());
			CRecordNotifyConnectionClosed.setParamIncoming(rec, mIsIncoming);
			CRecordNotifyConnectionClosed.setParamOwner(rec, mOwner);
			CRecordNotifyConnectionClosed.setParamUsage(rec, mUsage);
			sendNotification(env, rec);

			mTransactionId = null;
		} catch (final CException e) {
			LOG.warn("Error sending CRecordNotifyConnectionClosed: {}", e.getCombinedText());
		}

	}

	/**
	 * Besides the fields shared with the closed notification, this one also carries the connection
	 * costs passed to the constructor.
	 */
	private void notifyOpened() {
		final ITargetAddress adr = getAddress();

		try {
			final IId nid = CRecordNotifyConnectionOpened.getNID();
			final CEnvelope env = new CEnvelope(nid);
			env.setTransactionId(mTransactionId);

			final CRecord rec = CRecordNotifyConnectionOpened.create();
			CRecordNotifyConnectionOpened.setParamConnectionId(rec, mId);
			CRecordNotifyConnectionOpened.setParamTargetAddress(rec, adr);
			CRecordNotifyConnectionOpened.setParamLocalAddress(rec, mLocalAddress);
			CRecordNotifyConnectionOpened.setParamRemoteAddress(rec, mRemoteAddress);
			CRecordNotifyConnectionOpened.setParamConnectionType(rec, TYPE.toString());
			CRecordNotifyConnectionOpened.setParamIncoming(rec, mIsIncoming);
			CRecordNotifyConnectionOpened.setParamOwner(rec, mOwner);
			CRecordNotifyConnectionOpened.setParamUsage(rec, mUsage);
			CRecordNotifyConnectionOpened.setParamCosts(rec, mCosts);

			sendNotification(env, rec);

			mTransactionId = null;
		} catch (final CException e) {
			LOG.error("Error sending CRecordNotifyConnectionOpened: {}", e.getCombinedText());
		}
	}

	@Override
	public void run() {
		LOG.debug("TcpConnection started: {}", toString());
		mRunning.set(true);
		// Sent from the reader thread before any read, so listeners learn of the connection even
		// while it stays paused.
		notifyOpened();

		// A blocked read does not see mStop. Only closing the socket ends it, through a
		// SocketException, or the peer's end of the stream.
		while (mStop.get() == false) {
			if (mPaused.get()) {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (final InterruptedException e) {
				}
				continue;
			}

			try {
				final int bytesRead = mFilterIn.read(mBuffer);
				// A read of 0 bytes neither forwards nor stops; the loop simply tries again.
				if (bytesRead > 0) {
					// Only the bytes read are copied, e.g. 1500 bytes into a new 1500-byte array,
					// so the next read can reuse mBuffer without altering data already sent on.
					final byte[] data = new byte[bytesRead];
					System.arraycopy(mBuffer, 0, data, 0, bytesRead);
					sendDataFromRemote(data);
				} else if (bytesRead < 0) {
					LOG.debug("End of stream {}", toString());
					mStop.set(true);
				}
			} catch (final SocketException e) {
				LOG.debug("Socket closed {} {}", toString(), e.getMessage());
				mStop.set(true);
			} catch (final Exception e) {
				LOG.error("Exception reading from Tcp: {} {}", toString(), e.getMessage());
				mStop.set(true);
			}
		}

		mRunning.set(false);
		LOG.debug("TcpConnection stopped: {}", toString());
		// Cleared before notifying, so the thread field no longer refers to a thread that is about
		// to end.
		mThread = null;
		notifyClosed();
	}

	private void sendDataFromRemote(final byte[] aData) throws CException {
		// Addressed to whichever target sent the last start-receiving message; logging is disabled
		// on the envelope because it fires once for every chunk read.
		final CEnvelope env = new CEnvelope(mDataReceiver);
		env.disableLog();

		final CRecord rec = CRecordDataFromRemote.create();
		CRecordDataFromRemote.setParamData(rec, aData);

		sendNotification(env, rec);
	}

	/**
	 * Checks the socket first so a closed connection fails with code 38 instead of a stream error.
	 */
	protected void sendInternal(final byte[] aData) throws Exception {
		if (isClosed()) {
			throw new CException(38).append("Socket closed.");
		}

		final OutputStream os = getOutputStream();
		os.write(aData);
		// Flushing on every call pushes the bytes out of the BufferedOutputStream at once instead
		// of waiting for the buffer to fill.
		os.flush();
	}

	/**
	 * The text combines the connection id with local and remote addresses and is used in every
	 * reader-thread log line.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(200);
		sb.append("TcpConnection ");
		sb.append(' ');
		sb.append(mIdString);
		sb.append(' ');
		sb.append(mLocalAddress);
		sb.append("<-->");
		sb.append(mRemoteAddress);

		return sb.toString();
	}
}

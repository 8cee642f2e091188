/*
 * Central state of the sequence monitor view. It owns one signal registry shared by the tab list
 * and the node list, and reads display settings from the datapool section
 * "plugin/D1MonitorPlugInSequences" at construction. Pause, resume and scroll-to-end changes are
 * announced through that registry. The controller and panel width are set afterwards by setters
 * and stay null and 0 until then.
 */
package de.lannovik.d1.monitor.sequence.model.impl;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.monitor.sequence.impl.CController;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabRecordList;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.signal.impl.CSignalFactory;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class CModel {

	/**
	 * Fixed namespace ID returned by getNID and used to look up the namespace in the kernel's
	 * registry.
	 */
	private static final IId NAMESPACE = CWellKnownNID.MONITOR;

	private CController mController;

	private final IDatapool mDatapool;

	/**
	 * The four settings fields get their real values from the datapool in the constructor; these
	 * initializers only hold before that.
	 */
	private boolean mDebugPaint = false;

	private int mHorizontalLineEvery = 1;

	private final CNodeList mNodeList;

	private final IKernel mKernel;

	private final JComponent mMainPanel;

	private int mPanelWidth = 0;

	private boolean mPaused = false;

	private boolean mScrollToEnd = true;

	private boolean mShowPaintCounter = false;

	private final ISignalRegistry mSignalRegistry;

	private final CTabRecordList mTabs;

	public CModel(final IKernel aKernel, final JComponent aMainPanel) {
		mKernel = aKernel;
		mMainPanel = aMainPanel;
		// The registry must exist before the tab list and node list are built, since both receive
		// it and the node list registers itself as a listener on it.
		mSignalRegistry = CSignalFactory.createSignalRegistry();
		mDatapool = mKernel.getDatapool();
		mTabs = new CTabRecordList(mSignalRegistry);
		mNodeList = new CNodeList(this, mKernel.getNodeID());

		// Each setting falls back to the given default when the datapool has no value.
		// Boolean.parseBoolean turns anything but "true" (case ignored) into false.
		String scrollToEnd = mDatapool.getValue("plugin/D1MonitorPlugInSequences", "ScrollToEnd", Boolean.TRUE.toString());
		mScrollToEnd = Boolean.parseBoolean(scrollToEnd);

		String showPaintCounter = mDatapool.getValue("plugin/D1MonitorPlugInSequences", "ShowPaintCounter", Boolean.FALSE.toString());
		mShowPaintCounter = Boolean.parseBoolean(showPaintCounter);

		String debugPaint = mDatapool.getValue("plugin/D1MonitorPlugInSequences", "DebugPaint", Boolean.FALSE.toString());
		mDebugPaint = Boolean.parseBoolean(debugPaint);

		// A stored value that is not a decimal integer makes Integer.parseInt throw
		// NumberFormatException out of the constructor.
		String horizontalLineEvery = mDatapool.getValue("plugin/D1MonitorPlugInSequences", "HorizontalLineEvery", Integer.toString(1));
		mHorizontalLineEvery = Integer.parseInt(horizontalLineEvery);

	}

	/**
	 * Subtracts the kernel's start time, e.g. start 1000 and aTime 1500 give 500, in whatever unit
	 * both values share.
	 */
	public long calcTimeSinceStart(final long aTime) {
		return aTime - mKernel.getStartTime();
	}

	public CController getController() {
		return mController;
	}

	public int getHorizontalLineEvery() {
		return mHorizontalLineEvery;
	}

	public IKernel getKernel() {
		return mKernel;
	}

	/**
	 * SwingUtilities.getRoot yields null while the panel is not inside a window, and the cast
	 * passes that null through.
	 */
	public JFrame getMainFrame() {
		return (JFrame) SwingUtilities.getRoot(mMainPanel);
	}

	public JComponent getMainPanel() {
		return mMainPanel;
	}

	public INameDb getNameDb() {
		return mKernel.getNameDb();
	}

	public INamespace getNamespace() {
		return mKernel.getNamespaceRegistry().getNamespace(NAMESPACE);
	}

	public IId getNID() {
		return NAMESPACE;
	}

	public CNodeList getNodeList() {
		return mNodeList;
	}

	public int getPanelWidth() {
		return mPanelWidth;
	}

	public ISignalRegistry getSignalRegistry() {
		return mSignalRegistry;
	}

	public CTabRecordList getTabList() {
		return mTabs;
	}

	public boolean isDebugPaint() {
		return mDebugPaint;
	}

	public boolean isPaused() {
		return mPaused;
	}

	public boolean isScrollToEnd() {
		return mScrollToEnd;
	}

	public boolean isShowPaintCounter() {
		return mShowPaintCounter;
	}

	/**
	 * Signals only on a real state change, so repeated calls send SIGNAL_PAUSE once; resume
	 * mirrors this.
	 */
	public void pause() {
		if (!mPaused) {
			mPaused = true;
			mSignalRegistry.signal(CConstantsSignals.SIGNAL_PAUSE);
		}
	}

	public void resume() {
		if (mPaused) {
			mPaused = false;
			mSignalRegistry.signal(CConstantsSignals.SIGNAL_RESUME);
		}
	}

	public void setController(final CController aController) {
		mController = aController;
	}

	public void setPanelWidth(final int aWidth) {
		mPanelWidth = aWidth;
	}

	/**
	 * Unlike pause, this stores and signals on every call, even when the value is unchanged,
	 * passing the new value as a Boolean.
	 */
	public void setScrollToEnd(final boolean aEnable) {
		mScrollToEnd = aEnable;
		mDatapool.setValue("plugin/D1MonitorPlugInSequences", "ScrollToEnd", Boolean.toString(mScrollToEnd));
		mSignalRegistry.signal(CConstantsSignals.SIGNAL_NOTIFY_SCROLL_TO_END_CHANGED, Boolean.valueOf(mScrollToEnd), null);
	}
}

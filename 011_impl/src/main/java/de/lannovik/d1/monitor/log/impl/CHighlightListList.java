/*
 * Manages all named highlight lists of the log monitor; they are loaded from the datapool under
 * the HighLights path at construction and written back there by save. The map is kept non-empty:
 * both construction and remove fall back to a list named "default". Adding or removing a list also
 * switches the current tab's highlight list and sends a created or deleted signal carrying the
 * list name.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.datapool.IDatapoolRecord;
import de.lannovik.d1.util.CUtilColor;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class CHighlightListList {

	final private CModel mModel;

	final private Map<String, CHighlightList> mMapOfHighlightLists;

	CHighlightListList(final CModel aModel) {
		mModel = aModel;
		// Loading must finish before this check, so "default" is added only when the datapool held
		// no lists.
		mMapOfHighlightLists = loadHighLights();

		if (mMapOfHighlightLists.isEmpty()) {
			final CHighlightList defaultList = new CHighlightList(mModel, "default"); //$NON-NLS-1$
			mMapOfHighlightLists.put(defaultList.getName(), defaultList);
		}
	}

	void add(final String aName) {
		// A list with an existing name is replaced by an empty one.
		mMapOfHighlightLists.put(aName, new CHighlightList(mModel, aName));
		final CTabRecord tab = mModel.getTabList().getCurrentTab();
		tab.setCurrentHighLight(aName);
		mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CREATED, null, aName);
	}

	CHighlightList getColorList(final String aName) {
		return mMapOfHighlightLists.get(aName);
	}

	Collection<String> getColorListNames() {
		// This returns the map's live key set, which reflects later adds and removes.
		return mMapOfHighlightLists.keySet();
	}

	String getNameOfFirstHighlightList() {
		// This is the first key in the HashMap's iteration, not the first list added; the
		// constructor and remove keep the map non-empty, so next() finds a key.
		final String name = mMapOfHighlightLists.keySet().iterator().next();
		return name;
	}

	private Map<String, CHighlightList> loadHighLights() {
		final Map<String, CHighlightList> map = new HashMap<String, CHighlightList>();

		final IDatapool dp = mModel.getDatapool();

		final Collection<String> keys = dp
				.getKeys("plugin/D1MonitorPlugInLog/LogMonitor/HighLights"); //$NON-NLS-1$
		// Each key under the HighLights path names one list; that list's records map highlight
		// text to a colour string, which CUtilColor decodes.
		for (final String pathkey : keys) {
			final StringBuilder sb = new StringBuilder();
			sb.append("plugin/D1MonitorPlugInLog/LogMonitor/HighLights"); //$NON-NLS-1$
			sb.append(dp.getPathDelimiter());
			sb.append(pathkey);
			final String subPath = sb.toString();

			final Collection<IDatapoolRecord> records = dp.getRecords(subPath);

			final CHighlightList cl = new CHighlightList(mModel, pathkey);

			for (final IDatapoolRecord record : records) {
				final String name = record.getKey();
				final Color color = CUtilColor.fromString(record.getValue());
				// cl.add sends a highlight-list-changed signal for each new text, so loading fires
				// these signals during construction.
				cl.add(name, color);
			}

			map.put(cl.getName(), cl);
		}

		return map;
	}

	CHighlightList remove(final String aName) {
		final CHighlightList removed = mMapOfHighlightLists.remove(aName);
		if (removed != null) {
			if (mMapOfHighlightLists.isEmpty()) {
				mMapOfHighlightLists.put("default", new CHighlightList(mModel, "default")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// The current tab switches to whichever key the map yields first, which is the
			// re-added "default" if the last list was removed.
			final String name = mMapOfHighlightLists.keySet().iterator().next();
			final CTabRecord tab = mModel.getTabList().getCurrentTab();
			tab.setCurrentHighLight(name);

			mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_DELETED, null, aName);
		}
		return removed;
	}

	void save() {
		final IDatapool dp = mModel.getDatapool();
		// Clearing the whole subtree first keeps deleted lists and highlights from lingering in
		// the datapool.
		dp.remove("plugin/D1MonitorPlugInLog/LogMonitor/HighLights");  //$NON-NLS-1$
		for (final CHighlightList list : mMapOfHighlightLists.values()) {
			saveList(list);
		}
	}

	private void saveHighlight(final String aPath, final CHighlight aRecord) {
		final String text = aRecord.getText();
		final Color color = aRecord.getColor();
		final String colorString = CUtilColor.toString(color);
		mModel.getDatapool().setValue(aPath, text, colorString);
	}

	private void saveList(final CHighlightList aList) {
		if (aList != null) {
			final IDatapool dp = mModel.getDatapool();

			final String name = aList.getName();
			// The list name is written with an empty value at the level that loadHighLights
			// enumerates with getKeys.
			dp.setValue("plugin/D1MonitorPlugInLog/LogMonitor/HighLights", //$NON-NLS-1$
					name, ""); //$NON-NLS-1$

			final String path = "plugin/D1MonitorPlugInLog/LogMonitor/HighLights" + dp.getPathDelimiter() + name; //$NON-NLS-1$

			final Iterator<CHighlight> it = aList.iterator();
			while (it.hasNext()) {
				final CHighlight record = it.next();
				saveHighlight(path, record);
			}
		}

	}

}

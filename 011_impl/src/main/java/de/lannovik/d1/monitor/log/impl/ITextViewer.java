/*
 * Supplies the component, scroll offsets, line height and records that text selection measures
 * against.
 */
package de.lannovik.d1.monitor.log.impl;

import java.util.Iterator;

import javax.swing.JComponent;

interface ITextViewer {

    JComponent getComponent();

    int getCurrentHeight();

    int getHorizontalOffset();

    int getLineHeight();

    int getVerticalOffset();

    Iterator<CLogRecord> iterator();

}

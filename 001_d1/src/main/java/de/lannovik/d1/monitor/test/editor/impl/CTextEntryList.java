/*
 * Fluent builder for styled editor output: append calls collect text in a pending buffer, and each
 * print turns the buffer into one CTextEntry with a style and clears it. The finished list is read
 * by CControlEditor.append through the package-private iterator, in insertion order.
 */
package de.lannovik.d1.monitor.test.editor.impl;

import de.lannovik.d1.util.CUtilString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.SimpleAttributeSet;

public final class CTextEntryList {

    private final List<CTextEntry> mList = new ArrayList<>();
    /**
     * Pending text not yet printed; text appended after the last print never reaches the list.
     */
    private final StringBuilder mStringBuilder = new StringBuilder(200);

    public CTextEntryList append(boolean aValue) {
        mStringBuilder.append(aValue);
        return this;
    }

    public CTextEntryList append(byte aValue) {
        mStringBuilder.append(aValue);
        return this;
    }

    public CTextEntryList append(char aValue) {
        mStringBuilder.append(aValue);
        return this;
    }

    public CTextEntryList append(double aValue) {
        mStringBuilder.append(aValue);
        return this;
    }

    public CTextEntryList append(float aValue) {
        mStringBuilder.append(aValue);
        return this;
    }

    public CTextEntryList append(int aValue) {
        mStringBuilder.append(aValue);
        return this;
    }

    public CTextEntryList append(long aValue) {
        mStringBuilder.append(aValue);
        return this;
    }

    public CTextEntryList append(Object aObj) {
        mStringBuilder.append(aObj);
        return this;
    }

    public CTextEntryList append(short aValue) {
        mStringBuilder.append(aValue);
        return this;
    }

    public CTextEntryList append(String aText) {
        mStringBuilder.append(aText);
        return this;
    }

    /**
     * Line breaks are never added implicitly, so callers end a line before print, e.g.
     * append("a").append(1).appendNewLine().print(EStyleSet.RED) yields one RED entry holding a1
     * followed by CRLF.
     */
    public CTextEntryList appendNewLine() {
        mStringBuilder.append(CUtilString.CRLF);
        return this;
    }

    Iterator<CTextEntry> iterator() {
        return mList.iterator();
    }

    /**
     * Printing an empty buffer still adds an entry with empty text.
     */
    public CTextEntryList print() {
        mList.add(new CTextEntry(mStringBuilder.toString(), EStyleSet.BLACK));
        mStringBuilder.setLength(0);
        return this;
    }

    public CTextEntryList print(EStyleSet aStyle) {
        mList.add(new CTextEntry(mStringBuilder.toString(), aStyle));
        mStringBuilder.setLength(0);
        return this;
    }

    public CTextEntryList print(SimpleAttributeSet aStyle) {
        mList.add(new CTextEntry(mStringBuilder.toString(), aStyle));
        mStringBuilder.setLength(0);
        return this;
    }

}

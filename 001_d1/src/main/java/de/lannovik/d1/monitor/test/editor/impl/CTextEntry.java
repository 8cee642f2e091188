/*
 * Immutable pair of one text chunk and its style, as produced by CTextEntryList.print and rendered
 * by CControlEditor.append.
 */
package de.lannovik.d1.monitor.test.editor.impl;

import javax.swing.text.SimpleAttributeSet;

public final class CTextEntry {

    private final String mText;
    private final EStyleSet mStyle;
    private final SimpleAttributeSet mUserDefinedStyle;

    public CTextEntry(String aText, EStyleSet aStyle) {
        mText = aText;
        mStyle = aStyle;
        mUserDefinedStyle = null;
    }

    public CTextEntry(String aText, SimpleAttributeSet aStyle) {
        mText = aText;
        // Passing an attribute set forces USERDEFINED, the only style for which the editor reads
        // getUserDefinedStyle; the other constructor leaves it null.
        mStyle = EStyleSet.USERDEFINED;
        mUserDefinedStyle = aStyle;
    }

    public EStyleSet getStyleSet() {
        return mStyle;
    }

    public String getText() {
        return mText;
    }

    public SimpleAttributeSet getUserDefinedStyle() {
        return mUserDefinedStyle;
    }
}

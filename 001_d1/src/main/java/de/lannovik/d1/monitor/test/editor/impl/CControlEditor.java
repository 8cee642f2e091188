package de.lannovik.d1.monitor.test.editor.impl;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scrollable styled-text pane that only appends text or clears it. The style presets are built
 * once and shared by every insert.
 */
public final class CControlEditor extends JScrollPane {

    private static final Logger LOG = LoggerFactory.getLogger(CControlEditor.class);

    private static final Color COLOR1 = new Color(0x259325);

    private final JTextPane mEditor;
    private final SimpleAttributeSet mBlack;
    private final SimpleAttributeSet mBold;
    private final SimpleAttributeSet mGreen;
    private final SimpleAttributeSet mRed;

    /**
     * Create a new instance.
     */
    public CControlEditor() {
        super();

        // The scroll pane itself has no border; the text pane gets a 2-pixel empty border instead.
        setBorder(null);

        // create SimpleAttributeSet
        mBlack = new SimpleAttributeSet();
        StyleConstants.setForeground(mBlack, Color.BLACK);

        // Despite its name, this preset is italic as well as bold.
        mBold = new SimpleAttributeSet();
        StyleConstants.setForeground(mBold, Color.BLACK);
        StyleConstants.setBold(mBold, true);
        StyleConstants.setItalic(mBold, true);

        mGreen = new SimpleAttributeSet();
        StyleConstants.setForeground(mGreen, COLOR1);

        // Red is the background colour, not the text colour, so the text keeps the default
        // foreground on a red highlight.
        mRed = new SimpleAttributeSet();
        StyleConstants.setBackground(mRed, Color.RED);
        StyleConstants.setBold(mRed, true);

        // create Editor
        mEditor = new JTextPane();
        mEditor.setFont(CConstants.FONT_EDITOR);
        mEditor.setBorder(new EmptyBorder(2, 2, 2, 2));
        setViewportView(mEditor);
    }

    /**
     * Append a single line of text to the end of the editor field.
     * The line is styled according to the style information of the entry.
     * @param aTextEntry the text to add to the end of the edit window
     */
    public void append(CTextEntry aTextEntry) {
        // Every append and clear locks mEditor, so lines added from one thread are not interleaved
        // with other appends. Java monitors are reentrant, so the nested append calls do not
        // block.
        synchronized (mEditor) {
            SimpleAttributeSet styleSet;

            switch (aTextEntry.getStyleSet()) {
                case BLACK:
                    styleSet = mBlack;
                break;

                case BOLD:
                    styleSet = mBold;
                break;

                case GREEN:
                    styleSet = mGreen;
                break;

                case RED:
                    styleSet = mRed;
                break;

                // May be null if the entry was built with a null attribute set; it is passed on
                // unchanged.
                case USERDEFINED:
                    styleSet = aTextEntry.getUserDefinedStyle();
                break;

                // Any style value without its own case falls back to black.
                default:
                    styleSet = mBlack;
                break;
            }

            final String text = aTextEntry.getText();
            append(text, styleSet);
        }
    }

    /**
     * Append a list of lines of text to the end of the editor field.
     * The lines are styled according to the style information of each entry.
     * @param aList the list of text lines to add to the end of the edit window
     */
    public void append(CTextEntryList aList) {
        synchronized (mEditor) {
            final Iterator<CTextEntry> it = aList.iterator();
            while (it.hasNext()) {
                append(it.next());
            }
        }
    }

    /**
     * Append a line of text to the end of the editor field.
     * @param aText the text to add to the end of the edit window
     * @param aStyleSet the set of styles applied to this line
     */
    private void append(String aText, SimpleAttributeSet aStyleSet) {
        synchronized (mEditor) {
            final StyledDocument doc = mEditor.getStyledDocument();
            // Inserting at the current length always places text at the end. No line break is
            // added here, so callers must include their own.
            final int length = doc.getLength();

            try {
                doc.insertString(length, aText, aStyleSet);
            } catch (BadLocationException e) {
                // A failed insert is only logged at debug level, and the text is dropped.
                LOG.debug("Error inserting text: ", e);
            }

            // Move the caret to the end of the document so the view follows the appended text.
            mEditor.setCaretPosition(doc.getLength());
        }
    }

    /**
     * Append a line of text that is formated black.
     * @param aText text to append to end of the text field
     */
    public void appendBlackText(String aText) {
        append(aText, mBlack);
    }

    /**
     * Append a line of text that is formated green, the normal text color.
     * @param aText text to append to end of the text field
     */
    public void appendGreenText(String aText) {
        append(aText, mGreen);
    }

    /**
     * Append a line of text that is formated red.
     * @param aText text to append to end of the text field
     */
    public void appendRedText(String aText) {
        append(aText, mRed);
    }

    /**
     * Clear text.
     */
    public void clear() {
        synchronized (mEditor) {
            // Empties the whole document under the same lock used by the appends.
            mEditor.setText("");
        }
    }
}

/*
 * Shows a plain input dialog with an empty default and returns the text entered, or null if the
 * user cancels.
 */
package de.lannovik.d1.monitor.log.impl;

import java.awt.Component;

import javax.swing.JOptionPane;

final class CDialogEnterText {
    static String show(final Component aParent, final String aTitle, final String aText) {
        String s = (String)JOptionPane.showInputDialog(aParent, aText, aTitle, JOptionPane.PLAIN_MESSAGE, null, null, "");
        return s;
    }// show()
    
    private CDialogEnterText() {
    }
}

/*
 * Holds the plain 12-point monospaced font used for the editor text.
 */
package de.lannovik.d1.monitor.test.editor.impl;

import java.awt.Font;

final class CConstants {

    static final Font FONT_EDITOR =
        new Font(Font.MONOSPACED, Font.PLAIN, 12);

    private CConstants() {}
}

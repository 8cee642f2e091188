/*
 * Shared constants for the generator UI: tab titles, file names, the look-and-feel class, colours,
 * sizes and the logger.
 */
package de.lannovik.d1.record.generator.impl.ui;

import java.awt.Color;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal constants.
 */
final class CConstants {

    static final String TITLE = "Record Generator";

    static final String TITLE_TAB_DBPATH = "Path to write Record Database";
    static final String TITLE_TAB_OPTIONS = "Options";
    static final String TITLE_TAB_MAIN = "Main";
    static final String TITLE_TAB_CLASSES = "Classes to load";

    /**
     * ImageIcon treats this as a file name, so it is resolved against the working directory.
     */
    static final String FRAME_ICON_PATH = "resource/images/sd 16x16x256.png";

    /**
     * Passed to UIManager.setLookAndFeel at startup; if this fails, the error is only logged.
     */
    static final String LOOK_AND_FEEL = "javax.swing.plaf.nimbus.NimbusLookAndFeel";

    static final String CONFIGURATION_FILENAME = "generator.xml";
    static final String FILENAME_PROPERTIES = "generator.properties";

    /**
     * Shows in the border margin around the tabbed pane.
     */
    static final Color BACKGROUND_FRAME = Color.RED;
    static final Color BACKGROUND_PANEL = Color.WHITE;

    /**
     * Preferred size of each tab panel in pixels.
     */
    static final int WIDTH = 600;
    static final int HEIGHT = 400;

    /**
     * Empty border width in pixels, used on every side of the frame panel and of the tab panels.
     */
    static final int BORDER = 10;

    /** The used logger. */
    static final Logger LOG = LoggerFactory.getLogger(CConstants.class);

    /**
     * No instance.
     */
    private CConstants() {
        // No instance
    }
}

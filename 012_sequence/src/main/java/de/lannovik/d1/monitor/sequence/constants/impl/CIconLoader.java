/*
 * Loads the plug-in's icons from classpath resources into static fields once, when the class is
 * initialised.
 */
package de.lannovik.d1.monitor.sequence.constants.impl;

import java.net.URL;

import javax.swing.ImageIcon;

public final class CIconLoader
{
    private CIconLoader()
    {
    }


    public static final ImageIcon CLEAR16X16 = loadIcon("images/clear 16x16.png", "clear");

    public static final ImageIcon CLOSETAB10X10 = loadIcon("images/closetab 10x10.png", "close");

    public static final ImageIcon EXPAND16X16 = loadIcon("images/expand 16x16.png", "expand");

    public static final ImageIcon HIDE16X11 = loadIcon("images/hide 16x11.png", "hide");

    public static final ImageIcon SHOW16X11 = loadIcon("images/show 16x11.png", "show");

    public static final ImageIcon SHRINK16X16 = loadIcon("images/shrink 16x16.png", "shrink");


    /**
     * Resolves the path through the class loader, so it is relative to the classpath root and
     * takes no leading slash. If the file is missing, it logs an error and returns null, which
     * leaves that icon field null for every user of it.
     */
    static ImageIcon loadIcon(String aPath, String aDescription)
    {
        URL imgURL = CIconLoader.class.getClassLoader().getResource(aPath);
        if (imgURL != null)
        {
            return new ImageIcon(imgURL, aDescription);
        } else
        {
            CConstantsPublic.LOG.error("Couldn't find file: " + aPath);
            return null;
        }
    }
}

/*
 * Lists relative image paths for the panel's icons as string constants, all 16x16 except the 10x10
 * close-tab image. The private constructor prevents instances.
 */
package de.lannovik.d1.monitor.log.impl;

final class CConstantsIcons {
    public static final String ADD16X16 = "images/add 16x16.png";
    public static final String ADDWHITE16X16 = "images/add white 16x16.png";
    public static final String CLEAR16X16 = "images/clear 16x16.png";
    public static final String CLOSETAB10X10 = "images/closetab 10x10.png";
    public static final String MENU16X16 = "images/menu 16x16.png";
    public static final String REMOVEWHITE16X16 = "images/remove white 16x16.png";
    
    private CConstantsIcons() {
    }
}

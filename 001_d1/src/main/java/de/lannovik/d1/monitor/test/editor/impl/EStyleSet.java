/*
 * Named text styles for editor entries; USERDEFINED uses the entry's own attributes.
 */
package de.lannovik.d1.monitor.test.editor.impl;

public enum EStyleSet {
    RED,
    GREEN,
    BLACK,
    BOLD,
    USERDEFINED
}

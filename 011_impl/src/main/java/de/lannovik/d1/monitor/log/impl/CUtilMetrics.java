/*
 * Cuts out the part of a string whose pixel extent falls within a horizontal range, measuring the
 * width of each growing prefix with the given FontMetrics.
 */
package de.lannovik.d1.monitor.log.impl;

import java.awt.FontMetrics;

final class CUtilMetrics {

    static String getPartialText(final FontMetrics aMetrics, final String aText, final int aStart, final int aStop) {
        String result;
        int len;
        int i;
        int pos;
        char c;
        StringBuilder sb1;
        StringBuilder sb2;

        if (null == aText || aText.isEmpty()) {
            result = "";
        } else if (aStop < aStart || aStart < 0) {
            result = "";
        } else {
            len = aText.length();
            sb1 = new StringBuilder(len);
            sb2 = new StringBuilder(len);
            // collect the characters whose right edge lies between aStart and the first one past aStop
            for (i = 0; i < len; i++) {
                c = aText.charAt(i);
                sb1.append(c);
                // The whole prefix is measured again on each step, so kerning and variable widths
                // are taken into account.
                pos = aMetrics.stringWidth(sb1.toString());
                if (pos >= aStart) {
                    sb2.append(c);
                    // Example with 10 px per character, "abcdef", start 15 and stop 35: the prefix
                    // widths are 10, 20, 30 and 40, so "a" is skipped and "b", "c" and "d" are
                    // kept, because the character that crosses the stop is included before the
                    // loop breaks.
                    if (pos > aStop) {
                        break;
                    }
                }
            }
            result = sb2.toString();
        }
        return result;
    }

    private CUtilMetrics() {
        // utility class, no instances.
    }
}

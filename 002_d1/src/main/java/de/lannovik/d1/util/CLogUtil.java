/*
 * Pads or cuts a string to a fixed width for aligned log output; a null string is treated as the
 * text null.
 */
package de.lannovik.d1.util;

public final class CLogUtil {
  private static final String ELLIPSIS = "...";
  private static final int ELLIPSIS_LENGTH = ELLIPSIS.length();

  public static String fixLength(String aString, int aMaxLen, boolean aRight, char aChar) {
    StringBuilder sb;
    String s;

    sb = new StringBuilder(aMaxLen);
    s = (aString == null) ? "null" : aString;

    if (s.length() > aMaxLen) {
      // With four or fewer characters there is no room for text plus ellipsis, so the text is cut
      // hard to aMaxLen.
      if (aMaxLen > ELLIPSIS_LENGTH) {
        sb.append(CUtilString.shortenString(s, aMaxLen - ELLIPSIS_LENGTH));
        sb.append(ELLIPSIS);
      } else {
        sb.append(s, 0, aMaxLen);
      }
    } else {
      // aRight pads on the left, so "ab" with width 4 and '.' gives "..ab".
      if (aRight) {
        for (int i = s.length(); i < aMaxLen; i++) {
          sb.append(aChar);
        }

        sb.append(s);
      } else {
        sb.append(s);
        for (int i = s.length(); i < aMaxLen; i++) {
          sb.append(aChar);
        }
      }
    }

    return sb.toString();
  }

  private CLogUtil() {
    // Utility classes should not have a public or default constructor. This
    // class is a utility class
  }
}

package de.lannovik.d1.util;

public final class CToString {
  /**
   * Converts the bytes to a space separated string.
   * 
   * @param aArray
   *          the array of bytes
   * @param aLength
   *          the maximum length of the result
   * 
   * @return the string, or an empty string for a null or empty array
   */
  public static String toString(byte[] aArray, int aLength) {
    int i;
    String result;

    i = 0;

    if ((aArray == null) || (aArray.length <= 0)) {
      result = "";
    } else {
      StringBuffer sb;

      // Only the initial capacity; the buffer grows as needed.
      sb = new StringBuffer(aArray.length * 2 + 2);

      // Stops adding bytes once the text reaches aLength. The last byte may overshoot, which the
      // cut below removes.
      while (i < aArray.length) {
        if (i > 0) {
          sb.append(" ");
        }

        CUtilByte.toString(sb, aArray[i]);

        i++;

        if (sb.length() >= aLength) {
          break;
        }
      }

      result = sb.toString();
      if (result.length() > aLength) {
        result = CUtilString.shortenString(result, aLength);
      }
    }

    return result;
  }

  /**
   * Elements are joined inside "[(" and "):]", so {1, null} gives "[(1,null):]". An empty array
   * gives "[]" without the parentheses.
   */
  public static String toString(Object[] aValue) {
    if (aValue == null) {
      return "null";
    }

    if (aValue.length == 0) {
      return "[]";
    }

    StringBuilder sb;
    sb = new StringBuilder(200);
    sb.append("[(");

    for (int i = 0; i < aValue.length; i++) {
      if (i > 0) {
        sb.append(',');
      }

      if (aValue[i] == null) {
        sb.append("null");
      } else {
        sb.append(aValue[i].toString());
      }
    }

    sb.append("):");

    sb.append(']');

    return sb.toString();
  }

  private CToString() {
    // Utility classes should not have a public or default constructor. This
    // class is a utility class
  }
}

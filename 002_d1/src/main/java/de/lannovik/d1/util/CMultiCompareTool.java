/*
 * Null-safe equality checks. Two nulls or the same reference are equal and one null is not;
 * otherwise equals decides. Arrays are compared element by element with the same rule.
 */
package de.lannovik.d1.util;

public final class CMultiCompareTool {
  private CMultiCompareTool() {
    // Utility classes should not have a public or default constructor.
    // This class is a utility class.
  }

  public static boolean equalObjectArrays(Object[] aArr1, Object[] aArr2) {
    boolean result;

    result = true;

    if (aArr1 == aArr2) {
      result = true;
    } else if ((aArr1 == null) || (aArr2 == null)
        || (aArr1.length != aArr2.length)) {
      result = false;
    } else {
      int i;
      i = 0;
      // Stops at the first unequal pair. The equal lengths keep aArr2[i] in range, and two empty
      // arrays stay equal.
      for (Object element : aArr1) {
        result = equalObjects(element, aArr2[i]);

        if (!result) {
          break;
        }

        i++;
      }
    }

    return result;
  }

  public static boolean equalObjects(Object aObj1, Object aObj2) {
    boolean result;

    if (aObj1 == aObj2) {
      result = true;
    } else if ((aObj1 == null) || (aObj2 == null)) {
      result = false;
    } else {
      result = aObj1.equals(aObj2);
    }

    return result;

  }
}

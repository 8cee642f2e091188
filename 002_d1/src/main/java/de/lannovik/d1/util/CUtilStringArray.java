/*
 * Static helpers that copy, compare and generate string arrays and convert them to and from lists,
 * a binary stream form and a delimited text form. The text form joins items with a delimiter, '|'
 * by default, after escapeSlot protects any delimiter inside an item; createFromString(String,
 * char) splits it back and undoes the escapes. The stream form is a count written through
 * CIntegerInStream followed by that many UTF strings, which createFromStream reads in the same
 * order.
 */
package de.lannovik.d1.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CUtilStringArray {

    /**
     * Zero-length array returned by createCopy, createFromList and createFromStream for empty
     * input.
     */
    private static final String[] EMPTY = new String[0];
    /**
     * Per-item guess used only to size the builder in toString; it changes capacity, not output.
     */
    private static final int ITEM_STRING_LENGTH = 30;
    /**
     * createRandom draws item lengths from 0 to 96, below this bound.
     */
    private static final int MAX_LEN = 97;

    /**
     * Shallow copy: the array is new but the strings are shared; null and empty input both give
     * EMPTY.
     */
    public static String[] createCopy(String[] aValue) {
        if ((aValue == null) || (aValue.length == 0)) {
            return EMPTY;
        } else {
            return Arrays.copyOf(aValue, aValue.length);
        }
    }

    /**
     * Flattens in list order. String elements are taken as they are and each String[] adds all its
     * entries, null entries included; null or other-typed elements are skipped, so ["a",
     * ["b","c"], 5] gives [a, b, c].
     */
    public static String[] createFromList(List<?> aValue) {
        if ((aValue == null) || aValue.isEmpty()) {
            return EMPTY;
        } else {
            List<String> list = new ArrayList<>();

            for (Object element : aValue) {
                if (element != null) {
                    if (element instanceof String) {
                        String e = (String) element;
                        list.add(e);
                    } else if (element instanceof String[]) {
                        String[] ee = (String[]) element;
                        for (String e : ee) {
                            list.add(e);
                        }
                    }
                }
            }

            String[] arr = new String[list.size()];

            int pos = 0;
            for (String element : list) {
                String s = element;
                arr[pos] = s;
                pos++;
            }

            return arr;
        }
    }

    /**
     * A count of zero or less returns EMPTY and reads nothing more. Otherwise exactly that many
     * strings must follow, and a stream that ends early throws EOFException.
     */
    public static String[] createFromStream(DataInputStream aStream) throws IOException {
        int len = CIntegerInStream.fromStream(aStream);

        if (len <= 0) {
            return EMPTY;
        }

        List<String> list = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            list.add(CUtilString.createFromStream(aStream));
        }

        return list.toArray(new String[list.size()]);
    }

    public static String[] createFromString(String aStr) {
        return createFromString(aStr, CUtilString.SLOT_DELIMITER);
    }

    /**
     * Splits on aDelimiter while honoring backslash escapes: "a\|b|c" gives [a|b, c]. A backslash
     * before any other char is kept along with that char.
     */
    public static String[] createFromString(String aStr, char aDelimiter) {
        String[] result;

        if ((aStr == null) || aStr.isEmpty()) {
            result = new String[0];
        } else {
            List<String> list = new ArrayList<>();

            StringBuilder sb = new StringBuilder(200);

            boolean escape = false;

            for (int i = 0; i < aStr.length(); i++) {
                char c = aStr.charAt(i);

                if (escape) {
                    if (c == aDelimiter) {
                        sb.append(aDelimiter);
                    } else {
                        sb.append('\\');
                        sb.append(c);
                    }

                    escape = false;
                } else if (c == '\\') {
                    escape = true;
                } else if (c == aDelimiter) {
                    // The piece is added even when empty, so "|a" gives ["", a] and "a||b" keeps
                    // an empty middle item.
                    list.add(sb.toString());
                    // empty the buffer
                    sb.setLength(0);
                } else {
                    sb.append(c);
                }
            }

            // A lone backslash at the end is kept as a literal char.
            if (escape) {
                sb.append('\\');
            }

            // A trailing delimiter adds no empty item: "a|" gives [a].
            if (sb.length() > 0) {
                list.add(sb.toString());
            }

            result = new String[list.size()];

            if (!list.isEmpty()) {
                result = list.toArray(result);
            }
        }

        return result;
    }

    public static String[] createRandom(int aLength) {
        String[] array = new String[aLength];

        for (int i = 0; i < aLength; i++) {
            array[i] = CUtilString.createRandom(CUtilRandom.getRandom().nextInt(MAX_LEN));
        }

        return array;
    }

    /**
     * Compares element by element; two null arrays are equal, but a null and an empty array are
     * not.
     */
    public static boolean isEqual(String[] aValue1, String[] aValue2) {
        return Arrays.equals(aValue1, aValue2);
    }

    /**
     * Joins aLength items starting at aPos, each escaped for aDelimiter, and null items become
     * empty fields. The range must lie inside the array, or ArrayIndexOutOfBoundsException is
     * thrown. A positive aMaxLen caps the length; any other value means no cap.
     */
    public static String toString(String[] aValue, int aPos, int aLength, char aDelimiter,
                                  int aMaxLen) {
        String result;

        if ((aValue == null) || (aValue.length == 0)) {
            result = "";
        } else {
            int maxlen;

            // With a cap, room for the cap plus one item; without one, 30 chars per item.
            if (aMaxLen > 0) {
                maxlen = aMaxLen + ITEM_STRING_LENGTH;
            } else {
                maxlen = ITEM_STRING_LENGTH * aValue.length;
            }

            StringBuilder sb = new StringBuilder(maxlen);
            boolean first = true;

            for (int pos = aPos; pos < (aPos + aLength); pos++) {
                if (first) {
                    first = false;
                } else {
                    sb.append(aDelimiter);
                }

                String s = CUtilString.escapeSlot(aValue[pos], aDelimiter);
                sb.append(s);

                // Stops at the cap, and the step below cuts off the excess: items "ab", "cd", "ef"
                // with '|' and cap 4 stop after "ab|cd" and end as "ab|c".
                if ((aMaxLen > 0) && (sb.length() >= aMaxLen)) {
                    break;
                }
            }

            if ((aMaxLen > 0) && (sb.length() > aMaxLen)) {
                sb.setLength(aMaxLen);
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * Appends every string, nulls included, to the caller's list; null or empty input leaves the
     * list unchanged.
     */
    public static void valueToList(String[] aValue, List<String> aList) {
        if ((aValue != null) && (aValue.length != 0)) {
            for (String element : aValue) {
                String s = element;
                aList.add(s);
            }
        }
    }

    /**
     * Null and empty arrays both write a count of 0, which reads back as EMPTY; null items are
     * written as "".
     */
    public static void valueToStream(String[] aValue, DataOutputStream aStream) throws IOException {
        if ((aValue == null) || (aValue.length == 0)) {
            CIntegerInStream.toStream(aStream, 0);
        } else {
            CIntegerInStream.toStream(aStream, aValue.length);

            for (String element : aValue) {
                CUtilString.valueToStream(element, aStream);
            }
        }
    }

    /**
     * Default text form with '|' and no cap; null gives "". An array holding one empty string also
     * gives "", which createFromString reads back as no items.
     */
    public static String valueToString(String[] aStr) {
        return toString(aStr, 0, (aStr == null) ? 0 : aStr.length, CUtilString.SLOT_DELIMITER, 0);
    }

    public static String valueToString(String[] aStr, char aDelimiter) {
        return toString(aStr, 0, (aStr == null) ? 0 : aStr.length, aDelimiter, 0);
    }

    private CUtilStringArray() {
        // nothing to do here
    }

}

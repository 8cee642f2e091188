/*
 * Static helpers that build UUID arrays from lists, streams and '|'-delimited text, and write them
 * back out. Text parsing reuses CUtilStringArray's splitting and CUtilUuid's per-item parser, and
 * valueToString goes the other way through CUtilStringArray.valueToString. The stream form is a
 * count written through CIntegerInStream, then one CUtilUuid flag-and-bits entry per element, read
 * back in the same order by createFromStream. Unparsable text items become UUID_INVALID rather
 * than being dropped, so positions are kept.
 */
package de.lannovik.d1.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class CUtilUuidArray {

    /**
     * Zero-length array handed out by several methods for empty input.
     */
    public static final UUID[] EMPTY = new UUID[0];

    /**
     * '|' as a string; createFromString uses only its first char.
     */
    private static final String ARRAY_DELIMITER = String.valueOf(CUtilString.SLOT_DELIMITER);

    /**
     * Shallow copy; UUIDs are immutable, so the two arrays cannot affect each other through the
     * shared elements.
     */
    public static UUID[] createCopy(UUID[] aValue) {
        if ((aValue == null) || (aValue.length == 0)) {
            return EMPTY;
        } else {
            return Arrays.copyOf(aValue, aValue.length);
        }
    }

    /**
     * Takes UUID, UUID[] and String elements in list order. A String is split on '|' and parsed,
     * so "id1|id2" adds two entries and a bad piece adds UUID_INVALID. Null and other-typed
     * elements are skipped, but null entries inside a UUID[] are kept.
     */
    public static UUID[] createFromList(List<?> aList) {
        if ((aList == null) || aList.isEmpty()) {
            return EMPTY;
        } else {
            List<UUID> list = new ArrayList<>();

            for (Object element : aList) {
                if (element != null) {
                    if (element instanceof UUID) {
                        UUID e = (UUID) element;
                        list.add(e);
                    } else if (element instanceof UUID[]) {
                        UUID[] ee = (UUID[]) element;
                        for (UUID e : ee) {
                            list.add(e);
                        }
                    } else if (element instanceof String) {
                        String s = (String) element;
                        UUID[] ee = createFromString(s);
                        for (UUID e : ee) {
                            list.add(e);
                        }
                    }
                }
            }

            UUID[] arr = new UUID[list.size()];

            int pos = 0;
            for (UUID element : list) {
                UUID s = element;
                arr[pos] = s;
                pos++;
            }

            return arr;
        }
    }

    /**
     * Only a negative count gives EMPTY; a count of zero reads nothing and returns a new empty
     * array. Each element carries its own flag, so a null written by valueToStream comes back as
     * UUID_INVALID.
     */
    public static UUID[] createFromStream(DataInputStream aStream) throws IOException {
        int len = CIntegerInStream.fromStream(aStream);

        if (len < 0) {
            return EMPTY;
        }

        List<UUID> list = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            list.add(CUtilUuid.createFromStream(aStream));
        }

        return list.toArray(new UUID[list.size()]);
    }

    public static UUID[] createFromString(String aValue) {
        return createFromString(aValue, ARRAY_DELIMITER);
    }

    /**
     * Only the first char of aDelimiter is used, and an empty delimiter throws. Every piece keeps
     * its position: "bad|<uuid>" gives [UUID_INVALID, uuid].
     */
    public static UUID[] createFromString(String aValue, String aDelimiter) {
        if ((aValue == null) || aValue.isEmpty()) {
            return EMPTY;
        }

        String[] strArray = CUtilStringArray.createFromString(aValue, aDelimiter.charAt(0));

        if (strArray.length == 0) {
            return EMPTY;
        }

        UUID[] array = new UUID[strArray.length];

        for (int i = 0; i < strArray.length; i++) {
            array[i] = CUtilUuid.createFromString(strArray[i]);
        }

        return array;
    }

    /**
     * aLength 0 gives a new empty array; a negative length throws NegativeArraySizeException.
     */
    public static UUID[] createRandom(int aLength) {
        UUID[] array = new UUID[aLength];

        for (int i = 0; i < aLength; i++) {
            array[i] = CUtilUuid.createRandom();
        }

        return array;
    }

    public static boolean isEqual(UUID[] aValue1, UUID[] aValue2) {
        return Arrays.equals(aValue1, aValue2);
    }

    /**
     * Adds each canonical text to the caller's list; elements must be non-null, since toString is
     * called on each.
     */
    public static void valueToList(UUID[] aValue, List<String> aList) {
        if ((aValue != null) && (aValue.length != 0)) {
            for (UUID element : aValue) {
                String str = element.toString();
                aList.add(str);
            }
        }
    }

    /**
     * Writes the count first, then each element with its own presence flag; null and empty arrays
     * write a count of 0.
     */
    public static void valueToStream(UUID[] aValue, DataOutputStream aStream) throws IOException {
        if ((aValue == null) || (aValue.length == 0)) {
            CIntegerInStream.toStream(aStream, 0);
        } else {
            CIntegerInStream.toStream(aStream, aValue.length);

            for (UUID element : aValue) {
                CUtilUuid.valueToStream(element, aStream);
            }
        }
    }

    /**
     * aValue and its elements must be non-null. Canonical UUID text contains no '|', so nothing is
     * escaped, and createFromString splits the result back into the same ids, e.g. two ids give
     * "id1|id2".
     */
    public static String valueToString(UUID[] aValue) {
        String[] arr = new String[aValue.length];

        for (int i = 0; i < aValue.length; i++) {
            arr[i] = aValue[i].toString();
        }

        return CUtilStringArray.valueToString(arr);
    }

    private CUtilUuidArray() {
        // nothing to do here
    }

}

/*
 * Static helpers for UUIDs in which UUID_INVALID marks a missing or unparsable id. Parsing returns
 * it on failure, isEmpty and isValid treat it like null, and the stream form writes it, like null,
 * as a single false flag. A present id is streamed as a true flag followed by its least and then
 * its most significant 64 bits, and createNonNullFromStream reads them back in that order. Text
 * helpers give the full canonical form or only its last few hex digits.
 */
package de.lannovik.d1.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Pattern;

public final class CUtilUuid {

    /**
     * Offsets into the 36-char canonical text: from 30 the last six hex digits remain, from 33 the
     * last three.
     */
    private static final int SIG_POS30 = 30;
    private static final int SIG_POS33 = 33;

    /**
     * Matched by equals as well as by identity, so an equal instance built elsewhere also counts
     * as invalid.
     */
    public static final UUID UUID_INVALID = new UUID(0, 0);
    /**
     * Requires exactly the 8-4-4-4-12 hex layout, which UUID.fromString alone does not enforce,
     * since it also takes shorter groups.
     */
    private static final String UUID_REGEX =
            "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";
    private static final Pattern UUID_REGEX_PATTERN = Pattern.compile(UUID_REGEX);

    /**
     * Compares the most significant bits, then the least, each as a signed long, so an id whose
     * top bit is set sorts before one whose top bit is clear.
     */
    public static int compare(UUID aUuid1, UUID aUuid2) {
        long v1 = aUuid1.getMostSignificantBits();
        long v2 = aUuid2.getMostSignificantBits();
        int result = Long.compare(v1, v2);

        if (result == 0) {
            v1 = aUuid1.getLeastSignificantBits();
            v2 = aUuid2.getLeastSignificantBits();
            result = Long.compare(v1, v2);
        }

        return result;
    }

    /**
     * A false flag returns UUID_INVALID and reads nothing more.
     */
    public static UUID createFromStream(DataInputStream aStream) throws IOException {
        boolean valid = aStream.readBoolean();

        if (valid) {
            return createNonNullFromStream(aStream);
        } else {
            return UUID_INVALID;
        }
    }

    /**
     * Null, empty, malformed text and parse failures all give UUID_INVALID; hex digits may be
     * upper or lower case.
     */
    public static UUID createFromString(String aValue) {
        if (CUtilString.isValid(aValue) && UUID_REGEX_PATTERN.matcher(aValue).matches()) {
            try {
                UUID id = UUID.fromString(aValue);
                return id;
            } catch (Exception e) {
                // nothing to do here
            }
        }

        return UUID_INVALID;
    }

    /**
     * Reads the least and then the most significant bits, the same order nonNullToStream writes
     * them.
     */
    public static UUID createNonNullFromStream(DataInputStream aStream) throws IOException {
        long least = aStream.readLong();
        long most = aStream.readLong();
        return new UUID(most, least);
    }

    public static UUID createRandom() {
        return UUID.randomUUID();
    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean equals(UUID aToken1, UUID aToken2) {
        if ((aToken1 != null) && (aToken2 != null)) {
            return aToken1.equals(aToken2);
        } else {
            return (aToken1 == aToken2);
        }
    }

    /**
     * The identity check comes first, and equals then catches other instances with the same bits.
     */
    public static boolean isEmpty(UUID aID) {
        return ((aID == null) || (aID == UUID_INVALID) || UUID_INVALID.equals(aID));
    }

    public static boolean isValid(UUID aID) {
        return ((aID != null) && (aID != UUID_INVALID) && !UUID_INVALID.equals(aID));
    }

    /**
     * Writes no flag, so the reader must use createNonNullFromStream; aID must not be null.
     */
    public static void nonNullToStream(UUID aID, DataOutputStream aOut) throws IOException {
        aOut.writeLong(aID.getLeastSignificantBits());
        aOut.writeLong(aID.getMostSignificantBits());
    }

    /**
     * Last three hex digits, e.g. "...-123456789abc" gives "abc", so different ids can share a
     * label; null gives "null".
     */
    public static String toShortString(UUID aValue) {
        return (aValue == null) ? "null" : aValue.toString().substring(SIG_POS33);
    }

    /**
     * Last six hex digits, e.g. "789abc", not the full form that valueToString gives.
     */
    public static String toString(UUID aValue) {
        return (aValue == null) ? "null" : aValue.toString().substring(SIG_POS30);
    }

    /**
     * Null and UUID_INVALID both write a false flag, so reading back gives UUID_INVALID, never
     * null.
     */
    public static void valueToStream(UUID aID, DataOutputStream aOut) throws IOException {
        if ((aID == null) || UUID_INVALID.equals(aID)) {
            aOut.writeBoolean(false);
        } else {
            aOut.writeBoolean(true);
            nonNullToStream(aID, aOut);
        }
    }

    /**
     * Full canonical text, or "" for null, which createFromString turns into UUID_INVALID.
     */
    public static String valueToString(UUID aValue) {
        if (aValue == null) {
            return "";
        }

        return aValue.toString();
    }

    private CUtilUuid() {
        // nothing to do here
    }

}

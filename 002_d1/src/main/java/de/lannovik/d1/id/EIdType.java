/*
 * Id kinds, each with the byte that marks it in streams.
 */
package de.lannovik.d1.id;

public enum EIdType {

    INVALID  ((byte) 0),

    INT      ((byte) 1),

    UUID     ((byte) 2),

    STRING   ((byte) 3);

    public static EIdType get(final byte aValue) {
        EIdType[] arr = values();
        // The index lookup needs each byte to equal its declaration position: 2 gives UUID, while
        // 9 or -1 gives INVALID.
        if ((aValue >= 0) && (aValue < arr.length)) {
            return arr[aValue];
        }
        return INVALID;
    }

    private final byte mValue;

    EIdType(final byte aValue) {
        mValue = aValue;
    }

    public byte getValue() {
        return mValue;
    }

}

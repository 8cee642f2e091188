/*
 * Holds one immutable datapool entry addressed by path and key, with a value, a description and
 * read-only and temporary flags. The constructor normalizes the path and turns a null value or
 * description into an empty string, so those two getters never return null. The shallNotify and
 * shallUpdate methods compare this record with a candidate to decide whether a change matters.
 */
package de.lannovik.d1.datapool.impl;

import de.lannovik.d1.datapool.IDatapoolRecord;
import de.lannovik.d1.util.CUtilString;

public final class CDatapoolRecord implements IDatapoolRecord {

    private final String mPath;
    private final String mKey;
    private final String mValue;
    private final String mDescription;
    private final boolean mReadOnly;
    private final boolean mTemporary;

    /**
     * Only the path, value and description are normalized; the key and both flags are stored
     * exactly as passed.
     */
    public CDatapoolRecord(final String aPath, final String aKey, final String aValue, final String aDescription, final boolean aReadOnly, final boolean aTemporary) {
        mPath = CUtilString.removeLastChar(aPath, '/');
        mKey = aKey;
        if (aDescription == null) {
            mDescription = "";
        } else {
            mDescription = aDescription;
        }
        if (aValue == null) {
            mValue = "";
        } else {
            mValue = aValue;
        }
        mReadOnly = aReadOnly;
        mTemporary = aTemporary;
    }

    /**
     * An overload, not Object.equals: both the stored, already normalized path and the key must
     * compare equal through CUtilString.compareTo.
     */
    @Override
    public boolean equals(final String aPath, final String aKey) {
        return CUtilString.compareTo(mPath, aPath) == 0 && CUtilString.compareTo(mKey, aKey) == 0;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public boolean isReadOnly() {
        return mReadOnly;
    }

    @Override
    public boolean isTemporary() {
        return mTemporary;
    }

    /**
     * Only the value decides, so a change to the description alone returns false here while
     * shallUpdate returns true.
     */
    @Override
    public boolean shallNotify(final IDatapoolRecord aRecord) {
        if (CUtilString.compareTo(mValue, aRecord.getValue()) == 0) {
            return false;
        }
        return true;
    }

    /**
     * The flags are ignored, matching CDatapoolTable.update, which writes only value and
     * description.
     */
    @Override
    public boolean shallUpdate(final IDatapoolRecord aRecord) {
        if (aRecord == null) {
            return false;
        }
        if (CUtilString.compareTo(mValue, aRecord.getValue()) != 0) {
            return true;
        }
        if (CUtilString.compareTo(mDescription, aRecord.getDescription()) != 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(": ");
        sb.append(mPath);
        sb.append('/');
        sb.append(mKey);
        sb.append('=');
        sb.append(mValue);
        if (mReadOnly) {
            sb.append(" RO");
        }
        if (mTemporary) {
            sb.append(" TMP");
        }
        sb.append(' ');
        sb.append(mDescription);
        return sb.toString();
    }

}

package de.lannovik.d1.util.stringrecord;

/**
 * Record with key, escaped value and unescaped value.
 * 
 */
public final class CStringRecord {
    
    private final String mKey;
    private final String mValue;
    private final String mValueEscaped;
    
    /**
     * Constructor parses "key=value" with an escaped value.
     * The values are "" when nothing follows the delimiter.
     * 
     * @param aRecord record to load
     */
    public CStringRecord(final String aRecord) {
        super();
        
        // The key is the text before the first '='; any later '=' belongs to the value. The
        // delimiter must be present, because an index of -1 makes substring throw.
        int i = aRecord.indexOf(CStringRecordHelper.CHAR_RECORD_DELIMITER);
        mKey = aRecord.substring(0, i);
        
        int max = aRecord.length();
        // True only when at least one character follows '='. For "A=", i is 1 and max is 2, so
        // both values are "".
        if (i < max - 1) {
            mValueEscaped = aRecord.substring(i + 1, max);
            // "\\" and "\}" are turned back into "\" and "}"; any other backslash stays as it is.
            mValue = mValueEscaped.replaceAll("\\\\([\\\\}])", "$1");
        } else {
            mValueEscaped = "";
            mValue = "";
        }
    }
    
    /**
     * Constructor will escape "\" and "}" chars for record string.
     * 
     * @param aKey cannot be null, "" when null
     * @param aValue cannot be null, "" when null
     */
    public CStringRecord(final String aKey, final String aValue) {
        super();
        mKey = (aKey == null) ? ""  : aKey;
        mValue = (aValue == null) ? "" : aValue;
        // Escaping lets split read a '}' or '\' in the value as text rather than as the record end
        // or an escape.
        mValueEscaped = mValue.replace("\\", "\\\\").replace(CStringRecordHelper.UNESCAPED_CHAR_END, 
                CStringRecordHelper.ESCAPED_CHAR_END);
    }
    
    @Override
    public boolean equals(final Object aObj) {
        if (this == aObj) {
            return true;
        }

        if (aObj == null) {
            return false;
        }

        if (getClass() != aObj.getClass()) {
            return false;
        }

        // Records compare and hash by key alone, so "{A=1}" equals "{A=2}"; hashCode must stay in
        // step with this.
        CStringRecord other = (CStringRecord) aObj;
        if (mKey == null) {
            if (other.mKey != null) {
                return false;
            }
        } else if (!mKey.equals(other.mKey)) {
            return false;
        }

        return true;
    }
    
    public String getEscapedValue() {
        return mValueEscaped;
    }
    
    public String getKey() {
        return mKey;
    }
    
    public String getRecordString() {
        // The 3 covers '{', '=' and '}'. Key "A" with escaped value "x\}" gives 7, the length of
        // "{A=x\}}".
        int len = 3 + mKey.length() + mValueEscaped.length();
        StringBuilder sb = new StringBuilder(len);
        sb.append(CStringRecordHelper.CHAR_RECORD_START);
        sb.append(mKey);
        sb.append(CStringRecordHelper.CHAR_RECORD_DELIMITER);
        sb.append(mValueEscaped);
        sb.append(CStringRecordHelper.CHAR_RECORD_END);
        return sb.toString();
    }
    
    public String getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mKey == null) ? 0 : mKey.hashCode());
        return result;
    }
    
    @Override
    public String toString() {
        // This uses the unescaped value, so a '}' in it is not escaped; getRecordString gives the
        // form split reads back.
        int len = 3 + mKey.length() + mValue.length();
        StringBuilder sb = new StringBuilder(len);
        sb.append(CStringRecordHelper.CHAR_RECORD_START);
        sb.append(mKey);
        sb.append(CStringRecordHelper.CHAR_RECORD_DELIMITER);
        sb.append(mValue);
        sb.append(CStringRecordHelper.CHAR_RECORD_END);
        return sb.toString();
    }
}

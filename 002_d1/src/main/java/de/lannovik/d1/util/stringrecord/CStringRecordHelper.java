package de.lannovik.d1.util.stringrecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Record set to add and split "{key=value} {key=value} ...".
 * Records are appended, records with the same key are kept side by side.
 *
 */
public final class CStringRecordHelper {

    public static final char CHAR_RECORD_START = '{';
    public static final char CHAR_RECORD_DELIMITER = '=';
    public static final char CHAR_RECORD_END = '}';

    public static final char ESCAPE_CHAR_END = '\\';
    public static final String ESCAPED_CHAR_END = "\\}";
    public static final String UNESCAPED_CHAR_END = "}";

    /**
     * Records stay in insertion order, and duplicate keys are not merged.
     */
    private final List<CStringRecord> mRecords;

    public CStringRecordHelper() {
        super();
        mRecords = new ArrayList<CStringRecord>();
    }

    /**
     * Add single record to list.
     *
     * @param aKey key to add
     * @param aValue value as string
     */
    public void add(final String aKey, final String aValue) {
        CStringRecord r = new CStringRecord(aKey, aValue);
        mRecords.add(r);
    }

    /**
     * Read records.
     *
     * @return cannot be null
     */
    public List<CStringRecord> getRecords() {
        // This returns the live list, so changes made by the caller change this set.
        return mRecords;
    }

    /**
     * Get records as string, e.g. "{A=7}{B=8}".
     *
     * @return example "{A=7}{B=8}"
     */
    public String getRecordString() {
        StringBuilder sb = new StringBuilder(200);
        for (CStringRecord r : mRecords) {
            sb.append(r.getRecordString());
        }
        return sb.toString();
    }

    /**
     * Adds the records found in the source to the set.
     *
     * @param aSrc example "{A=7} {B=8}"
     */
    public void split(final String aSrc) {
        boolean in = false;
        boolean escape = false;

        StringBuilder sb = new StringBuilder(100);
        for (int i = 0; i < aSrc.length(); i++) {
            char c = aSrc.charAt(i);

            // Escaped character, need one character look ahead or buffer
            if (escape) {
                // Inside a record, a backslash and the character after it are kept together, so an
                // escaped '}' neither ends the record nor is lost. Outside a record, both are
                // dropped.
                if (in) {
                    // Only escape when in, otherwise ignore
                    sb.append(ESCAPE_CHAR_END);
                    sb.append(c);
                }
                escape = false;
                continue;
            }
            
            // Begin escaped character
            if (c == ESCAPE_CHAR_END) {
                escape = true;
                continue;
            }
            
            // Look for start char
            if (!in) {
                // Only on start char, on all others, ignore
                if (c == CHAR_RECORD_START) {
                    in = true;
                }
                
                // Text between records, such as blanks, is skipped.
                continue;
            }

            // An unescaped '{' inside a record is kept as plain text.
            if (c == CHAR_RECORD_END) {
                // End of record, store to list and reset to "not in"
                in = false;

                addToList(sb.toString());
                // The buffer is cleared so the next record starts empty.
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }

        // Check if any characters remain in the buffer
        addToList(sb.toString());
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(200);
        for (CStringRecord r : mRecords) {
            sb.append(r.toString());
            // Every record is followed by a space, including the last.
            sb.append(' ');
        }
        return sb.toString();
    }

    private void addToList(final String aStr) {
        if (aStr == null) {
            return;
        }

        String s = aStr.trim();
        if (s.isEmpty()) {
            return;
        }

        // Check if there is a valid key-value
        int i = s.indexOf(CHAR_RECORD_DELIMITER);
        // This rejects text with no '=' or with an empty key, which also keeps CStringRecord from
        // getting an index of -1.
        if (i <= 0) {
            return;
        }

        // The untrimmed text is parsed, so blanks around the key and value stay in them.
        CStringRecord r = new CStringRecord(aStr);
        mRecords.add(r);
    }
}

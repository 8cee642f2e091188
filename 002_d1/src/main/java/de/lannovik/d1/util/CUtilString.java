/*
 * Static helpers for text: null-tolerant comparison and emptiness checks, truncation, case
 * conversion, comma splitting, and a slot encoding in which the '|' delimiter inside a value is
 * escaped with a backslash. valueToString and createFromString are the inverse pair of that
 * encoding, built on escapeSlot and unescapeSlot. valueToStream and createFromStream are the
 * matching pair for binary streams in modified UTF-8. The only mutable state is the numeric
 * pattern, which isNumeric compiles on first use.
 */
package de.lannovik.d1.util;

import de.lannovik.d1.util.stringrecord.CStringRecord;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class CUtilString {

    /**
     * Upper bound for createRandom, which draws chars from 1 through 1127 and so never the zero
     * char.
     */
    private static final int PRIM = 1127;
    private static Pattern mPatternCheckNumeric;

    public static final String CRLF = System.getProperty("line.separator");

    /**
     * Separates slots in the text encoding; escapeSlot protects a delimiter inside a value by
     * putting a backslash before it.
     */
    public static final char SLOT_DELIMITER = '|';
    public static final String SLOT_DELIMITER_STRING = SLOT_DELIMITER + "";

    /**
     * Orders null after every non-null string and treats two nulls as equal, so nulls sort last;
     * non-null pairs use String.compareTo.
     */
    public static int compareTo(String aS1, String aS2) {
        if (aS1 == null) {
            if (aS2 == null) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (aS2 == null) {
                return -1;
            } else {
                return aS1.compareTo(aS2);
            }
        }
    }

    /**
     * Same null ordering as compareTo, but non-null strings compare without regard to case, e.g.
     * "abc" against "ABC" gives 0.
     */
    public static int compareToIgnoreCase(String aS1, String aS2) {
        if (aS1 == null) {
            if (aS2 == null) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (aS2 == null) {
                return -1;
            } else {
                return aS1.compareToIgnoreCase(aS2);
            }
        }
    }

    /**
     * Reads one string as written by valueToStream; an empty result may have been a null when it
     * was written.
     */
    public static String createFromStream(DataInputStream aStream) throws IOException {
        return aStream.readUTF();
    }

    /**
     * Decodes a slot written by valueToString, e.g. "a\|b" becomes "a|b"; null or empty input
     * gives "".
     */
    public static String createFromString(String aStr) {
        return unescapeSlot(aStr, SLOT_DELIMITER);
    }

    /**
     * aLength 0 gives "" and a negative length throws NegativeArraySizeException.
     */
    public static String createRandom(int aLength) {
        char[] temp = new char[aLength];

        for (int i = 0; i < aLength; i++) {
            temp[i] = (char) (CUtilRandom.getRandom().nextInt(PRIM) + 1);
        }

        return new String(temp);
    }

    /**
     * Requires a non-empty string: for "" the charAt(-1) call throws
     * StringIndexOutOfBoundsException.
     */
    public static boolean endsWithChar(String aString, char aChar) {
        int len = aString.length();

        if (aString.charAt(len - 1) == aChar) {
            return true;
        }

        return false;
    }

    /**
     * Appends aMustHave only when it is not already last, e.g. ("dir", '/') gives "dir/" and
     * "dir/" stays as it is; needs a non-empty string.
     */
    public static String ensureLastChar(String aString, char aMustHave) {
        int len = aString.length();

        if (aString.charAt(len - 1) != aMustHave) {
            return aString + aMustHave;
        }

        return aString;
    }

    /**
     * Puts a backslash before each delimiter, e.g. ("a|b", '|') gives "a\|b"; null or empty input
     * gives "".
     */
    public static String escapeSlot(String aText, char aDelimiter) {
        if ((aText == null) || aText.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder(aText.length() + 10);

        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);
            if (c == aDelimiter) {
                sb.append('\\');
                sb.append(aDelimiter);
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Reads a whole file as line separated string from disk.
     *
     * @param aFileName file name to read
     */
    public static String fromFile(String aFileName) {
        // Any failure, such as a missing file, yields "", the same result as an empty file.
        BufferedReader br = null;
        String text;
        String cr = System.getProperty("line.separator");

        try {
            StringBuilder content = new StringBuilder();

            FileReader fr = new FileReader(aFileName);
            br = new BufferedReader(fr);

            String s = null;

            // readLine strips each terminator and the loop appends the platform separator after
            // every line, the last one included, so "a\r\nb" read on Unix gives "a\nb\n".
            while ((s = br.readLine()) != null) {
                content.append(s).append(cr);
            }

            text = content.toString();
        } catch (Exception e) {
            text = "";
        } finally {
            // br is still null when opening the file failed; closing br also closes the wrapped
            // FileReader.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // nothing we can do here.
                }
            }
        }

        return text;
    }

    /**
     * Upper-cases the first char, drops each '_' and upper-cases the char after it, and
     * lower-cases all others: "FOO_BAR" gives "FooBar" and "" gives "".
     */
    public static String getCamelCase(String aOrig) {
        StringBuilder sb = new StringBuilder(aOrig.length());

        for (int i = 0; i < aOrig.length(); i++) {
            char c = aOrig.charAt(i);
            if (i == 0) {
                c = Character.toUpperCase(c);
            } else if (c == '_') {
                // Consumes the char after the underscore so the loop skips it; input ending in '_'
                // throws StringIndexOutOfBoundsException here.
                c = aOrig.charAt(++i);
                c = Character.toUpperCase(c);
            } else {
                c = Character.toLowerCase(c);
            }
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Returns at most aMaxLen leading chars, e.g. ("abcdef", 3) gives "abc"; null input or aMaxLen
     * of zero or less gives "".
     */
    public static String getShortenString(StringBuffer aOriginal, int aMaxLen) {
        if ((aOriginal == null) || (aMaxLen <= 0)) {
            return "";
        }

        int len = Math.min(aOriginal.length(), aMaxLen);

        if (len > 0) {
            return aOriginal.substring(0, len);
        }

        return "";
    }

    /**
     * Same results as the StringBuffer overload.
     */
    public static String getShortenString(StringBuilder aOriginal, int aMaxLen) {
        if ((aOriginal == null) || (aMaxLen <= 0)) {
            return "";
        }

        int len = Math.min(aOriginal.length(), aMaxLen);

        if (len > 0) {
            return aOriginal.substring(0, len);
        }

        return "";
    }

    /**
     * True only when the old value is null or empty and the new one has text: (null, "x") is true,
     * ("a", "b") is false.
     */
    public static boolean isBetter(String aOldString, String aNewString) {
        if (CUtilString.isEmpty(aOldString) && CUtilString.isValid(aNewString)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(String aText) {
        return ((aText == null) || aText.isEmpty());
    }

    /**
     * Optional single sign, then one or more digits, across the whole string: "-42" matches, while
     * "4.2", "+" and "" do not. There is no length limit, so text past the int range still counts.
     */
    public static boolean isNumeric(String aString) {
        if (mPatternCheckNumeric == null) {
            mPatternCheckNumeric = Pattern.compile("[+-]{0,1}\\d+");
        }

        return mPatternCheckNumeric.matcher(aString).matches();
    }

    public static boolean isValid(String aText) {
        return ((aText != null) && !aText.isEmpty());
    }

    /**
     * A blank string such as " " counts as non-empty and is returned as it is.
     */
    public static String nonEmpty(String aCheck, String aDefault) {
        if (CUtilString.isEmpty(aCheck)) {
            return aDefault;
        } else {
            return aCheck;
        }
    }

    /**
     * Removes a single trailing char only, so "a//" becomes "a/"; needs a non-empty string.
     */
    public static String removeLastChar(String aPath, char aLastCharToAvoid) {
        int len = aPath.length();
        if (aPath.charAt(len - 1) == aLastCharToAvoid) {
            return aPath.substring(0, len - 1);
        } else {
            return aPath;
        }
    }

    /**
     * Unlike getShortenString, returns the original, which may be null, when aOriginal is null or
     * aMaxLen is zero or less: ("abc", 0) gives "abc".
     */
    public static String shortenString(String aOriginal, int aMaxLen) {
        String result = aOriginal;

        if ((aOriginal == null) || (aMaxLen <= 0)) {
            return result;
        }

        int len = Math.min(aOriginal.length(), aMaxLen);

        if (len > 0) {
            result = aOriginal.substring(0, len);
        }

        return result;
    }

    /**
     * Splits on commas outside double quotes. Quote chars toggle the quoted state and are dropped,
     * then each piece is trimmed, so `a, "b,c" ,d` gives [a, b,c, d].
     */
    public static String[] splitCommaSeparatedList(String aText) {
        List<String> splitted = new ArrayList<>();

        int skipCommas = 0;
        boolean backslash = false;

        StringBuilder sb = new StringBuilder(100);

        for (char c : aText.toCharArray()) {
            // A backslash stays in the output and makes the next char literal, so \" keeps both
            // chars and does not toggle quoting. A comma still splits after a backslash, because
            // the comma test runs first.
            if (c == '\\') {
                backslash = true;
            }

            if ((c == ',') && (skipCommas == 0)) {
                String str = sb.toString().trim();
                splitted.add(str);
                sb.setLength(0);
            } else if (!backslash) {
                if (c == '"') {
                    if (skipCommas == 0) {
                        skipCommas++;
                    } else {
                        skipCommas--;
                    }
                } else {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }

            // Only a char other than a backslash clears the flag, so a run of backslashes keeps it
            // set.
            if (c != '\\') {
                backslash = false;
            }
        }

        // The last piece is added only when it is non-empty: "a,b," gives [a, b], while "a,,b"
        // keeps its empty middle element.
        if (sb.length() > 0) {
            String str = sb.toString().trim();
            splitted.add(str);
        }

        int size = splitted.size();
        String[] arr = new String[size];

        arr = splitted.toArray(arr);

        return arr;
    }

    /**
     * The record key is the decimal text of aType, e.g. 12 becomes "12"; the output format is
     * whatever getRecordString produces.
     */
    public static String toStringRecord(short aType, String aValue) {
        String key = Short.toString(aType);
        CStringRecord r = new CStringRecord(key, aValue);
        return r.getRecordString();
    }

    /**
     * Inverse of escapeSlot: a backslash directly before aDelimiter is dropped, and any other
     * backslash, including one at the very end, is copied.
     */
    public static String unescapeSlot(String aText, char aDelimiter) {
        if ((aText == null) || aText.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder(aText.length() + 10);

        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);
            if (c == '\\') {
                // an escaped delimiter becomes the plain delimiter
                if (((i + 1) < aText.length()) && (aText.charAt(i + 1) == aDelimiter)) {
                    sb.append(aDelimiter);
                    // Steps past the delimiter just appended so it is not read again.
                    i++;
                } else {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Writes null as "" because writeUTF cannot take null, so the value reads back as "". writeUTF
     * throws UTFDataFormatException when the encoded form exceeds 65535 bytes.
     */
    public static void valueToStream(String aValue, DataOutputStream aStream) throws IOException {
        if (aValue == null) {
            aStream.writeUTF("");
        } else {
            aStream.writeUTF(aValue);
        }
    }

    public static String valueToString(String aStr) {
        return escapeSlot(aStr, SLOT_DELIMITER);
    }

    private CUtilString() {
        // nothing to do here
    }

}

/*
 * Joins description fragments into one text and splits it again into trimmed lines.
 */
package de.lannovik.d1.record.generator.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

final class CUtil
{
    /**
     * Joins the pieces with ", ", then splits at each character of CConstants.CRLF, because
     * StringTokenizer treats its delimiter string as a set of single characters and skips empty
     * tokens. Example: {"a", "b"} gives ["a, b"], and an empty array gives an empty list.
     */
    static List<String> convertDescription(String[] aText)
    {
        StringBuilder sb = new StringBuilder(200);

        for (int i = 0; i < aText.length; i++)
        {
            if (i > 0)
                sb.append(", ");

            sb.append(aText[i]);
        }

        List<String> desc = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(sb.toString(), CConstants.CRLF);

        while (st.hasMoreTokens())
        {
            String sentence = st.nextToken().trim();
            desc.add(sentence);
        }

        return desc;
    }


    private CUtil()
    {}
}

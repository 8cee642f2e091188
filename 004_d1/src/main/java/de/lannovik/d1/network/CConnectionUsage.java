/*
 * String labels for a connection's usage; the private constructor keeps the class from being
 * instantiated.
 */
package de.lannovik.d1.network;

public final class CConnectionUsage
{

    public static final String UNKNOWN = "UNKNOWN";
    public static final String PRIVATE = "PRIVATE";
    public static final String MESSAGING = "MESSAGING";
    public static final String NNTP = "NNTP";


    private CConnectionUsage()
    {
    }

}

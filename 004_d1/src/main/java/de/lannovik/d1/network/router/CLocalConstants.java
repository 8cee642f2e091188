/*
 * Holds a package-wide database name string; the private constructor prevents instances.
 */
package de.lannovik.d1.network.router;

final class CLocalConstants
{
    static final String DATABASE_NAME = "nodeAttributes";

    private CLocalConstants()
    {
    }
}

package de.lannovik.d1.util;

/**
 * Configuration for UtilString helper.
 */
public final class CUtilConfig
{
  public static final String DELIMITER = ","; // delimiter for value lists.
  /**
   * Characters of a string record such as "{1=A}", as built by the toStringRecord methods.
   */
  public static final char   RECORD_DELIMITER = '=';
  public static final char   RECORD_END = '}';
  public static final char   RECORD_START = '{';

  private CUtilConfig()
  {
    // Do not construct instances of this class.
  }
}

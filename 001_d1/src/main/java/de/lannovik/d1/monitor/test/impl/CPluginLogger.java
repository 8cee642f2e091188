/*
 * Holds the logger name shared by this package and cannot be instantiated.
 */
package de.lannovik.d1.monitor.test.impl;

final class CPluginLogger
  {
    public static final String MONITOR_TEST = "monitor.test";
  
    private CPluginLogger()
      {
        super();
      } // CPluginLogger()
  } // CPluginLogger

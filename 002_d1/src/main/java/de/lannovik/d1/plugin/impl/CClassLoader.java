package de.lannovik.d1.plugin.impl;

import java.net.URL;
import java.net.URLClassLoader;

/////////////////////////////////////////////////////////////////////////////
/// <summary>
/// Wrapper um URLClassLoader, da addURL protected ist
/// </summary>
/////////////////////////////////////////////////////////////////////////////
final class CClassLoader extends URLClassLoader
{

  /////////////////////////////////////////////////////////////////////////////
  /// <summary>
  /// Creates a new instance 
  /// </summary>
  /////////////////////////////////////////////////////////////////////////////
  CClassLoader(URL[] aUrls)
  {
    // Starts with the URLs the plugin loader passes in, which are the system class path.
    super(aUrls);
  }

  /**
   * Made public so jars can be added after construction.
   */
  @Override
  public void addURL(URL aUrl)
  {
    super.addURL(aUrl);
  }
}

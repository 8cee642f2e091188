/*
 * Plugin entry point: startPlugin builds the main panel once, and later calls on the same instance
 * do nothing because mPanel is already set.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.plugin.IPlugIn;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Called on load of the plugin.
 * 
 * 
 */
public final class CModule implements IPlugIn {

   /** Main panel. */
   private CPanelMain mPanel = null;


   @Override
   public void startPlugin( final URL aUrl, final URLClassLoader aLoader, final IKernel aKernel ) throws CException {
      if( mPanel == null ) {
         mPanel = new CPanelMain( aUrl, aLoader, aKernel );
      }
   }

}

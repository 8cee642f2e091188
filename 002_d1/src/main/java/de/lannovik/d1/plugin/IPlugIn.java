package de.lannovik.d1.plugin;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;

import java.net.URL;
import java.net.URLClassLoader;

/////////////////////////////////////////////////////////////////////////////
/// <summary>
/// Definiert das Interface fuer ein Plugin. Damit das Plugin durch das Kernel
/// gestartet werden kann, muss in der Manifest-Datei eine Section devel.one mit
/// dem Eintrag PlugIn-Class zeigen. Die bei PlugIn-Class angegebene Klasse muss
/// dann IPlugIn implementieren, da dann der Kernel das Objekt anlegen und die 
/// Methode startPlugin aufrufen kann.
/// </summary>
/////////////////////////////////////////////////////////////////////////////
public interface IPlugIn
{
  /**
   * Called on a new instance of the PlugIn-Class. aUrl is the plugin's jar and aLoader is the
   * loader that loaded the class.
   */
  void startPlugin(URL aUrl, URLClassLoader aLoader, IKernel aKernel) throws CException;
}

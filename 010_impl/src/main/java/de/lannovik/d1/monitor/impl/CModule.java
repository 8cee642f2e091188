package de.lannovik.d1.monitor.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.plugin.IPlugIn;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * <b>MODULE</b> public final class.<br>
 * <ul>
 *  <li>Must implement interface @see IPlugIn.</li>
 * </ul>
 */
public final class CModule
	implements IPlugIn
{
	private CMonitorFrame mFrame = null;
	
	/**
	 * <b>MODULE</b> ctor.
	 */
	public CModule()
	{
	}

	/* (non-Javadoc)
	 * @see IPlugIn#startPlugin(URL, URLClassLoader, IKernel)
	 */
    @Override
	public void startPlugin(URL aUrl, URLClassLoader aClassLoader, IKernel aKernel)
		throws CException
	{
		// Later calls reuse the existing frame. If the constructor throws, mFrame stays null and
		// the next call tries again.
		if (mFrame == null)
		{
		    mFrame = new CMonitorFrame(aKernel);
		}
	}
}

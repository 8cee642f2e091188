/*
 * Plug-in entry point that creates the sequence monitor's CPanel on the first start, passing the
 * URL, class loader and kernel; later starts keep the existing panel.
 */
package de.lannovik.d1.monitor.sequence.ui.main.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.plugin.IPlugIn;

import java.net.URL;
import java.net.URLClassLoader;

public final class CModule
        implements IPlugIn {
    private CPanel mPanel = null;

    public CModule() {
    }

    @Override
    public void startPlugin(URL aUrl, URLClassLoader aLoader, IKernel aKernel) throws CException {
        if (mPanel == null) {
            mPanel = new CPanel(aUrl, aLoader, aKernel);
        }
    }
}

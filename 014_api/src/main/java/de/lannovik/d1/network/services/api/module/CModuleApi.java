/*
 * Starts the plug-in by first importing the bundled record database into the kernel, then getting
 * or creating the transport namespace and passing it to CPackage.init with the kernel. A missing
 * record file is only logged and startup goes on. A namespace that cannot be obtained throws
 * CException 134, so CPackage.init is never reached.
 */
package de.lannovik.d1.network.services.api.module;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.network.services.api.impl.CPackage;
import de.lannovik.d1.plugin.IPlugIn;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

public final class CModuleApi implements IPlugIn
{

    /**
     * Returns an existing namespace, or registers a new one and fetches it again; it never returns
     * null.
     */
    private static INamespace getOrCreateNamespace( IKernel aKernel )
        throws CException
    {
        INamespaceRegistry namespaceRegistry = aKernel.getNamespaceRegistry();
        INamespace namespace = namespaceRegistry.getNamespace( CConstants.NAMESPACE );
        if ( namespace == null )
        {
            namespaceRegistry.createAndRegisterNamespace( CConstants.NAMESPACE );
            namespace = namespaceRegistry.getNamespace( CConstants.NAMESPACE );
        }

        // This check covers both a failed lookup and a registration that still left no namespace
        // to fetch.
        if ( namespace == null )
        {
            throw new CException( 134 )
                .append( "Unable to create " )
                .append( CConstants.NAMESPACE )
                .append( " namespace." );
        }
        else
        {
            return namespace;
        }
    }

    private void readRecordFile( IKernel aKernel )
    {
        // A relative name resolves against this class's package, so recorddb.xml must sit in the
        // same package directory.
        InputStream is = this.getClass().getResourceAsStream( CConstants.PATH_RECORDDB );
        if ( is == null )
        {
            CConstants.LOG.error( "No Record database found in module {}.", CConstants.MODULE_NAME );
        }
        else
        {
            CConstants.LOG.info( "Import {} record database from {}.",
                CConstants.MODULE_NAME,
                CConstants.PATH_RECORDDB );
            aKernel.getRecordDatabase().readRecordFile( is );
        }
    }

    @Override
    public void startPlugin( URL aUrl, URLClassLoader aClassLoader, IKernel aKernel )
        throws CException
    {
        this.readRecordFile( aKernel );

        final INamespace ns = getOrCreateNamespace( aKernel );
        // ns is non-null here, because getOrCreateNamespace throws instead of returning null.
        CPackage.init( aKernel, ns );

    }

}

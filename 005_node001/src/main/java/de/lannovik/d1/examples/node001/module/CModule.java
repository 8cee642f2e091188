package de.lannovik.d1.examples.node001.module;

import de.lannovik.d1.examples.node001.example001.CPackage;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.plugin.IPlugIn;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Plug-in des Moduls: Liest die Record-Datenbank ein und initialisiert die
 * Beispiele 001, 002 und 003.
 *
 */
public final class CModule implements IPlugIn {

	/*
	 * Hilfsroutine, um den benötigten Namespace zu finden bzw. zu
	 * konstruieren.
	 */
	private static INamespace getOrCreateNamespace(IKernel aKernel, IId aNID) throws CException {
		INamespaceRegistry namespaceRegistry = aKernel.getNamespaceRegistry();
		INamespace namespace = namespaceRegistry.getNamespace(aNID);
		if (namespace == null) {
			// The return value of the create call is not used. The namespace is looked up again,
			// so the null check below also covers a creation that registered nothing.
			namespaceRegistry.createAndRegisterNamespace(aNID);
			namespace = namespaceRegistry.getNamespace(aNID);
		}
		if (namespace == null) {
			throw new CException(134).append("Unable to create ").append(aNID).append(" namespace.");
		}
		return namespace;
	}
	
	/*
	 * Lese die Record-Datei und gib sie an dem Recorddb Objekt weiter
	 */
	private void readRecordFile(IKernel aKernel, String aFileName) {
	    // A relative name is resolved against this class's package, so the record file must sit
	    // next to CModule in the module's resources.
	    InputStream is = this.getClass().getResourceAsStream(aFileName);
	    // A missing database is only logged; the plug-in still starts and sets up the namespace.
	    if (is == null) {
	        CConstants.LOG.error("No Record database found in module {}.", CConstants.MODULE_NAME);
	        return;
	    }
	    CConstants.LOG.info("Import {} record database from {}.", CConstants.MODULE_NAME, aFileName);
	    
	    // Importiere die aktuellen Datensätze.
	    aKernel.getRecordDatabase().readRecordFile(is);
	}


	@Override
	public void startPlugin(URL aUrl, URLClassLoader aClassLoader, IKernel aKernel) throws CException {
	    // Die Record-Datenbank einlesen, falls eine existiert.
	    readRecordFile(aKernel, CConstants.PATH_RECORDDB);

	    // The record file is read before any example registers its targets.
	    INamespace ns = getOrCreateNamespace(aKernel, CConstants.NAMESPACE);
	    // This CPackage is example001's, so example002's and example003's are called by their full
	    // names. All register into the same namespace.
	    CPackage.init(aKernel, ns);
        de.lannovik.d1.examples.node001.example002.CPackage.init(aKernel, ns);
        de.lannovik.d1.examples.node001.example003.CPackage.init(aKernel, ns);
	}

}

/*
 * Sets up node management for a kernel. init builds a CNodeManager over the kernel's datapool and
 * fills the local node's record with the kernel's name, vendor, description and license. It saves
 * that record before returning the manager.
 */
package de.lannovik.d1.network.nodes;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;

import java.util.UUID;

public final class CPackage {
	public static INodeManager init(IKernel aKernel) throws CException {
		INodeManager nm = new CNodeManager(aKernel.getDatapool());
		INodeID nodeID = aKernel.getNodeID();
		String name = aKernel.getName();
		String vendor = aKernel.getVendor();
		String description = aKernel.getDescription();
		UUID license = aKernel.getLicense();

		INodeRecord local = nm.getOrCreateNodeRecord(nodeID);
		local.setName(name);
		local.setVendor(vendor);
		local.setDescription(description);
		local.setLicense(license);

		nm.save(local);

		return nm;
	}

	private CPackage() {
	}
}

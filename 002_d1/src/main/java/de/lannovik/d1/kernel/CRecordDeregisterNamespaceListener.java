/*
 * Static helper for a parameterless record type: create builds an empty record carrying ID, and
 * addObserver registers a target for that ID in the single namespace listed in NAMESPACES.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

public final class CRecordDeregisterNamespaceListener
{
	public static final IId                ID             = CIdFactory.create("a2b1b922-a734-4fac-a3b3-88193d3e1d7f");
  public static final String[]           NAMESPACES     = { "SYSTEM" };
  public static final boolean            IS_SERVICE     = true;
  
	public static CRecord create()
	{
		return(new CRecord(ID));
	}

  public static boolean addObserver(ITarget aTarget)
  {
    return(CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID));
  }

  /**
   * Unlike the sibling helpers, the namespace and NID here are looked up by the first NAMESPACES
   * entry, so no target is needed, and only that first entry is ever consulted.
   */
  public static INamespace getNamespace()
  {
    return(CRecordAccessHelper.getNamespace(NAMESPACES[0]));
  }

  public static IId getNID()
  {
    return(CRecordAccessHelper.getNID(NAMESPACES[0]));
  }

	private CRecordDeregisterNamespaceListener()
	{}
}

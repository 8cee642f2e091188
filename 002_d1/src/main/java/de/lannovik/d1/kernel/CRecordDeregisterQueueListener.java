/*
 * Static helper for a parameterless record type: create gives an empty record tagged with ID,
 * addObserver registers a target for that ID under NAMESPACES, and getNamespace and getNID ask
 * CRecordAccessHelper about the target passed in.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

public final class CRecordDeregisterQueueListener
{
	public static final IId                ID             = CIdFactory.create("35157caa-0008-460e-815d-c91b5a9e7cf8");
  public static final String[]           NAMESPACES     = { "*" };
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
   * Resolved from the target itself, not from NAMESPACES, so the result follows whatever namespace
   * aTarget belongs to.
   */
  public static INamespace getNamespace(ITarget aTarget)
  {
    return(CRecordAccessHelper.getNamespaceOfTarget(aTarget));
  }

  public static IId getNID(ITarget aTarget)
  {
    return(CRecordAccessHelper.getNIDOfTarget(aTarget));
  }

	private CRecordDeregisterQueueListener()
	{}
}

/*
 * Static helper for a parameterless record type: create returns a record tagged with ID,
 * addObserver registers a target for ID under NAMESPACES, and getNamespace and getNID resolve
 * through the given target.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

public final class CRecordDeregisterTargetListener
{
	public static final IId                ID             = CIdFactory.create("e06647ca-7580-4fb3-96d8-f152e2a9c820");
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

  public static INamespace getNamespace(ITarget aTarget)
  {
    return(CRecordAccessHelper.getNamespaceOfTarget(aTarget));
  }

  public static IId getNID(ITarget aTarget)
  {
    return(CRecordAccessHelper.getNIDOfTarget(aTarget));
  }

	/**
	 * Private constructor so the class is used only through its static members.
	 */
	private CRecordDeregisterTargetListener()
	{}
}

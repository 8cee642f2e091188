/*
 * Static helper for a record type with no parameters and no namespace lookups: create builds an
 * empty record with ID, and addObserver registers a target for that ID.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

public final class CRecordDismiss
{
	public static final IId                ID             = CIdFactory.create("18922431-4cb8-4bb8-ae39-f4ae9bfa2b63");
  /**
   * Empty, so addObserver hands CRecordAccessHelper no namespace at all; IS_SERVICE is also false
   * here, unlike the other record helpers in this package.
   */
  public static final String[]           NAMESPACES     = {  };
  public static final boolean            IS_SERVICE     = false;
  
  public static CRecord create()
	{
		return(new CRecord(ID));
	}

  public static boolean addObserver(ITarget aTarget)
  {
    return(CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID));
  }

	private CRecordDismiss()
	{}
}

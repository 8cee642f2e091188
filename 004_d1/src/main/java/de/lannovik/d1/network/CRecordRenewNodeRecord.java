package de.lannovik.d1.network;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

/** <p> Renews all network related information stored in the node manager.
 */
public final class CRecordRenewNodeRecord
{

  /**
   * Type identifier of this record. create() stamps it, and addObserver registers the target for
   * it.
   */
  public static final IId ID = CIdFactory.create("5a1551c3-f495-4144-8e4b-891c2ca32b3a");

  // Namespace:
  public static final String[] NAMESPACES = new String[] {};

  // This flag indicates if the record (or one of it's slots) is also defined as a
  // topic on this
  // namespace. It can be used to identify the type of record during runtime.
  public static final boolean IS_SERVICE = false;

  // Static:

  public static CRecord create()
  {
    return new CRecord(ID);
  }

  public static boolean addObserver(final ITarget aTarget)
  {
    // NAMESPACES is empty here. The class has no getNamespace or getNID, since indexing an empty
    // array would throw ArrayIndexOutOfBoundsException.
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  // --------------------------------------------------------------------------
  // Private
  // --------------------------------------------------------------------------

  private CRecordRenewNodeRecord()
  {
    super();
  }

}

/*
 * Defines a parameterless record kind in the MONITOR namespace: create() tags a CRecord with ID,
 * addObserver registers a target for it, and namespace and NID are resolved from the fixed
 * namespace name rather than from a target.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

public final class CRecordRemoveLogObserver {

  public static final IId ID = CIdFactory.create("6a633f1e-baf6-4389-92bf-7236a8496a7b");

  public static final String[] NAMESPACES = {"MONITOR"};
  public static final boolean IS_SERVICE = true;

  // ++++++++++++++++++++++ Methods ++++++++++++++++++++++++++++
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static boolean addObserver(ITarget aTarget) {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  /**
   * NAMESPACES[0] works because the array has exactly one entry, "MONITOR". An empty array would
   * make this throw ArrayIndexOutOfBoundsException.
   */
  public static INamespace getNamespace() {
    return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
  }

  public static IId getNID() {
    return CRecordAccessHelper.getNID(NAMESPACES[0]);
  }

  private CRecordRemoveLogObserver() {}
}

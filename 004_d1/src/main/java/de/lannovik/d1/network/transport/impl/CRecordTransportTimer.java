/*
 * Defines the identity of a timer record for the network transport, with helpers that create such
 * records and register observers for them.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

/**
 * <p>Record to hold timer informations for the network transport.</p>
 *
 */
final class CRecordTransportTimer {
  static final IId ID = CIdFactory.create("bc9978a7-9abb-4095-878a-c347b703bf77");
  static final String[] NAMESPACES = new String[0];
  static final boolean IS_SERVICE = false;

  static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * Registers aTarget as an observer of records with this ID under the empty namespace list, and
   * returns the helper's result.
   */
  static boolean addObserver(ITarget aTarget) {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  private CRecordTransportTimer() {}

}

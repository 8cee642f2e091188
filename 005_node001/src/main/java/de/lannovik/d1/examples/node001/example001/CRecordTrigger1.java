/*
 * Describes a trigger record that carries no data: create() builds a CRecord holding the fixed ID,
 * and addObserver() passes a target, the namespace list and that ID to CRecordAccessHelper.
 * CTarget003 triggers itself with this ID on start.
 */
package de.lannovik.d1.examples.node001.example001;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

final class CRecordTrigger1 {

  static final IId ID = CIdFactory.create("7c212283-0c78-4c13-a26b-dd8482c3a6b1");
  /**
   * Empty, so addObserver() passes no namespace names.
   */
  static final String[] NAMESPACES = new String[] {};
  static final boolean IS_SERVICE = false;
  
  static CRecord create() {
    return new CRecord(ID);
  } // create()
  
  static boolean addObserver(ITarget aTarget) {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  } // addObserver()
  
  // private constructor
  private CRecordTrigger1() {
    // empty
  } // CRecordTrigger1()
  
} // CRecordTrigger1

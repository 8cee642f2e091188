/*
 * Holds values shared across the package: the "examples" logger the targets write to, and the two
 * target ids CPackage registers CTarget002 and CTarget003 under.
 */
package de.lannovik.d1.examples.node001.example001;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CConstants {

  final static Logger LOG = LoggerFactory.getLogger("examples");
  final static IId TID002 = CIdFactory.create("Arthur");
  final static IId TID003 = CIdFactory.create("Ivan");
  
  // private constructor
  private CConstants() {
    // empty
  } // CConstants()
  
} // CConstants

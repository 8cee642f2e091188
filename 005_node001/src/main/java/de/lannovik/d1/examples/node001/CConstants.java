package de.lannovik.d1.examples.node001;

/**
 * Holds no members; the private constructor prevents instantiation.
 */
public final class CConstants {

  // private constructor
  private CConstants() {
    // empty
  } // CConstants()
  
} // CConstants

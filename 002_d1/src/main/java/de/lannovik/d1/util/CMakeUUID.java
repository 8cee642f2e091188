package de.lannovik.d1.util;

import java.util.UUID;

public final class CMakeUUID {
  private static final int MAX = 25;
  
  /**
   * Prints 25 random ids, then a blank line, then two fixed ids built from the given bits.
   */
  public static void main(String[] aArgs) {
    int i;
    UUID id;
    
    for(i = 0; i < MAX; i++) {
      id = UUID.randomUUID();
      
      System.out.println(id.toString());
    }
    
    System.out.println();
    System.out.println(new UUID(0, 1).toString());
    System.out.println(new UUID(0, 0).toString());

  }

  private CMakeUUID() {
    // Utility classes should not have a public or default constructor.
    // This class is a utility class
  }
}

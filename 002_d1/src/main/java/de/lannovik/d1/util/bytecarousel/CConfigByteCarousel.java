package de.lannovik.d1.util.bytecarousel;

/**
 * This class contains the configuration for class CByteCarousel.
 */
final class CConfigByteCarousel {

   /**
    * Initial capacity in bytes.
    */
   static final int DEFAULT_SIZE = 1024;

   /**
    * Extra bytes added on each growth beyond what a write needs.
    */
   static final int BYTES_TO_GROW = 1;

   private CConfigByteCarousel() {
   }
}

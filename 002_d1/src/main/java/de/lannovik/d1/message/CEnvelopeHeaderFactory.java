/*
 * Turns a stream header's type code and data into a header object tied to its envelope, so
 * unpacking can rebuild an envelope from whichever headers it finds.
 */
package de.lannovik.d1.message;

import de.lannovik.d1.util.streamheader.CBasicStreamHeader;
import de.lannovik.d1.util.streamheader.IStreamHeader;
import de.lannovik.d1.util.streamheader.IStreamHeaderFactory;

final class CEnvelopeHeaderFactory implements IStreamHeaderFactory<CEnvelope> {

   public static final int HEADER_TYPE_BASIC_ENVELOPE = 1;

   public static final int HEADER_TYPE_DEBUG = 2;

   @Override
   public IStreamHeader createStreamHeader(int aType, CEnvelope aOwner, byte[] aData) {
      if (aType == HEADER_TYPE_BASIC_ENVELOPE) {
         return new CStreamHeaderBasicEnvelope(aOwner, aData);
      }
      if (aType == HEADER_TYPE_DEBUG) {
          return new CStreamHeaderDebug(aOwner, aData);
       }

      // Other types become a generic header holding type and data instead of failing.
      return new CBasicStreamHeader<CEnvelope>(aType, aOwner, aData);
   }

}

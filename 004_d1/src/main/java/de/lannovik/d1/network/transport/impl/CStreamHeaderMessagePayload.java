/*
 * Carries the raw payload bytes of a transport message and serialises them as a length prefix
 * followed by the bytes, with an Adler-32 checksum between the two when mUseAdler is set. pack
 * reuses existing packed bytes and otherwise writes the current payload. unpack reads a block back
 * and replaces mPayload with the handler's result. A null payload is written as length zero, and
 * any length of zero or less is read back as null.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.result.CResult;
import de.lannovik.d1.util.CIntegerInStream;
import de.lannovik.d1.util.files.CResourceHandler;
import de.lannovik.d1.util.streamheader.CBasicStreamHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;

/**
 * <p>Message payload stream header for the network transport.</p>
 *
 */
final class CStreamHeaderMessagePayload extends CBasicStreamHeader<CPacketMessage> {
  private byte[] mPayload;
  /**
   * Decides whether pack writes a checksum and unpack expects one; the two sides must agree, or
   * the bytes are misread.
   */
  private boolean mUseAdler = false;

  CStreamHeaderMessagePayload(CPacketMessage aOwner) {
    super(2, aOwner, null);

    mUseAdler = false; // true="adler and payload"; false="payload only"
  }

  CStreamHeaderMessagePayload(CPacketMessage aOwner, byte[] aBytes) {
    super(2, aOwner, aBytes);

    mUseAdler = false; // true="adler and payload"; false="payload only"
  }

  /**
   * Adler32 yields an unsigned 32-bit value in a long. The cast keeps the same 32 bits, so
   * 0x80000001 becomes a negative int that still equals the int written by writeInt and read back
   * by readInt.
   */
  private int getAdler(byte[] aData) {
    final Adler32 adler = new Adler32();
    adler.update(aData);

    return (int) adler.getValue();
  }

  byte[] getPayload() {
    return mPayload;
  }

  @Override
  public void pack() {
    if (getPackedData() != null) {
      return;
    }

    final CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
      @Override
      protected byte[] doResourceHandling() throws Exception {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);

        registerResource(dos);

        // An empty array also writes length zero, so it unpacks as null rather than as an empty
        // array.
        if (mPayload == null) {
          CIntegerInStream.toStream(dos, 0);
        } else {
          CIntegerInStream.toStream(dos, mPayload.length);
          if (mUseAdler) {
            final int adler = getAdler(mPayload);
            dos.writeInt(adler);
          }
          dos.write(mPayload);
        }

        dos.close();

        final byte[] result = baos.toByteArray();
        return result;
      }
    };

    final CResult error = handler.run();
    if (error != null) {
      handler.log();
    }

    final byte[] result = handler.getResult();
    setPackedHeaderBytes(result);
  }

  void setPayload(byte[] aPayload) {
    mPayload = aPayload;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(50);

    // Shows the payload length if there is one, otherwise the packed block size; the output starts
    // with a space and is empty when neither exists.
    if (mPayload != null) {
      sb.append(" length=");
      sb.append(mPayload.length);
    } else {
      final byte[] packedData = getPackedData();
      if (packedData != null) {
        sb.append(" packedMessage=");
        sb.append(packedData.length);
      }
    }

    return sb.toString();
  }

  @Override
  public void unpack() {
    final byte[] packedData = getPackedData();
    if (packedData == null) {
      return;
    }

    final CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
      @Override
      protected byte[] doResourceHandling() throws Exception {
        byte[] result = null;

        final ByteArrayInputStream bais = new ByteArrayInputStream(packedData);
        final DataInputStream dis = new DataInputStream(bais);

        registerResource(dis);

        final int payloadSize = CIntegerInStream.fromStream(dis);
        if (payloadSize > 0) {
          int adlerHeader = 0;
          if (mUseAdler) {
            adlerHeader = dis.readInt();
          }

          // Rejects a declared length larger than the bytes left, for example 1000 with only 10
          // remaining, before the array is allocated.
          if (payloadSize > bais.available()) {
            throw new IOException();
          }

          final byte[] data = new byte[payloadSize];

          int read = 0;
          int r = 0;
          // read may return fewer bytes than requested, so the loop repeats until the array is
          // full; a negative return means the stream ended early.
          do {
            r = dis.read(data, read, data.length - read);
            if (r < 0) {
              throw new IOException();
            }
            read += r;
          } while (read < data.length);

          if (!mUseAdler) {
            result = data;
          } else {
            // Adler verification
            final Adler32 adler = new Adler32();
            adler.update(data);
            final int computedAdler = (int) adler.getValue();
            // On a checksum mismatch the result stays null, so the payload becomes null without
            // any error being logged.
            if (adlerHeader == computedAdler) {
              result = data;
            }
          }
        }

        return result;
      }
    };

    final CResult error = handler.run();
    if (error != null) {
      handler.log();
    }

    mPayload = handler.getResult();
  }

}

/*
 * Holds the routing fields of a transport packet message (source and destination node IDs, a
 * builder sequence string and a priority) and converts them to and from the byte block kept by the
 * base header class. The setters mark the header modified so that the next pack call rebuilds the
 * bytes. unpack reads a block back into the fields in the same order that pack writes them.
 * Failures in either direction are logged through the resource handler, not thrown.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.message.EPriority;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.util.files.CResourceHandler;
import de.lannovik.d1.util.streamheader.CBasicStreamHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * <p>Basic stream header for the network transport.</p>
 *
 */
final class CStreamHeaderBasicMessage extends CBasicStreamHeader<CPacketMessage> {
  private INodeID mSource;
  private INodeID mDestination;
  private String mBuilderSequence;
  private EPriority mPriority;
  /**
   * Set by every setter and by removeBuilderFlag, and cleared after pack, so pack can tell stale
   * packed bytes from current ones.
   */
  private boolean mModified;

  CStreamHeaderBasicMessage(CPacketMessage aOwner) {
    super(1, aOwner, null);
  }

  CStreamHeaderBasicMessage(CPacketMessage aOwner, byte[] aBytes) {
    super(1, aOwner, aBytes);
  }

  String getBuilderSequence() {
    return mBuilderSequence;
  }

  INodeID getDestination() {
    return mDestination;
  }

  EPriority getPriority() {
    return mPriority;
  }

  INodeID getSource() {
    return mSource;
  }

  @Override
  public void pack() {
    // Packing is skipped while the packed bytes are current. Field changes made through the
    // setters cause the header to be packed again.
    if (getPackedData() != null && !mModified) {
      return;
    }

    final CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
      @Override
      protected byte[] doResourceHandling() throws Exception {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);

        registerResource(dos);

        // The layout is priority byte, UTF sequence string, destination, then source; unpack reads
        // in exactly this order, so both sides must change together. All four fields must be set
        // before packing.
        dos.writeByte(mPriority.getValue());
        dos.writeUTF(mBuilderSequence);
        mDestination.toStream(dos);
        mSource.toStream(dos);

        dos.close();

        final byte[] result = baos.toByteArray();
        return result;
      }
    };

    // A non-null result marks a failure, which is only logged; whatever the handler returns is
    // still stored as the packed bytes.
    final CResult error = handler.run();
    if (error != null) {
      handler.log();
    }

    final byte[] result = handler.getResult();
    setPackedHeaderBytes(result);
    mModified = false;
  }

  /**
   * Drops the last character only when it equals aType: "AB" with 'B' gives "A", while "AB" with
   * 'A' stays "AB". The sequence must be non-empty, because charAt(size - 1) is read
   * unconditionally.
   */
  void removeBuilderFlag(char aType) {
    final int size = mBuilderSequence.length();
    final char charAt = mBuilderSequence.charAt(size - 1);
    if (charAt == aType) {
      mBuilderSequence = mBuilderSequence.substring(0, size - 1);
      mModified = true;
    }
  }

  void setBuilderSequence(String aSequence) {
    mBuilderSequence = aSequence;
    mModified = true;
  }

  void setDestination(INodeID aDestination) {
    mDestination = aDestination;
    mModified = true;
  }

  void setPriority(EPriority aPriority) {
    mPriority = aPriority;
    mModified = true;
  }

  void setSource(INodeID aSource) {
    mSource = aSource;
    mModified = true;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(120);
    sb.append(getClass().getSimpleName());
    sb.append(": from ");
    sb.append(mSource);
    sb.append(" to ");
    sb.append(mDestination);
    sb.append(" ");
    // The priority is printed only when the builder sequence contains 'M'.
    if (mBuilderSequence.indexOf('M') >= 0) {
      sb.append(" prio=");
      sb.append(getPriority());
      sb.append(" ");
    }
    sb.append(mBuilderSequence);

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
        final ByteArrayInputStream bais = new ByteArrayInputStream(packedData);
        final DataInputStream dis = new DataInputStream(bais);

        registerResource(dis);

        // Values read here overwrite the fields without setting mModified, so a following pack
        // keeps the existing bytes.
        final byte prio = dis.readByte();
        mPriority = EPriority.getSave(prio);
        mBuilderSequence = dis.readUTF();
        mDestination = CNodeIDFactory.fromStream(dis);
        mSource = CNodeIDFactory.fromStream(dis);

        return null;
      }
    };

    final CResult error = handler.run();
    if (error != null) {
      handler.log();
    }
  }

}

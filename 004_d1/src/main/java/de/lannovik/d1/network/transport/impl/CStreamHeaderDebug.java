/*
 * Carries a sequence number and the ordered list of nodes a transport message has passed through,
 * packed into and read from the byte block managed by the base header class. addHop clears the
 * packed bytes so that the next pack rebuilds them with the new hop; otherwise pack reuses the
 * bytes it already has. Both directions share one layout and log failures through the resource
 * handler.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.util.CIntegerInStream;
import de.lannovik.d1.util.files.CResourceHandler;
import de.lannovik.d1.util.streamheader.CBasicStreamHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Message debugging stream header for the network transport.</p>
 *
 */
final class CStreamHeaderDebug extends CBasicStreamHeader<CPacketMessage> {
  private int mSequenceNumber;
  /**
   * Hops are kept in the order they were added; unpack appends to this list rather than replacing
   * it.
   */
  private final List<INodeID> mHops = new ArrayList<INodeID>();

  CStreamHeaderDebug(CPacketMessage aOwner) {
    super(3, aOwner, null);
  }

  CStreamHeaderDebug(CPacketMessage aOwner, byte[] aBytes) {
    super(3, aOwner, aBytes);
  }

  void addHop(INodeID aHop) {
    mHops.add(aHop);
    setPackedHeaderBytes(null);
  }

  int getSequenceNumber() {
    return mSequenceNumber;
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

        // The layout is sequence number, hop count, then each node ID; the count tells unpack how
        // many IDs follow.
        CIntegerInStream.toStream(dos, mSequenceNumber);
        CIntegerInStream.toStream(dos, mHops.size());
        for (final INodeID node : mHops) {
          node.toStream(dos);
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

  void setSequenceNumber(int aSequenceNumber) {
    mSequenceNumber = aSequenceNumber;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(120);

    sb.append("no=");
    sb.append(mSequenceNumber);

    // For sequence 7 with hops A and B this gives "no=7 hops=A,B", using each hop's string form;
    // with no hops the output is just "no=7".
    if (mHops.size() > 0) {
      sb.append(" hops=");

      int i = 0;
      for (final INodeID hop : mHops) {
        if (i > 0) {
          sb.append(',');
        }
        sb.append(hop);
        i++;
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
        final ByteArrayInputStream bais = new ByteArrayInputStream(packedData);
        final DataInputStream dis = new DataInputStream(bais);

        registerResource(dis);

        mSequenceNumber = CIntegerInStream.fromStream(dis);
        // A hop count of zero or less reads no node IDs.
        final int hopCount = CIntegerInStream.fromStream(dis);
        for (int i = 0; i < hopCount; i++) {
          final INodeID nodeID = CNodeIDFactory.fromStream(dis);
          mHops.add(nodeID);
        }

        return null;
      }
    };

    final CResult error = handler.run();
    if (error != null) {
      handler.log();
    }
  }

}

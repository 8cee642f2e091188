/*
 * Carries the routing and status data of one message: receiver and sender addresses, answer and
 * want-answer flags, a result code and text, local-only, service and forward flags, a transaction
 * id, four flow timestamps and a short transport id. Transport goes through stream headers:
 * toStream packs a basic-envelope header plus, while DEBUG is set, a debug header. The stream
 * constructor unpacks headers through the static registry, whose factory builds the header objects
 * for this envelope. swap turns a request into its answer once canSwap allows it, and equality and
 * hashing look only at the two addresses.
 */
package de.lannovik.d1.message;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.util.CUtilUuid;
import de.lannovik.d1.util.streamheader.CStreamHeaderFactoryRegistry;
import de.lannovik.d1.util.streamheader.CStreamHeaderList;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class CEnvelope {

   /**
    * Global switch read at each toStream call; the reading side needs no setting, because the
    * registry knows the debug header type either way.
    */
   public static final AtomicBoolean DEBUG = new AtomicBoolean(false);

   /**
    * Header registry filled once by the static block below; the stream constructor passes it to
    * unpack so each header type is built by its registered factory.
    */
   private static final AtomicReference<CStreamHeaderFactoryRegistry<CEnvelope>> HEADER_FACTORY = new AtomicReference<CStreamHeaderFactoryRegistry<CEnvelope>>(
      null);

   private static final byte KNOWN_VERSION_0 = 0;

   /**
    * Counter behind mInstanceId; every envelope object, copies and unpacked ones included, draws a
    * new value.
    */
   private static final AtomicInteger NEXT_INSTANCE_ID = new AtomicInteger();

   /**
    * Counter behind mEnvId; the cast to short wraps, so the 32768th id becomes -32768 and ids
    * repeat every 65536 envelopes.
    */
   private static final AtomicInteger NEXT_TRANSPORTED_ID = new AtomicInteger();

   static {
      final CStreamHeaderFactoryRegistry<CEnvelope> reg = new CStreamHeaderFactoryRegistry<CEnvelope>();

      final CEnvelopeHeaderFactory factory = new CEnvelopeHeaderFactory();

      // Both header types map to the same factory, which chooses the header class by type.
      reg.registerFactory(CEnvelopeHeaderFactory.HEADER_TYPE_BASIC_ENVELOPE, factory);
      reg.registerFactory(CEnvelopeHeaderFactory.HEADER_TYPE_DEBUG, factory);
      HEADER_FACTORY.set(reg);
   }

   /**
    * Static, so getVersion reports the same value for every envelope.
    */
   private static byte mVersion = KNOWN_VERSION_0;

   public static CEnvelope createFromStream(DataInputStream aStream) throws IOException {
      return new CEnvelope(aStream);
   }

   /**
    * Addresses start as the invalid address rather than null; setReceiver and setSender keep that
    * by mapping null to it, and equals, hashCode, toString and the change setters call straight
    * into these fields.
    */
   private ITargetAddress mReceiver = CTargetAddressFactory.getInvalidAddress();
   private ITargetAddress mSender = CTargetAddressFactory.getInvalidAddress();
   private boolean mIsAnswer = false;
   private boolean mWantAnswer = false;
   /**
    * 1 marks a result not yet set: setHandled turns it into 0, while setResult(null) sets 0
    * directly.
    */
   private int mResultCode = 1;
   private String mResultText = "";
   private boolean mIsOnlyLocal = false;
   private boolean mIsLogEnabled = true;

   private boolean mHasBeenHandled = false;
   private boolean mIsServiceMessage = false;
   private boolean mForwardMessage = false;
   private UUID mTransactionId = null;
   private transient EPriority mPriority = EPriority.NORMAL;
   private transient boolean mIsBlocked = false;

   // timestamps of the message flow
   private long mTimeSend = 0;
   private long mTimeDeliver = 0;
   private long mTimeSendBack = 0;
   private long mTimeDeliverAnswer = 0;

   /**
    * Assigned in every constructor by field initialisation, so copies get their own value while
    * keeping the template's mEnvId.
    */
   private final int mInstanceId = NEXT_INSTANCE_ID.incrementAndGet();

   /**
    * identifies this envelope in transport
    */
   private short mEnvId;

   /**
    * Also holds the marker "M" set by setRawTransport and tested by isRawTransport.
    */
   private String mPacketBuilderSequence = null; // if set we transport already encoded data from this PB

   public CEnvelope() {
      super();
      mEnvId = (short)NEXT_TRANSPORTED_ID.incrementAndGet(); // default
   }

   /**
    * Creates a copy of the given envelope.
    */
   public CEnvelope(CEnvelope aTemplate) {
      // Copies every field but mInstanceId, which the field initialiser has just drawn anew;
      // addresses and transaction id are assigned as references, not cloned.
      super();
      mHasBeenHandled = aTemplate.hasBeenHandled();
      mIsAnswer = aTemplate.isAnswer();
      mIsBlocked = aTemplate.isBlocked();
      mIsLogEnabled = aTemplate.isLogEnabled();
      mIsOnlyLocal = aTemplate.isOnlyLocal();
      mPriority = aTemplate.getPriority();
      mReceiver = aTemplate.getReceiver();
      mResultCode = aTemplate.getResultCode();
      mResultText = aTemplate.getResultText();
      mSender = aTemplate.getSender();
      mTimeDeliver = aTemplate.getTimeDeliver();
      mTimeDeliverAnswer = aTemplate.getTimeDeliverAnswer();
      mTimeSend = aTemplate.getTimeSend();
      mTimeSendBack = aTemplate.getTimeSendBack();
      mTransactionId = aTemplate.getTransactionId();
      mWantAnswer = aTemplate.wantAnswer();
      mIsServiceMessage = aTemplate.isServiceMessage();
      mForwardMessage = aTemplate.shallForward();
      
      mPacketBuilderSequence = aTemplate.getPacketBuilderSequence();
      // Unlike the instance id, the transport id is taken over unchanged, so copy and template
      // share mEnvId.
      mEnvId = aTemplate.getEnvId();
   }

   /**
    * Field initialisers run before unpack, so anything the headers do not set keeps its default;
    * mEnvId is not drawn here and stays 0 unless a header sets it.
    */
   CEnvelope(DataInputStream aStream) throws IOException {
      // the stream headers fill in the fields of this envelope
      final CStreamHeaderList<CEnvelope> headerList = new CStreamHeaderList<CEnvelope>();

      headerList.unpack(aStream, this, HEADER_FACTORY.get());

      getSender();
   }

   public CEnvelope(IId aNID) {
      // Builds the receiver from the NID alone, with no TID and no node id.
      final ITargetAddress receiver = CTargetAddressFactory.createFromId(null, aNID, null);
      setReceiver(receiver);
      mEnvId = (short)NEXT_TRANSPORTED_ID.incrementAndGet(); // default
   }

   public CEnvelope(IId aTID, IId aNID, INodeID aNodeID) {
      final ITargetAddress receiver = CTargetAddressFactory.createFromId(aTID, aNID, aNodeID);
      setReceiver(receiver);
      mEnvId = (short)NEXT_TRANSPORTED_ID.incrementAndGet(); // default
   }

   public CEnvelope(IId aNID, INodeID aNodeID) {
      final ITargetAddress receiver = CTargetAddressFactory.createFromId(null, aNID, aNodeID);
      setReceiver(receiver);
      mEnvId = (short)NEXT_TRANSPORTED_ID.incrementAndGet(); // default
   }

   public CEnvelope(ITargetAddress aReceiver) {
      super();
      setReceiver(aReceiver);
      mEnvId = (short)NEXT_TRANSPORTED_ID.incrementAndGet(); // default
   }

   /**
    * Returns null when swap may proceed; an answer is refused first with code 20, then a sender
    * without a valid TID with code 31.
    */
   public CResult canSwap() {
      CResult error = null;
      if (mIsAnswer) {
         error = new CResult(20, "Cannot swap, Message is Answer");
      } else if (!mSender.getTID().isValid()) {
         error = new CResult(31, "Cannot swap, sender TID is null");
      }
      return error;
   }

   private void clear() {
      setBlocked(false);
      setIsAnswer(false);
      mReceiver = CTargetAddressFactory.getInvalidAddress();
      mSender = CTargetAddressFactory.getInvalidAddress();
      setResult(null);
      mTimeSend = 0;
      mTimeDeliver = 0;
      mTimeSendBack = 0;
      mTimeDeliverAnswer = 0;
   }

   public void disableLog() {
      mIsLogEnabled = false;
   }

   /**
    * Only receiver and sender are compared, so envelopes that differ in ids, flags, results or
    * timestamps still count as equal; hashCode uses the same two fields.
    */
   @Override
   public boolean equals(Object aObj) {
      if (this == aObj) {
         return true;
      }
      if (aObj == null) {
         return false;
      }
      if (getClass() != aObj.getClass()) {
         return false;
      }
      final CEnvelope other = (CEnvelope) aObj;
      if (!mReceiver.equals(other.mReceiver)) {
         return false;
      }
      if (!mSender.equals(other.mSender)) {
         return false;
      }
      return true;
   }

   /**
    * Forward the message to another Target. If aReceiver = null we will not forward the message.
    * 
    * @param aReceiver
    *           the new receiver or null
    */
   public void forwardMessage(ITargetAddress aReceiver) {
      // With null the receiver is left as it was and only the forward flag is cleared.
      if (aReceiver != null) {
         mForwardMessage = true;
         mReceiver = aReceiver;
      } else {
         // If they supplied null, also do null the forwarding.
         mForwardMessage = false;
      }
   }

   /**
    * The copy gets a new instance id but the same transport id.
    */
   public CEnvelope getCopy() {
      return new CEnvelope(this);
   }

   public short getEnvId() {
      return mEnvId;
   }

   public int getInstanceId() {
      return mInstanceId;
   }

   // not null if we transport already encoded messages
   public String getPacketBuilderSequence() {
      return mPacketBuilderSequence;
   }
   public EPriority getPriority() {
      return mPriority;
   }

   public ITargetAddress getReceiver() {
      return mReceiver;
   }

   public CResult getResult() {
      // Builds a new CResult from the stored code and text on each call.
      CResult result = new CResult(mResultCode, mResultText);
      return result;
   }

   public int getResultCode() {
      return mResultCode;
   }

   public String getResultText() {
      return mResultText;
   }

   public ITargetAddress getSender() {
      return mSender;
   }

   public long getTimeDeliver() {
      return mTimeDeliver;
   }

   public long getTimeDeliverAnswer() {
      return mTimeDeliverAnswer;
   }

   public long getTimeSend() {
      return mTimeSend;
   }

   public long getTimeSendBack() {
      return mTimeSendBack;
   }

   public UUID getTransactionId() {
      return mTransactionId;
   }

   public byte getVersion() {
      return mVersion;
   }

   public boolean hasBeenHandled() {
      return mHasBeenHandled;
   }

   @Override
   public int hashCode() {
      // Mixes the same two fields that equals compares, keeping equal envelopes at equal hashes.
      final int prime = 31;
      int result = 1;
      result = prime * result + mReceiver.hashCode();
      result = prime * result + mSender.hashCode();
      return result;
   }

   public boolean isAnswer() {
      return mIsAnswer;
   }

   public boolean isBlocked() {
      return mIsBlocked;
   }

   public boolean isLogEnabled() {
      return mIsLogEnabled;
   }

   public boolean isOnlyLocal() {
      return mIsOnlyLocal;
   }
   // the record contains already encoded data(bytes)
   public boolean isRawTransport() {
      // True only for the exact marker from setRawTransport; null or any other sequence gives
      // false.
      return "M".equals(mPacketBuilderSequence);
   }

   public boolean isServiceMessage() {
      return mIsServiceMessage;
   }

   public void setBlocked(boolean aBlocked) {
      mIsBlocked = aBlocked;
   }

   void setEnvId(short aEnvId) {
      mEnvId = aEnvId;
   }

   /**
    * Besides marking the envelope handled, turns the unset code 1 into 0 with empty text; any
    * other code, for example 5, stays as it is.
    */
   public void setHandled() {
      mHasBeenHandled = true;
      // a still unspecified result becomes OK
      if (mResultCode == 1) {
         mResultCode = 0;
         mResultText = "";
      }
   }

   public void setIsAnswer(boolean aIsAnswer) {
      mIsAnswer = aIsAnswer;
   }

   public void setIsServiceMessage() {
      mIsServiceMessage = true;
   }

   public void setOnlyLocal() {
      mIsOnlyLocal = true;
   }

   public void setPacketBuilderSequence(String aSequence) {
      mPacketBuilderSequence = aSequence;
   }

   public void setPriority(EPriority aPrio) {
      mPriority = aPrio;
   }
   
   public void setRawTransport() {
      mPacketBuilderSequence = "M";
   }

   /**
    * Null becomes the invalid address, keeping mReceiver non-null for the other methods.
    */
   public void setReceiver(ITargetAddress aReceiver) {
      if (aReceiver == null) {
         mReceiver = CTargetAddressFactory.getInvalidAddress();
      } else {
         mReceiver = aReceiver;
      }
   }

   public void setReceiverNID(IId aNID) {
      // The address returned by changeNID is stored back; the TID and node id setters for receiver
      // and sender follow the same pattern.
      mReceiver = mReceiver.changeNID(aNID);
   }

   public void setReceiverNodeID(INodeID aNodeID) {
      mReceiver = mReceiver.changeNodeID(aNodeID);

   }

   public void setReceiverTID(IId aTID) {
      mReceiver = mReceiver.changeTID(aTID);

   }

   /**
    * Null resets to code 0 with empty text, not to the unset code 1 the field starts with.
    */
   public void setResult(CResult aResult) {
      if (aResult == null) {
         mResultCode = 0;
         mResultText = "";
      } else {
         mResultCode = aResult.getCode();
         mResultText = aResult.getText();
      }
   }

   public void setResult(int aCode, String aText) {
      mResultCode = aCode;
      // A null text is stored as empty, so this path never leaves a null result text.
      mResultText = (aText == null) ? "" : aText;
   }

   public void setSender(ITargetAddress aSender) {
      if (aSender == null) {
         mSender = CTargetAddressFactory.getInvalidAddress();
      } else {
         mSender = aSender;
      }
   }

   public void setSenderNID(IId aNID) {
      mSender = mSender.changeNID(aNID);
   }

   public void setSenderNodeID(INodeID aNodeID) {
      mSender = mSender.changeNodeID(aNodeID);
   }

   public void setSenderTID(IId aTID) {
      mSender = mSender.changeTID(aTID);

   }

   public void setTimeDeliver(long aTimeDeliver) {
      mTimeDeliver = aTimeDeliver;
   }

   public void setTimeDeliverAnswer(long aTimeDeliverAnswer) {
      mTimeDeliverAnswer = aTimeDeliverAnswer;
   }

   public void setTimeSend(long aTimeSend) {
      mTimeSend = aTimeSend;
   }

   public void setTimeSendBack(long aTimeSendBack) {
      mTimeSendBack = aTimeSendBack;
   }

   public void setTransactionId(UUID aId) {
      mTransactionId = aId;
   }

   /**
    * Set whether the sender wants an answer.
    * @param aWantAnswer
    *           true if an answer is wanted
    */
   public void setWantAnswer(boolean aWantAnswer) {
      mWantAnswer = aWantAnswer;
   }

   public boolean shallForward() {
      return mForwardMessage;
   }

   /**
    * Swap Sender and Receiver and set that we now have an answer. Note that this is not done for records
    * within a message!
    * 
    * @return null on success, otherwise the reason why swapping is not possible
    */
   public CResult swap() {
      // On success the addresses are exchanged, wantAnswer is cleared and isAnswer set; result
      // code and text are untouched. A second swap then fails with code 20.
      final CResult error = canSwap();

      if (error == null) {
         final ITargetAddress temp = mReceiver;
         mReceiver = mSender;
         mSender = temp;

         mWantAnswer = false;
         mIsAnswer = true;
      }
      return error;
   }

   public void toStream(DataOutputStream aStream) throws IOException {
      final CStreamHeaderList<CEnvelope> headerList = new CStreamHeaderList<CEnvelope>();
      // The basic-envelope header always goes first; the debug header follows only if DEBUG is set
      // at this moment.
      headerList.add(new CStreamHeaderBasicEnvelope(this));
      if ( DEBUG.get() ) {
         headerList.add(new CStreamHeaderDebug(this));
      }
      
      // All headers are packed into one array and written in a single call.
      final byte[] packedEnvelope = headerList.pack();
      aStream.write(packedEnvelope);

   }

   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder(500);

      if (isAnswer()) {
         sb.append("Answer");
      } else {
         sb.append("Msg");
      }

      sb.append(" ENVID=");
      sb.append(mEnvId);

      sb.append(" from ");
      sb.append(mSender.toString());

      sb.append(" to ");

      // print "self" if sender and receiver have the same TID, NID and NodeID
      boolean self = true;

      final IId rtid = mReceiver.getTID();
      final IId rnid = mReceiver.getNID();
      final INodeID rNodeID = mReceiver.getNodeID();

      if (!CIdFactory.equals(mSender.getTID(), rtid)) {
         self = false;
      }
      if (!CIdFactory.equals(mSender.getNID(), rnid)) {
         self = false;
      }
      if (!CNodeIDFactory.equals(mSender.getNodeID(), rNodeID)) {
         self = false;
      }

      if (self) {
         sb.append("self");
      } else {
         sb.append(mReceiver.toString());
      }

      // This space plus the leading space of every flag gives two spaces, e.g. a request wanting
      // an answer prints "Msg ENVID=7 from <sender> to self  WantAnswer INSTANCE_ID=12".
      sb.append(' ');

      if (isBlocked()) {
         sb.append(" Blocked");
      }

      if (mWantAnswer) {
         sb.append(" WantAnswer");
      }

      // Handled state, result code and text are shown only for answers.
      if (mIsAnswer) {
         sb.append(" Answer");
         if (mHasBeenHandled) {
            sb.append(" Handled");
         }

         sb.append(" RC=");
         sb.append(mResultCode);
         sb.append(" RT=");
         sb.append(mResultText);

      }

      if (mTransactionId != null) {
         sb.append(" TAID=");
         sb.append(CUtilUuid.toString(mTransactionId));

      }

      if (mIsServiceMessage) {
         sb.append(" SM");
      }

      sb.append(" INSTANCE_ID=");
      sb.append(mInstanceId);
      return sb.toString();
   }

   public boolean wantAnswer() {
      return mWantAnswer;
   }
   
   
}

/*
 * Keeps messages that wait for an answer, keyed by a random transaction UUID, and returns them to
 * the owning target when they are answered or cancelled. storeMessage blocks the message's
 * envelope and hands back the key. The caller later passes that key to one of the sendBack
 * overloads, which removes the entry, unblocks the envelope, sets or clears its result and
 * forwards the message through the target's sendBack. clear cancels every pending message the same
 * way, while clearQuietly drops them without sending anything.
 */
package de.lannovik.d1.transaction;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.target.ITarget;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CPendingMessageStore {
  private static final Logger LOG = LoggerFactory.getLogger(CPendingMessageStore.class);

  private final Map<UUID, CMessage> mTransactions;
  private final ITarget mParent;

  /**
   * Rejects a null target with error code 1000, so every store has a parent to send messages back
   * to.
   */
  public static CPendingMessageStore create(ITarget aTarget) throws CException {
    if (aTarget == null) {
      throw new CException(1000) //
          .append("Target is null.");
    }

    return new CPendingMessageStore(aTarget);
  }

  private CPendingMessageStore(ITarget aTarget) {
    mParent = aTarget;

    mTransactions = new HashMap<UUID, CMessage>();
  }

  /**
   * Each pending message is answered with result code 10. A failing send is only logged, so the
   * remaining messages still go out. The map is emptied after the loop, so messages whose send
   * failed are dropped as well.
   */
  public void clear() {
    for (CMessage msg : mTransactions.values()) {
      CEnvelope env = msg.getEnvelope();

      env.setBlocked(false);
      env.setResult(10, "Request cancelled.");

      try {
        // Send back...
        mParent.sendBack(msg);
      }
      catch (CException e) {
        LOG.warn("Error send message back: {}", e.getMessage());
      }
    }
    mTransactions.clear();
  }

  public void clearQuietly() {
    mTransactions.clear();
  }

  /**
   * Looks up without removing, so the transaction stays pending; an unknown key raises code 42.
   */
  public CMessage getMessage(UUID aTransaction) throws CException {
    final CMessage msg;
    msg = mTransactions.get(aTransaction);
    if (msg == null) {
      throw new CException(42) //
          .append("Unknown transaction: ").append(aTransaction);
    }

    return msg;
  }

  /**
   * Drops the entry without unblocking the envelope or sending anything, and returns null for an
   * unknown key.
   */
  public CMessage remove(UUID aTransaction) {
    return mTransactions.remove(aTransaction);
  }

  /**
   * Answers the stored message with the transaction id and result taken from another message's
   * envelope; aOtherMessage itself is not sent.
   */
  public void sendBack(CMessage aOtherMessage) throws CException {
    final CEnvelope env;
    final UUID transaction;
    final int code;
    final String text;

    env = aOtherMessage.getEnvelope();
    transaction = env.getTransactionId();
    code = env.getResultCode();
    text = env.getResultText();

    sendBack(transaction, code, text);
  }

  public void sendBack(UUID aTransaction) throws CException {
    CMessage message;

    // The entry is removed before sending, so if the target's sendBack throws, the transaction is
    // already gone and a retry with the same key fails with code 42.
    message = mTransactions.remove(aTransaction);
    if (message == null) {
      throw new CException(42) //
          .append("Unknown transaction: ").append(aTransaction);
    }

    final CEnvelope env;
    env = message.getEnvelope();
    env.setBlocked(false);
    // Clears the result instead of setting a code and text, unlike the three-argument overload.
    env.setResult(null);

    mParent.sendBack(message);
  }

  public void sendBack(UUID aTransaction, int aResultCode, String aResultText) throws CException {
    CMessage message;

    message = mTransactions.remove(aTransaction);
    if (message == null) {
      throw new CException(42) //
          .append("Unknown transaction: ").append(aTransaction);
    }

    final CEnvelope env;
    env = message.getEnvelope();
    env.setBlocked(false);
    env.setResult(aResultCode, aResultText);

    mParent.sendBack(message);
  }

  public UUID storeMessage(CMessage aMsg) {
    // The envelope stays blocked until one of the sendBack methods or clear unblocks it.
    aMsg.getEnvelope().setBlocked(true);

    UUID transaction;
    transaction = UUID.randomUUID();

    mTransactions.put(transaction, aMsg);

    return transaction;
  }
}

/*
 * Holds one log entry's text, level, logger, thread, timestamp and source node ID, all fixed at
 * construction, plus a mutable pixel width of its message that the log panel measures once and
 * caches here.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.address.INodeID;

final class CLogRecord {

  private final String mFormattedText;
  private final String mMessage;
  private final String mLevel;
  private final String mLoggerName;
  private final String mThreadName;
  private final long   mTimeStamp;
  private final INodeID mNodeID;
  /**
   * Pixel width of the message in the log font; 0 means not yet measured.
   */
  private int          mLineLength;

  CLogRecord(final String aFormattedText, final String aMessage, final String aLevel, final String aLoggerName,
             final String aThreadName, final long aTimeStamp, final INodeID aNodeID) {
    super();
    mLineLength = 0;
    mFormattedText  = aFormattedText;
    mMessage = aMessage;
    mLevel = aLevel;
    mLoggerName = aLoggerName;
    mThreadName = aThreadName;
    mTimeStamp  = aTimeStamp;
    mNodeID     = aNodeID;
  }

  String getFormattedText() {
    return mFormattedText;
  }

  String getLevel() {
    return mLevel;
  }

  int getLineLength() {
    return mLineLength;
  }

  String getLoggerName() {
    return mLoggerName;
  }

  String getMessage() {
    return mMessage;
  }

  INodeID getNodeID() {
    return mNodeID;
  }

  /**
   * Returns the same formatted text as getFormattedText.
   */
  String getRowHeaderText() {
    return mFormattedText;
  }

  String getThreadName() {
    return mThreadName;
  }

  long getTimeStamp() {
    return mTimeStamp;
  }

  /**
   * Set by the log panel after measuring; a value of 0 or less makes it measure again.
   */
  void setLineLength(final int aLength) {
    mLineLength = aLength;
  }
}
